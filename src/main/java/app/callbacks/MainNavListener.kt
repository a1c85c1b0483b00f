package app.callbacks

import N0.E_2
import N0.w_2
import com.example.flashlight.activity.MainActivity

class MainNavListener(private val activity: MainActivity) {
    fun onDestinationChanged(controller: w_2, destination: E_2) {
        // Only these two destination ids change the mode; any other destination leaves the current
        // mode as it is.
        when (destination.j) {
            2131362269 -> activity.setActiveMode(FlashMode.FLASH_LIGHT)
            2131362230 -> activity.setActiveMode(FlashMode.FLASH_ALERTS)
        }
    }
}
