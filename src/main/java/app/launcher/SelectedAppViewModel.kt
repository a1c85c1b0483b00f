package app.launcher

import androidx.lifecycle.H_2
import androidx.lifecycle.c0_2
import data.SelectedAppDao

class SelectedAppViewModel(selectedAppDao: SelectedAppDao) : c0_2() {
    init {
        H_2<Any>()
    }
}
