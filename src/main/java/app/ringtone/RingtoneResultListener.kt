/*
 * Handles activity results for the ringtone screen, with the action code set at construction
 * choosing the case. Code 0 checks the write-settings permission again after the user returns,
 * then opens the picker or explains why it cannot. Any other code reads the picked ringtone and
 * saves its URI and title through the view model.
 */
package app.ringtone

import android.app.Activity
import android.media.RingtoneManager
import android.net.Uri
import android.provider.Settings
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import com.example.flashlight.activity.ringtone.RingtoneActivity

class RingtoneResultListener(
    val activity: RingtoneActivity,
    val action: Int
) : ActivityResultCallback<ActivityResult> {
    override fun onActivityResult(value: ActivityResult) {
        val action = this.action
        val activity = this.activity
        val result = value
        when (action) {
            0 -> {
                if (Settings.System.canWrite(activity)) {
                    activity.openRingtonePicker()
                } else {
                    Toast.makeText(activity, "System settings permission is required to change ringtone", Toast.LENGTH_LONG).show()
                }
            }
            else -> {
                try {
                    // A cancelled or failed result is ignored. A missing picked URI is saved as
                    // null with the title Default Ringtone.
                    if (result.resultCode == Activity.RESULT_OK) {
                        val uri: Uri? = result.data?.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI)
                        if (uri != null) {
                            // The title lookup has its own catch, so its toast names that step;
                            // the outer catch covers reading the result.
                            try {
                                val title = RingtoneManager.getRingtone(activity, uri).getTitle(activity)
                                activity.viewModel.saveRingtone(uri, title)
                            } catch (e: Exception) {
                                Toast.makeText(activity, "Failed to get ringtone details: ${e.message}", Toast.LENGTH_SHORT).show()
                            }
                        } else {
                            activity.viewModel.saveRingtone(null, "Default Ringtone")
                        }
                    }
                } catch (e: Exception) {
                    Toast.makeText(activity, "Error selecting ringtone: ${e.message}", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }
}
