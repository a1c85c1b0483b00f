package app.launcher

import Z5.p_2
import android.app.Application
import androidx.lifecycle.H_2
import androidx.lifecycle.a_2
import data.AppInfo
import data.SelectedAppDao

class AppListViewModel(application: Application, val selectedAppDao: SelectedAppDao) :
    a_2(application) {
    private val _apps = H_2<List<AppInfo>>(p_2.b)
    val apps: H_2<List<AppInfo>> = _apps

    /**
     * Returns the same holder as apps; both expose one backing list.
     */
    val mutableApps: H_2<List<AppInfo>>
        get() = _apps
}
