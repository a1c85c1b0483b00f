/*
 * Handles a tap on one OptionsAdapter row, reading its constructor arguments by mode: in mode 0
 * item is the AppInfo and data its holder, and otherwise item is the language holder and data the
 * LanguageItem. Mode 0 flips the row's selected flag and redraws its check image at once. The
 * other mode moves the owning adapter's single selection and sends payload notifications that
 * OptionsAdapter's payload bind turns into highlight changes. Both paths end by passing the tapped
 * model to the adapter's onSelected.
 */
package app.settings

import android.view.View
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import data.AppInfo
import model.LanguageItem

class ItemClickListener(

    val item: Any,

    val data: Any,

    adapter: OptionsAdapter,

    val mode: Int

) : View.OnClickListener {

    /**
     * Stored with the wider ListAdapter type, so each branch casts it back to OptionsAdapter to
     * reach onSelected.
     */
    val adapter: ListAdapter<Any, RecyclerView.ViewHolder> = adapter

    override fun onClick(view: View) = when(mode) {

        0 -> {

            item as AppInfo; data as AppViewHolder; adapter as OptionsAdapter

            item.selected = !item.selected

            data.binding.check.setImageResource(if(item.selected) 2131231103 else 2131231177)

            adapter.onSelected(item)
        }

        else -> {

            item as LanguageViewHolder; data as LanguageItem; adapter as OptionsAdapter

            val language = data

            val owner = item.adapter; val previous = owner.selection as LanguageItem?

            owner.selection = language

            // Both indices come from the owner's current list, so either is -1 when that item is
            // not in it.
            val oldIndex = owner.currentList.indexOfFirst { it == previous }

            val newIndex = owner.currentList.indexOfFirst { it == owner.selection }

            // A tap on the row that is already selected sends no notifications, although
            // onSelected is still called below.
            if(oldIndex != newIndex) {

                owner.notifyItemChanged(oldIndex, "removeSelection")

                owner.notifyItemChanged(newIndex, "updateSelection")

                // Example: moving the selection from index 3 to 5 sends removeSelection to 3,
                // updateSelection to 5, and hideHandAnimation to row 1, since neither index is 1.
                if(oldIndex != 1 && newIndex != 1) {

                    owner.notifyItemChanged(1, "hideHandAnimation")
                }
            }

            adapter.onSelected(language)
        }
    }
}
