/*
 * Exposes the package names of the selected apps as LiveData, filled from the DAO's first emission
 * each time loadSelectedApps runs.
 */
package app.launcher

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import data.SelectedAppDao
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

class SelectedAppsViewModel(val selectedAppDao: SelectedAppDao) : ViewModel() {
    /**
     * Has no initial value, so it reads null until the first load completes.
     */
    private val _selectedApps = MutableLiveData<List<String>>()
    val selectedApps: MutableLiveData<List<String>> = _selectedApps

    fun loadSelectedApps() {
        viewModelScope.launch {
            val packages =
                selectedAppDao.getSelectedApps().first().map { it.packageName }
            // viewModelScope runs on the main dispatcher, so setting the value directly is
            // allowed.
            _selectedApps.value = packages
        }
    }
}
