/*
 * Adds or removes one app in the view model's list according to its selected flag, writes that
 * change through the DAO, then publishes the new list.
 */
package app.launcher

import androidx.room.CoroutinesRoom
import data.AppInfo
import data.PackageRef
import data.SelectedAppWriteTask

class AppSelectionToggle(private val viewModel: AppListViewModel, private val appInfo: AppInfo) {
    suspend fun toggle() {
        // Works on a copy, so the list observers already hold is never changed in place.
        val currentApps = (viewModel.mutableApps.value ?: emptyList()).toMutableList()

        val label = appInfo.label
        val packageName = appInfo.packageName
        val dao = viewModel.selectedAppDao

        if (appInfo.selected) {
            // Apps are matched by package name; if it is already listed, neither the list nor the
            // database changes.
            if (currentApps.none { it.packageName == packageName }) {
                currentApps.add(appInfo)
                // Persist the selection through the database
                @Suppress("DEPRECATION")
                CoroutinesRoom.execute(dao.a, true, SelectedAppWriteTask(dao, PackageRef(packageName, label, true), 0))
            }
        } else {
            // Unselecting removes every entry with that package and always issues the write, even
            // if nothing was listed.
            currentApps.removeAll { it.packageName == packageName }
            @Suppress("DEPRECATION")
            CoroutinesRoom.execute(dao.a, true, SelectedAppWriteTask(dao, PackageRef(packageName, label, false), 1))
        }

        // Setting LiveData value directly requires the main thread.
        viewModel.mutableApps.value = currentApps
    }
}
