/*
 * Maps navigation destinations to the activity's active flash mode. Destinations that match
 * neither listed id leave the current mode unchanged.
 */
package app.callbacks

import android.os.Bundle
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import com.example.flashlight.activity.MainActivity

class MainNavListener(private val activity: MainActivity) : NavController.OnDestinationChangedListener {
    override fun onDestinationChanged(controller: NavController, destination: NavDestination, arguments: Bundle?) {
        when (destination.id) {
            2131362269 -> activity.setActiveMode(FlashMode.FLASH_LIGHT)
            2131362230 -> activity.setActiveMode(FlashMode.FLASH_ALERTS)
        }
    }
}
