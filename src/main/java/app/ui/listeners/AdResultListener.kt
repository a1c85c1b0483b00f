package app.ui.listeners

import android.content.Intent
import results.LoadCallback
import com.example.flashlight.activity.CameraActivity
import com.example.flashlight.activity.ColorTestActivity
import com.example.flashlight.fragment.Home

/**
 * Load result listener whose behavior is selected by [kind]:
 * 0 — open the camera screen, 1 — open the color-test screen.
 */
class AdResultListener(
    val home: Home,
    val kind: Int
) : LoadCallback {
    /**
     * result is ignored, so the screen opens whether the ad showed or not, and also on null. kind
     * 0 opens the camera; any other value opens the color test.
     */
    override fun onResult(result: Boolean?) {
        when (kind) {
            0 -> home.startActivity(Intent(home.requireContext(), CameraActivity::class.java))
            else -> home.startActivity(Intent(home.requireContext(), ColorTestActivity::class.java))
        }
    }
}
