package app.launcher

import X0.g_2
import Z5.l_2
import Z5.p_2
import data.AppInfo
import data.PackageRef
import data.SelectedAppWriteTask

class AppSelectionToggle(private val viewModel: AppListViewModel, private val appInfo: AppInfo) {
    suspend fun toggle() {
        // Works on a new list so the published value is replaced, never mutated in place.
        val currentApps = (viewModel.mutableApps.d() ?: p_2.b).toMutableList()

        val label = appInfo.a
        val packageName = appInfo.b
        val dao = viewModel.selectedAppDao

        if (appInfo.d) {
            // A package already in the list is neither added nor written again.
            if (currentApps.none { it.b == packageName }) {
                currentApps.add(appInfo)
                // Persist the selection through the database
                g_2.b(dao.a, SelectedAppWriteTask(dao, PackageRef(packageName, label, true), 0))
            }
        } else {
            l_2.J(currentApps) { it.b == packageName }
            // This write runs even when nothing was removed from the list.
            g_2.b(dao.a, SelectedAppWriteTask(dao, PackageRef(packageName, label, false), 1))
        }

        viewModel.mutableApps.j(currentApps)
    }
}
