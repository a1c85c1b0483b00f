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
        // Ids 0 to 3 pick a switch; any other id is handled as the off-timer switch.
        when (id) {
            0 -> {
                activity.getAnalyticsManager()
                    .logEvent("clicked", "AdvancedOptions_flashAlertSwitch")
                // Each branch updates the LiveData and then saves under the same key the view
                // model reads at startup, so the setting survives a restart.
                activity.getViewModel().mutableFlashAlert.value = isChecked
                activity.getViewModel().sharedPrefHelper.putBoolean("flash_alert", isChecked)
            }
            1 -> {
                activity.getAnalyticsManager()
                    .logEvent("clicked", "AdvancedOptions_ringtoneSwitch")
                activity.getViewModel().mutableEnableFlashRingtone.value = isChecked
                activity.getViewModel().sharedPrefHelper.putBoolean("enable_flash_ringtone", isChecked)
            }
            2 -> {
                activity.getAnalyticsManager()
                    .logEvent("clicked", "AdvancedOptions_vibrateSwitch")
                activity.getViewModel().mutableEnableFlashVibrate.value = isChecked
                activity.getViewModel().sharedPrefHelper.putBoolean("enable_flash_vibrate", isChecked)
            }
            3 -> {
                activity.getAnalyticsManager()
                    .logEvent("clicked", "AdvancedOptions_muteSwitch")
                activity.getViewModel().mutableEnableFlashMute.value = isChecked
                activity.getViewModel().sharedPrefHelper.putBoolean("enable_flash_mute", isChecked)
            }
            else -> {
                activity.getAnalyticsManager()
                    .logEvent("clicked", "AdvancedOptions_flashlightOffTimerSwitch")
                activity.getViewModel().mutableFlashlightOffTimer.value = isChecked
                activity.getViewModel().sharedPrefHelper
                    .putBoolean("flashlight_off_timer", isChecked)
            }

        }
    }

}
