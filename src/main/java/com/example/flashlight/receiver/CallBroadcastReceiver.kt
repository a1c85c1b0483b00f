/*
 * Turns the camera flash on while a phone call is ringing and off once it is answered or ends,
 * depending on the user's saved settings. Each phone-state broadcast is handled on its own:
 * settings, screen state and ringer mode are read first, and then the call state picks the action.
 * A ringing call lights the torch only if every gate passes. Answered, idle and failed handling
 * all switch the light off through the shared FlashlightManager.
 */
package com.example.flashlight.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.os.PowerManager
import android.telephony.TelephonyManager
import android.util.Log
import app.flashlight.FlashlightManager
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import prefs.SharedPrefHelper

@AndroidEntryPoint(BroadcastReceiver::class)
class CallBroadcastReceiver : Hilt_CallBroadcastReceiver() {

    @Inject
    lateinit var flashlightManager: FlashlightManager
    @Inject
    lateinit var sharedPrefHelper: SharedPrefHelper

    override fun onReceive(context: Context, intent: Intent) {
        // The generated base class performs the injection here
        super.onReceive(context, intent)
        // Other broadcasts delivered to this receiver return here, after injection but before any
        // setting is read.
        if (intent.action != TelephonyManager.ACTION_PHONE_STATE_CHANGED) return

        // When true, this setting stops the flash while the screen is interactive. The check is at
        // the RINGING branch.
        val flashAlertEnabled = sharedPrefHelper.getBoolean("flash_alert", false)
        val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager
        val isScreenOn = powerManager.isInteractive

        val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as android.media.AudioManager

        val timerEnabled = sharedPrefHelper.getBoolean("flashlight_off_timer", false)
        // A missing or null stored value falls back to a 23:00 to 06:00 window.
        val startTimeStr = sharedPrefHelper.getString("timer_start_time", "23:00") ?: "23:00"
        val endTimeStr = sharedPrefHelper.getString("timer_end_time", "06:00") ?: "06:00"

        // Evaluates to true when the timer setting is off, so the time of day never blocks the
        // flash.
        val isWithinTimeRange = try {
            if (timerEnabled) {
                val sdf = java.text.SimpleDateFormat("HH:mm", java.util.Locale.getDefault())
                val start = java.util.Calendar.getInstance().apply { time = sdf.parse(startTimeStr)!! }
                val end = java.util.Calendar.getInstance().apply { time = sdf.parse(endTimeStr)!! }
                val now = java.util.Calendar.getInstance()

                // A time parsed from "HH:mm" carries the epoch date while "now" carries today.
                // Putting all three on one fixed date makes the comparison use the time of day
                // only.
                start.set(java.util.Calendar.YEAR, 2000)
                start.set(java.util.Calendar.MONTH, 0)
                start.set(java.util.Calendar.DAY_OF_MONTH, 1)
                end.set(java.util.Calendar.YEAR, 2000)
                end.set(java.util.Calendar.MONTH, 0)
                end.set(java.util.Calendar.DAY_OF_MONTH, 1)
                now.set(java.util.Calendar.YEAR, 2000)
                now.set(java.util.Calendar.MONTH, 0)
                now.set(java.util.Calendar.DAY_OF_MONTH, 1)

                // With 08:00 to 17:00, 12:00 is inside. With 23:00 to 06:00 the window crosses
                // midnight: 02:00 is before start but not after end, so it counts as inside. 12:00
                // is both before start and after end, so it counts as outside.
                if (start.before(end)) {
                    !(now.before(start) || now.after(end))
                } else {
                    !(now.before(start) && now.after(end))
                }
            } else true
        } catch (e: java.text.ParseException) {
            // An unparseable stored time yields false, which blocks the ringing flash rather than
            // ignoring the timer.
            Log.e("CallBroadcastReceiver", "Error parsing time strings: ${e.message}")
            false
        }

        val flashRingtone = sharedPrefHelper.getBoolean("enable_flash_ringtone", true)
        val flashVibrate = sharedPrefHelper.getBoolean("enable_flash_vibrate", true)
        val flashMute = sharedPrefHelper.getBoolean("enable_flash_mute", true)

        // Each ringer mode has its own setting, all defaulting to true. An unknown mode gives
        // false.
        val isRingerModeAllowed = when (audioManager.ringerMode) {
            AudioManager.RINGER_MODE_NORMAL -> flashRingtone
            AudioManager.RINGER_MODE_VIBRATE -> flashVibrate
            AudioManager.RINGER_MODE_SILENT -> flashMute
            else -> false
        }

        val callsEnabled = sharedPrefHelper.getBoolean("incoming_call", false)
        // With call alerts off, nothing is done at all, not even turning the light off.
        if (!callsEnabled) {
            return
        }

        // A broadcast without a state extra is ignored.
        val callState = intent.getStringExtra(TelephonyManager.EXTRA_STATE) ?: return
        try {
            when (callState) {
                TelephonyManager.EXTRA_STATE_RINGING -> {
                    Log.d("CallBroadcastReceiver", "Call state: RINGING")
                    // Example: flash_alert on and screen on gives (false || false), so the flash
                    // is skipped. With the screen off, the other two gates decide.
                    if ((!flashAlertEnabled || !isScreenOn) && isWithinTimeRange && isRingerModeAllowed) {
                        flashlightManager.toggleLightForCall(true)
                    } else {
                        Log.d("CallBroadcastReceiver", "Flash alert skipped because screen is on, outside timer range, or not permitted by ringer mode.")
                    }
                }
                // Answering the call and the call ending both switch the light off.
                TelephonyManager.EXTRA_STATE_OFFHOOK -> {
                    Log.d("CallBroadcastReceiver", "Call state: OFFHOOK")
                    flashlightManager.toggleLightForCall(false)
                }
                TelephonyManager.EXTRA_STATE_IDLE -> {
                    Log.d("CallBroadcastReceiver", "Call state: IDLE")
                    flashlightManager.toggleLightForCall(false)
                }
            }
        } catch (e: Exception) {
            // After any failure the light is forced off, so a torch lit for RINGING is not left
            // on. A second failure is only logged.
            Log.e("CallBroadcastReceiver", "Failed to handle call state: ${e.message}")
            try {
                flashlightManager.toggleLightForCall(false)
            } catch (inner: Exception) {
                Log.e("CallBroadcastReceiver", "Failed to turn off flashlight after error: ${inner.message}")
            }
        }
    }
}
