package app.callbacks

import android.view.View
import com.example.flashlight.R
import com.example.flashlight.activity.MainActivity

/**
 * A bottom tab: mode is a FlashMode ordinal. FLASH_LIGHT goes back to the flashlight (Home), any
 * other mode opens the flash alerts; MainNavListener then redraws the tabs.
 */
class ModeClickListener(private val activity: MainActivity, private val mode: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        val navController = activity.navController
        if (mode == FlashMode.FLASH_LIGHT.ordinal) {
            navController.popBackStack(R.id.effectsAudioFragment, false)
        } else if (navController.currentDestination?.id != R.id.notificationsFlashFragment) {
            navController.navigate(R.id.notificationsFlashFragment)
        }
    }
}
