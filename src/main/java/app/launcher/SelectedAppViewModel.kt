/*
 * A view model built from a SelectedAppDao that stores neither the DAO nor any LiveData.
 */
package app.launcher

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import data.SelectedAppDao

class SelectedAppViewModel(selectedAppDao: SelectedAppDao) : ViewModel() {
    init {
        MutableLiveData<Any>()
    }
}
