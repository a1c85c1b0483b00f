/*
 * Routes clicks on the advanced options screen by the action code given at construction. Code 0
 * logs the click and goes back. Code 1 opens a 24-hour time picker for the timer start, and any
 * other code opens one for the timer end. Each picker opens at the current hour and minute and
 * passes the chosen time to a TimePickerSetListener bound to this activity.
 */
package app.flashlight.advanced

import android.app.TimePickerDialog
import android.view.View
import com.example.flashlight.activity.advanced.AdvancedOptionsActivity
import java.util.Calendar

class AdvancedOptionsClickListener(val activity: AdvancedOptionsActivity, val action: Int) :
    View.OnClickListener {
    override fun onClick(view: View?) {
        when (action) {
            0 -> { back() }
            // Any code other than 0 or 1, negative ones included, falls through to the end-time
            // picker.
            1 -> { startTimePicker() }
            else -> { endTimePicker() }
        }

    }


    private fun back() {
        activity.analyticsManager.logEvent("clicked", "AdvancedOptions_backButton")
        activity.onBackPressed()
    }


    private fun startTimePicker() {
        activity.analyticsManager
            .logEvent("clicked", "AdvancedOptions_startTimePicker")
        val cal = Calendar.getInstance()
        TimePickerDialog(
            activity, TimePickerSetListener(true, activity),
            cal[Calendar.HOUR_OF_DAY],
            cal[Calendar.MINUTE], true
        ).show()
    }

    private fun endTimePicker() {
        activity.analyticsManager
            .logEvent("clicked", "AdvancedOptions_endTimePicker")
        val cal = Calendar.getInstance()
        TimePickerDialog(
            activity, TimePickerSetListener(false, activity),
            cal[Calendar.HOUR_OF_DAY],
            cal[Calendar.MINUTE], true
        ).show()
    }
}
