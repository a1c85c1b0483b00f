package com.example.flashlight.activity.advanced

import android.app.Dialog
import android.app.TimePickerDialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import app.flashlight.advanced.TimePickerSetListener
import java.util.Calendar

/**
 * A 24-hour time picker for one end of the off timer (ARG_IS_START_TIME: true for the start); the
 * picked time is saved by TimePickerSetListener.
 */
class TimerDialogFragment : DialogFragment() {
    companion object {
        const val ARG_IS_START_TIME = "is_start_time"
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val isStart = requireArguments().getBoolean(ARG_IS_START_TIME)
        val cal = Calendar.getInstance()
        return TimePickerDialog(
            requireContext(), TimePickerSetListener(isStart, requireActivity() as AdvancedOptionsActivity),
            cal[Calendar.HOUR_OF_DAY], cal[Calendar.MINUTE], true,
        )
    }
}
