/*
 * Callback that pushes one view-model value into the activity's views, choosing the target by the
 * action code. Code 0 sets the seek bar and the formatted flashes label, codes 1 to 5 set the five
 * switches in order, 6 sets the start time text, and any other code sets the end time text.
 */
package app.flashlight.advanced

import com.example.flashlight.R
import com.example.flashlight.activity.advanced.AdvancedOptionsActivity

class AdvancedOptionsViewUpdater(
    private val activity: AdvancedOptionsActivity,
    private val action: Int
) : (Any?) -> Unit {
    override fun invoke(param: Any?) {
        when (action) {
            0 -> {
                // Each code's cast must match the type of the value it is given, or the cast
                // throws.
                val number = param as Int
                activity.binding.seekBar.progress = number
                val text = activity.getString(R.string.number_of_flashes, number.toString())
                activity.binding.numberOfFlashesText.text = text
            }

            1 -> activity.binding.flashAlertSwitch.isChecked = param as Boolean
            2 -> activity.binding.ringtoneSwitch.isChecked = param as Boolean
            3 -> activity.binding.vibrateSwitch.isChecked = param as Boolean
            4 -> activity.binding.muteSwitch.isChecked = param as Boolean
            5 -> activity.binding.timerSwitch.isChecked = param as Boolean
            6 -> activity.binding.timerStartText.text = param as String
            else -> activity.binding.timerEndText.text = param as String
        }
    }
}
