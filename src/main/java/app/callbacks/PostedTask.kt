package app.callbacks

import android.view.View
import com.example.flashlight.activity.FlashingTypeActivity
import com.example.flashlight.activity.led.LedPreviewActivity

/**
 * The app's merged runnable. Kind 8: hides LedPreviewActivity's close button. Kind 7: the second
 * step of FlashingTypeActivity's Remix test; the torch toggles back and FlashBlinkTask 0 runs again
 * 100 ms later, as the flashlight's own Remix does.
 */
class PostedTask(val owner: Any, val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            7 -> {
                val activity = owner as FlashingTypeActivity
                FlashingTypeActivity.toggleTorch(activity)
                activity.handler.postDelayed(FlashBlinkTask(activity, 0), 100L)
            }
            8 -> (owner as LedPreviewActivity).binding.closeButton.visibility = View.GONE
        }
    }
}
