/*
 * Picks which setting a toggle controls from the id given at construction: ids 0 to 3 are flash
 * alert, ringtone, vibrate and mute, and any other id is treated as the flashlight off timer. Each
 * branch does three steps in the same order. It logs an analytics event, sets the view model's
 * LiveData so observers redraw at once, and then stores the value under the key that
 * AdvancedOptionsViewModel reads when it is created.
 */
package app.flashlight.advanced

import android.widget.CompoundButton
import com.example.flashlight.activity.advanced.AdvancedOptionsActivity

/**
 * Listens for changes in different view parameters
 * Updates the values in the viewmodel and the shared preferences
 */
class AdvancedOptionsSwitchListener(val activity: AdvancedOptionsActivity, val id: Int) :
    CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        when (id) {
            0 -> {
                activity.analyticsManager
                    .logEvent("clicked", "AdvancedOptions_flashAlertSwitch")
                activity.viewModel.mutableFlashAlert.value = isChecked
                // This key must match the one AdvancedOptionsViewModel's init reads, or a newly
                // created view model would fall back to its default instead of this choice.
                activity.viewModel.sharedPrefHelper.putBoolean("flash_alert", isChecked)
            }
            1 -> {
                activity.analyticsManager
                    .logEvent("clicked", "AdvancedOptions_ringtoneSwitch")
                activity.viewModel.mutableEnableFlashRingtone.value = isChecked
                activity.viewModel.sharedPrefHelper.putBoolean("enable_flash_ringtone", isChecked)
            }
            2 -> {
                activity.analyticsManager
                    .logEvent("clicked", "AdvancedOptions_vibrateSwitch")
                activity.viewModel.mutableEnableFlashVibrate.value = isChecked
                activity.viewModel.sharedPrefHelper.putBoolean("enable_flash_vibrate", isChecked)
            }
            3 -> {
                activity.analyticsManager
                    .logEvent("clicked", "AdvancedOptions_muteSwitch")
                activity.viewModel.mutableEnableFlashMute.value = isChecked
                activity.viewModel.sharedPrefHelper.putBoolean("enable_flash_mute", isChecked)
            }
            else -> {
                activity.analyticsManager
                    .logEvent("clicked", "AdvancedOptions_flashlightOffTimerSwitch")
                activity.viewModel.mutableFlashlightOffTimer.value = isChecked
                activity.viewModel.sharedPrefHelper
                    .putBoolean("flashlight_off_timer", isChecked)
            }

        }
    }

}
