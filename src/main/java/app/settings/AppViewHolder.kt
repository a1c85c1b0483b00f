package app.settings

import androidx.recyclerview.widget.RecyclerView
import databinding.AppItemBinding

/** An app row of OptionsAdapter mode 0. */
class AppViewHolder(val adapter: OptionsAdapter, val binding: AppItemBinding) : RecyclerView.ViewHolder(binding.root)
