/*
 * Routes the flashing-type screen's clicks by kind. Kind 0 toggles the test pattern and swaps the
 * button label, kind 1 forwards to the back dispatcher, and any other value opens the type chooser
 * dialog.
 */
package app.callbacks

import android.view.View
import app.ui.listeners.ChooseTypeDialog
import com.example.flashlight.activity.FlashingTypeActivity
import com.google.android.material.button.MaterialButton

class FlashingTypeClickListener(private val activity: FlashingTypeActivity, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            0 -> {
                activity.analyticsManager.logEvent("clicked", "FlashingType_testButton")

                // The if expression yields the new state, so patternRunning is written only after
                // the torch has been stopped or the pattern started.
                activity.patternRunning = if (activity.patternRunning) {
                    (activity.binding.settingsButton as MaterialButton).setText(activity.getString(2132017673))
                    activity.stopTorch()
                    false
                } else {
                    (activity.binding.settingsButton as MaterialButton).setText(activity.getString(2132017666))
                    activity.startPattern()
                    true
                }
            }
            1 -> {
                activity.analyticsManager.logEvent("clicked", "FlashingType_backButton")

                activity.onBackPressedDispatcher.onBackPressed()
            }
            else -> {
                activity.analyticsManager.logEvent("clicked", "FlashingType_flashingTypeContainer")

                val dialog = ChooseTypeDialog()
                // The chosen type comes back through a CallbackDispatcher built with kind 1 for
                // this activity.
                dialog.onTypeSelected = CallbackDispatcher(activity, 1)
                dialog.show(activity.supportFragmentManager, "ChooseTypeDialog")
            }
        }
    }
}
