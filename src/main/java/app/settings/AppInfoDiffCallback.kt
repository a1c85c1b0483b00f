/*
 * Diffs AppInfo rows for the app list, treating items with the same package name as the same row
 * and using equality to decide whether their contents changed.
 */
package app.settings

import androidx.recyclerview.widget.DiffUtil
import data.AppInfo

object AppInfoDiffCallback : DiffUtil.ItemCallback<Any>() {

    override fun areContentsTheSame(oldItem: Any, newItem: Any): Boolean = oldItem as AppInfo == newItem as AppInfo

    override fun areItemsTheSame(oldItem: Any, newItem: Any): Boolean = (oldItem as AppInfo).packageName == (newItem as AppInfo).packageName

    override fun getChangePayload(oldItem: Any, newItem: Any): Any? {
        val old = oldItem as AppInfo; val new = newItem as AppInfo
        // Only a change in the selected flag yields a payload, which makes OptionsAdapter redraw
        // just the check image, while any other difference gets a full rebind.
        return if (old.selected != new.selected) "SELECTION_CHANGED" else null
    }
}
