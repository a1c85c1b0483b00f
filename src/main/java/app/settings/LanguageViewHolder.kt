package app.settings

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import views.LanguageItemBinding

/** A language row of OptionsAdapter mode 1; the check image shows the selected row. */
class LanguageViewHolder(val adapter: OptionsAdapter, val binding: LanguageItemBinding) : RecyclerView.ViewHolder(binding.root) {
    fun updateSelection() {
        binding.image.visibility = View.VISIBLE
        binding.card.isSelected = true
    }

    fun removeSelection() {
        binding.image.visibility = View.INVISIBLE
        binding.card.isSelected = false
    }
}
