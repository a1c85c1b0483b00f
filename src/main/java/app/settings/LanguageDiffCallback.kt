/*
 * Diffs LanguageItem rows, treating items with equal code as the same row and using == to decide
 * whether contents changed.
 */
package app.settings

import androidx.recyclerview.widget.DiffUtil
import model.LanguageItem

object LanguageDiffCallback : DiffUtil.ItemCallback<Any>() {

    override fun areContentsTheSame(oldItem: Any, newItem: Any): Boolean = oldItem as LanguageItem == newItem as LanguageItem

    override fun areItemsTheSame(oldItem: Any, newItem: Any): Boolean = (oldItem as LanguageItem).code == (newItem as LanguageItem).code
}
