package app.ui.listeners

import android.view.View
import android.widget.PopupWindow
import com.example.flashlight.fragment.Home

/**
 * Applies the chosen blink pattern to the flashlight and updates the
 * mode label.
 */
class PopupItemClickListener(
    val home: Home,
    val menuTitle: String,
    val binaryCode: String,
    val popupWindow: PopupWindow
) : View.OnClickListener {
    override fun onClick(view: View) {
        home.binding.modeText.text = menuTitle
        // This is read before startBlinkPattern, so the check below uses the light state from
        // before the pattern began.
        val wasLightOn = home.lightOn
        home.flashlightManager.startBlinkPattern(binaryCode)
        // Keep the light off if it was off before the pattern was chosen.
        if (wasLightOn == false) {
            home.flashlightManager.toggleLight(false)
        }
        popupWindow.dismiss()
    }
}
