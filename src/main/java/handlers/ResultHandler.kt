package handlers

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import com.example.flashlight.activity.AppAlertsActivity

/**
 * Result of a screen opened for an activity. Mode 13: back from the notification-listener
 * settings, App alerts reads the access and the switch state again.
 */
class ResultHandler(val activity: Any, val mode: Int) : ActivityResultCallback<ActivityResult> {
    override fun onActivityResult(result: ActivityResult) {
        (activity as AppAlertsActivity).syncSwitchState()
    }
}
