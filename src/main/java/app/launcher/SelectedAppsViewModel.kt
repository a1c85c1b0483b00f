package app.launcher

import androidx.lifecycle.H_2
import androidx.lifecycle.W_2
import androidx.lifecycle.c0_2
import data.SelectedAppDao
import kotlinx.coroutines.launch

class SelectedAppsViewModel(val selectedAppDao: SelectedAppDao) : c0_2() {
    private val _selectedApps = H_2<List<String>>()
    val selectedApps: H_2<List<String>> = _selectedApps

    fun loadSelectedApps() {
        // Each call launches a separate load.
        W_2.q(this).launch {
            val packages =
                l4.b_2.E(selectedAppDao.a()).map { it.a }
            _selectedApps.j(packages)
        }
    }
}
