package results

import androidx.activity.result.ActivityResultCallback
import com.example.flashlight.activity.SettingsActivity

/**
 * The POST_NOTIFICATIONS answer for SettingsActivity (mode 14): granted posts the notification;
 * denied unchecks the switch, whose listener then clears the notification state.
 */
class ActivityResultHandler(val activity: SettingsActivity, val mode: Int) : ActivityResultCallback<Boolean> {
    override fun onActivityResult(granted: Boolean) {
        if (granted) activity.updateNotificationState(true) else activity.binding.notificationCheckBox.isChecked = false
    }
}
