/*
 * Rebuilds the view model's list from the device's launcher activities, keeping only those whose
 * package appears in the DAO's selected apps, and marks each one selected.
 */
package app.launcher

import android.content.Intent
import android.content.pm.PackageManager
import data.AppInfo
import kotlinx.coroutines.flow.first

class LaunchableAppsLoader(private val viewModel: AppListViewModel) {
    suspend fun load() {
        val pm = viewModel.getApplication<android.app.Application>().packageManager
        // first() takes a single snapshot, so later database changes show up only when load runs
        // again.
        val selectedRefs = viewModel.selectedAppDao.getSelectedApps().first()
        val intent =
            Intent(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) }

        // Keep only launcher activities whose package is among the selected ones
        val apps = pm.queryIntentActivities(intent, PackageManager.MATCH_ALL)
            .mapNotNull { ResolveInfo ->
                val pkg = ResolveInfo.activityInfo.packageName
                // The check is per activity, so a package with two launcher activities yields two
                // entries.
                if (selectedRefs.none { it.packageName == pkg }) return@mapNotNull null
                AppInfo(
                    ResolveInfo.loadLabel(pm).toString(),
                    pkg,
                    ResolveInfo.loadIcon(pm),
                    true
                )
            }

        // Replaces the whole list rather than merging with it.
        viewModel.mutableApps.value = apps
    }
}
