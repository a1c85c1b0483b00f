/*
 * Holds the advanced options settings as LiveData, each seeded once from shared preferences when
 * the view model is created. The number of flashes is an Int, the five switches are Booleans, and
 * the timer start and end are two-digit hour and minute strings like those TimePickerSetListener
 * writes. Writers either set the mutable fields and preferences directly, as the listeners do, or
 * call the setters below, which update both under one key.
 */
package app.flashlight.advanced

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import prefs.SharedPrefHelper

@HiltViewModel
class AdvancedOptionsViewModel @Inject constructor(val sharedPrefHelper: SharedPrefHelper) : ViewModel() {
    /**
     * Each mutable field is public so listeners can write it, and its read-only alias is the same
     * object, so observers of either see every update.
     */
    val mutableNumberOfFlashes: MutableLiveData<Int> = MutableLiveData()
    val numberOfFlashes: LiveData<Int> = mutableNumberOfFlashes

    val mutableFlashAlert: MutableLiveData<Boolean> = MutableLiveData()
    val flashAlert: LiveData<Boolean> = mutableFlashAlert

    val mutableEnableFlashRingtone: MutableLiveData<Boolean> = MutableLiveData()
    val enableFlashRingtone: LiveData<Boolean> = mutableEnableFlashRingtone

    val mutableEnableFlashVibrate: MutableLiveData<Boolean> = MutableLiveData()
    val enableFlashVibrate: LiveData<Boolean> = mutableEnableFlashVibrate

    val mutableEnableFlashMute: MutableLiveData<Boolean> = MutableLiveData()
    val enableFlashMute: LiveData<Boolean> = mutableEnableFlashMute

    val mutableFlashlightOffTimer: MutableLiveData<Boolean> = MutableLiveData()
    val flashlightOffTimer: LiveData<Boolean> = mutableFlashlightOffTimer

    val mutableTimerStartTime: MutableLiveData<String> = MutableLiveData()
    val timerStartTime: LiveData<String> = mutableTimerStartTime

    val mutableTimerEndTime: MutableLiveData<String> = MutableLiveData()
    val timerEndTime: LiveData<String> = mutableTimerEndTime

    init {
        // initial values come from the shared preferences
        mutableNumberOfFlashes.value =
            sharedPrefHelper.getInt("number_of_flashes", 5)

        // Defaults apply only when a key was never stored: flash alert and the off timer start
        // off, while ringtone, vibrate and mute start on.
        mutableFlashAlert.value = sharedPrefHelper.getBoolean(
            "flash_alert",
            false
        )

        mutableEnableFlashRingtone.value = sharedPrefHelper.getBoolean(
           "enable_flash_ringtone",
            true
        )

        mutableEnableFlashVibrate.value = sharedPrefHelper.getBoolean(
            "enable_flash_vibrate",
            true
        )

        mutableEnableFlashMute.value = sharedPrefHelper.getBoolean(
            "enable_flash_mute",
            true
        )

        mutableFlashlightOffTimer.value = sharedPrefHelper.getBoolean(
            "flashlight_off_timer",
            false
        )
        // The default window spans midnight, 23:00 to 06:00, so an end time earlier than the start
        // time is a normal case.
        mutableTimerStartTime.value = sharedPrefHelper.getString(
            "timer_start_time",
            "23:00"
        )

        mutableTimerEndTime.value = sharedPrefHelper.getString(
            "timer_end_time",
            "06:00"
        )
    }

    // The switches' setters: the value shows at once and is saved under the key init reads.
    fun setFlashAlert(value: Boolean) = save(mutableFlashAlert, "flash_alert", value)
    fun setEnableFlashRingtone(value: Boolean) = save(mutableEnableFlashRingtone, "enable_flash_ringtone", value)
    fun setEnableFlashVibrate(value: Boolean) = save(mutableEnableFlashVibrate, "enable_flash_vibrate", value)
    fun setEnableFlashMute(value: Boolean) = save(mutableEnableFlashMute, "enable_flash_mute", value)
    fun setFlashlightOffTimer(value: Boolean) = save(mutableFlashlightOffTimer, "flashlight_off_timer", value)

    /**
     * The LiveData is set before the preference is written; assigning value directly must happen
     * on the main thread.
     */
    private fun save(data: MutableLiveData<Boolean>, key: String, value: Boolean) {
        data.value = value
        sharedPrefHelper.putBoolean(key, value)
    }
}
