package app.callbacks

import androidx.activity.OnBackPressedCallback
import com.example.flashlight.activity.CameraActivity
import com.example.flashlight.activity.ColorTestActivity

/** The app's back-press callback. Kind 2: the camera screen's back; kind 3: the colour screen's back. */
class ScreenBackPressedCallback(val activity: Any, val kind: Int) : OnBackPressedCallback(true) {
    override fun handleOnBackPressed() {
        when (kind) {
            2 -> CameraClickListener(activity as CameraActivity, 0).onClick(null)
            else -> ColorTestClickListener(activity as ColorTestActivity, 3).onClick(null)
        }
    }
}
