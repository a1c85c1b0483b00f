package com.example.flashlight

import android.app.Application
import android.content.SharedPreferences
import android.media.AudioManager
import android.os.PowerManager
import java.util.Calendar
import java.util.SimpleTimeZone
import java.util.TimeZone
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf

/**
 * The gates that the call receiver and the notification-listener service each apply before they
 * flash: a lit screen with flash_alert, the timer window (local time pinned to 12:00 here; the
 * caller restores the default time zone) and each ringer mode against its own switch.
 */
fun assertSharedGates(app: Application, prefs: SharedPreferences, flashes: () -> Boolean) {
    // Screen: only flash_alert makes a lit screen suppress the flash.
    val power = shadowOf(app.getSystemService(PowerManager::class.java))
    power.setIsInteractive(true)
    assertTrue(flashes())
    prefs.edit().putBoolean("flash_alert", true).apply()
    assertFalse(flashes())
    power.setIsInteractive(false)
    assertTrue(flashes())

    // Timer window: local time is pinned to 12:00 by the default time zone.
    val utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
    val utcMs = ((utc[Calendar.HOUR_OF_DAY] * 60 + utc[Calendar.MINUTE]) * 60 + utc[Calendar.SECOND]) * 1000L
    TimeZone.setDefault(SimpleTimeZone((12 * 3600_000L - utcMs).toInt(), "noon"))
    fun window(start: String, end: String): Boolean {
        prefs.edit().putBoolean("flashlight_off_timer", true).putString("timer_start_time", start).putString("timer_end_time", end).apply()
        return flashes()
    }
    assertTrue(window("11:00", "13:00"))
    assertFalse(window("13:00", "14:00"))
    assertTrue(window("11:00", "01:00")) // wraps midnight, now after the start
    assertFalse(window("23:00", "06:00")) // wraps midnight, now between end and start
    assertFalse(window("noon", "06:00"))
    prefs.edit().putBoolean("flashlight_off_timer", false).apply()
    assertTrue(flashes())

    // Ringer mode: each mode is gated by its own switch only.
    val audio = app.getSystemService(AudioManager::class.java)
    val switchOf = mapOf(
        AudioManager.RINGER_MODE_NORMAL to "enable_flash_ringtone",
        AudioManager.RINGER_MODE_VIBRATE to "enable_flash_vibrate",
        AudioManager.RINGER_MODE_SILENT to "enable_flash_mute",
    )
    for ((mode, key) in switchOf) {
        audio.ringerMode = mode
        switchOf.values.forEach { prefs.edit().putBoolean(it, it != key).apply() }
        assertFalse(key, flashes())
        switchOf.values.forEach { prefs.edit().putBoolean(it, it == key).apply() }
        assertTrue(key, flashes())
    }
}
