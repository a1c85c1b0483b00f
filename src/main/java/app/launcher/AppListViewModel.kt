/*
 * Holds the launcher app list as LiveData and hands loading and selection toggling to helper
 * classes, which read and write the list through mutableApps and use the injected selectedAppDao.
 */
package app.launcher

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import data.AppInfo
import data.SelectedAppDao
import javax.inject.Inject
import kotlinx.coroutines.launch

@HiltViewModel
class AppListViewModel @Inject constructor(application: Application, val selectedAppDao: SelectedAppDao) :
    AndroidViewModel(application) {
    /**
     * Starts as an empty list, so observers never see null before loadApps finishes; apps and
     * mutableApps both return this same object.
     */
    private val _apps = MutableLiveData<List<AppInfo>>(emptyList())
    val apps: MutableLiveData<List<AppInfo>> = _apps

    val mutableApps: MutableLiveData<List<AppInfo>>
        get() = _apps

    /** Lists the launcher apps whose package is selected in the database. */
    fun loadApps() = viewModelScope.launch { LaunchableAppsLoader(this@AppListViewModel).load() }

    /**
     * Suspends until the toggle has updated the list and issued its database write.
     */
    suspend fun toggleAppSelectionInDb(app: AppInfo) = AppSelectionToggle(this, app).toggle()
}
