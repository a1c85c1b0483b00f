/*
 * Receives the time chosen in a picker and formats it as a two-digit 24-hour string. It then
 * stores the string as the timer start or end, depending on isStart, in both the view model's
 * LiveData and the preference key the view model reads.
 */
package app.flashlight.advanced

import android.app.TimePickerDialog
import android.widget.TimePicker
import com.example.flashlight.activity.advanced.AdvancedOptionsActivity

class TimePickerSetListener(val isStart: Boolean, val activity: AdvancedOptionsActivity) :
    TimePickerDialog.OnTimeSetListener {
    override fun onTimeSet(picker: TimePicker?, hourOfDay: Int, minute: Int) {
        // For example, hour 7 and minute 5 become "07:05", and 23 and 0 become "23:00".
        val currentTime = String.format("%02d:%02d", hourOfDay, minute)

        if (isStart) {
            activity.viewModel.mutableTimerStartTime.value = currentTime
            activity.viewModel.sharedPrefHelper.putString("timer_start_time", currentTime)
        } else {
            activity.viewModel.mutableTimerEndTime.value = currentTime
            activity.viewModel.sharedPrefHelper.putString("timer_end_time", currentTime)
        }
    }

}
