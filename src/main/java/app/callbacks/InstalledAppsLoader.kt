/*
 * Builds the app picker list by querying every launcher activity and reading the saved selection
 * once from the DAO flow. Each entry is marked selected when its package is in that set, and the
 * list goes to the adapter. load suspends on the first flow emission, so it must run inside a
 * coroutine.
 */
package app.callbacks

import android.content.Intent
import android.content.pm.PackageManager
import data.AppInfo
import com.example.flashlight.activity.SelectAppsActivity
import kotlinx.coroutines.flow.first

class InstalledAppsLoader(
    private val activity: SelectAppsActivity
) {

    suspend fun load() {
        val pm = activity.packageManager

        val intent = Intent(Intent.ACTION_MAIN).apply {
            addCategory(Intent.CATEGORY_LAUNCHER)
        }

        @Suppress("DEPRECATION")
        val launcherApps =
            pm.queryIntentActivities(
                intent,
                PackageManager.MATCH_ALL
            )

        // first() takes only the current snapshot, so later changes to the saved selection do not
        // refresh this list.
        val selectedEntities =
            activity.viewModel.selectedAppDao.getSelectedApps().first()

        // A set gives fast membership checks per entry, and duplicate package names collapse into
        // one.
        val selectedPackages =
            selectedEntities.map { it.packageName }.toSet()

        // There is one entry per launcher activity, so a package with two launcher activities
        // appears twice, each with the same selected flag.
        val finalList =
            launcherApps.map { resolveInfo ->

                AppInfo(
                    label = resolveInfo.loadLabel(pm).toString(),
                    packageName = resolveInfo.activityInfo.packageName,
                    icon = resolveInfo.loadIcon(pm),
                    selected =
                        selectedPackages.contains(
                            resolveInfo.activityInfo.packageName
                        )
                )
            }

        activity.appAdapter.submitList(finalList)
    }
}
