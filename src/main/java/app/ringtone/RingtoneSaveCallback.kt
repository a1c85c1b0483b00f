package app.ringtone

import android.widget.Toast
import com.example.flashlight.activity.ringtone.RingtoneActivity

/**
 * A single function object whose action code decides what the argument means. Code 0 puts a String
 * into the text field. Code 1 enables play and create when the engine is ready. Code 2 disables
 * the input, play and create controls while loading. Any other code shows a saved or failed toast.
 * Each cast throws if the argument is null or of another type.
 */
class RingtoneSaveCallback(
    val activity: RingtoneActivity,
    val action: Int
) : (Any?) -> Unit {
    override fun invoke(value: Any?): Unit {
        val action = this.action
        val activity = this.activity
        when (action) {
            0 -> {
                val text = value as String
                activity.binding.edtRTInput.setText(text)
                return Unit
            }
            1 -> {
                val isReady = value as Boolean
                activity.binding.playButton.isEnabled = isReady
                activity.binding.ctlRTCreateRingtone.isEnabled = isReady
                return Unit
            }
            2 -> {
                val isLoading = value as Boolean
                activity.binding.ctlRTCreateRingtone.isEnabled = !isLoading
                activity.binding.playButton.isEnabled = !isLoading
                activity.binding.edtRTInput.isEnabled = !isLoading
                return Unit
            }
            else -> {
                val success = value as Boolean
                if (success) {
                    Toast.makeText(activity, "Ringtone saved successfully", Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(activity, "Failed to save ringtone", Toast.LENGTH_SHORT).show()
                }
                return Unit
            }
        }
    }
}
