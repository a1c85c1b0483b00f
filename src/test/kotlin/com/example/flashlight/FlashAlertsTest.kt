/*
 * Exercises the flash-alert feature under Robolectric. It covers the alerts screen's permission
 * flow and row navigation, call-state broadcasts driving the torch, the flashing-type test run,
 * advanced options being saved, and the simulated call screen. setUp adds a shadow camera "0", and
 * the tests read that camera's torch state. torchSwitches steps the main looper in 5 ms slices, so
 * flash schedules posted there show up as lists of switch times. Call state reaches the code only
 * through phoneState. Settings pass between screens and the receiver through the "app_prefs"
 * preferences.
 */
package com.example.flashlight

import android.Manifest
import android.app.Activity
import android.app.Application
import android.app.TimePickerDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.hardware.camera2.CameraManager
import android.media.MediaPlayer
import android.os.SystemClock
import android.os.Vibrator
import android.telephony.TelephonyManager
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.navigation.fragment.NavHostFragment
import androidx.test.core.app.ApplicationProvider
import com.example.flashlight.activity.AppAlertsActivity
import com.example.flashlight.activity.FlashingTypeActivity
import com.example.flashlight.activity.MainActivity
import com.example.flashlight.activity.advanced.AdvancedOptionsActivity
import com.example.flashlight.activity.led.LedLightActivity
import com.example.flashlight.activity.ringtone.RingtoneActivity
import com.example.flashlight.activity.simulation.CallSimulationActivity
import com.example.flashlight.fragment.FlashAlertsFragment
import com.example.flashlight.receiver.CallBroadcastReceiver
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowMediaPlayer

/** Flash alerts, flash on calls, flashing type, advanced options, call simulation, and the call gates. */
@RunWith(RobolectricTestRunner::class)
class FlashAlertsTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    private val camera = app.getSystemService(CameraManager::class.java)
    /**
     * The same preferences file the screens and receiver use: tests write settings such as
     * incoming_call here and assert the keys the screens stored.
     */
    private val prefs: SharedPreferences = app.getSharedPreferences("app_prefs", Context.MODE_PRIVATE)
    /**
     * Captured when the test is built so restoreZone can put it back, keeping any default zone a
     * test sets from reaching later tests in the same JVM.
     */
    private val zone: TimeZone = TimeZone.getDefault()

    @Before
    fun setUp() {
        // Without a camera registered as "0", torch() has no camera to query.
        shadowOf(camera).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics())
        // Written before any activity starts, so screens that read IS_FIRST_TIME see false.
        prefs.edit().putBoolean("IS_FIRST_TIME", false).apply()
    }

    @After
    fun restoreZone() = TimeZone.setDefault(zone)

    /**
     * True while the shadow camera reports the torch on.
     */
    private fun torch() = shadowOf(camera).getTorchMode("0")

    /** Runs the main looper for [ms] in 5 ms steps; returns the times (ms) at which the torch switched. */
    private fun torchSwitches(ms: Long): List<Long> {
        // Switch times are stamped at the end of the 5 ms slice they fall in, so two switches
        // inside one slice cancel out and go unrecorded.
        val times = mutableListOf<Long>()
        var last = torch()
        // For ms = 4000, t runs 5, 10, …, 4000: 800 slices, and a switch at 500 ms is recorded as
        // 500.
        for (t in 5..ms step 5) {
            ShadowLooper.idleMainLooper(5, TimeUnit.MILLISECONDS)
            if (torch() != last) { times += t; last = torch() }
        }
        return times
    }

    /**
     * onReceive is called directly rather than through a broadcast, so it runs at once on the test
     * thread; anything it posts still needs the main looper idled.
     */
    private fun phoneState(state: String) = CallBroadcastReceiver().onReceive(
        app, Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state),
    )

    @Test
    fun permissionTurnsAlertsOnAndRowsOpenTheirScreens() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        // Opening the alerts destination through the host's own controller; the looper idle lets
        // the fragment transaction finish before primaryNavigationFragment is read.
        host.navController.navigate(R.id.notificationsFlashFragment)
        ShadowLooper.idleMainLooper()
        val fragment = host.childFragmentManager.primaryNavigationFragment as FlashAlertsFragment
        val b = fragment.binding!!
        // With alerts off, the background row starts disabled.
        assertFalse(b.backgroundLayout.isEnabled)

        // Switching on without READ_PHONE_STATE asks for it and stays off; the answer comes back
        // from the permission screen, as Android delivers it.
        fun answer(result: Int) {
            // The permission request was started as an activity for result; this takes that
            // pending request and returns names and grant results the way the system screen does,
            // so the activity's result handling turns it into a permission answer.
            val request = shadowOf(activity).nextStartedActivityForResult
            shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", arrayOf(Manifest.permission.READ_PHONE_STATE))
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", intArrayOf(result)))
        }
        b.flashSwitch.performClick()
        // The first click only requests READ_PHONE_STATE; the switch must stay off until a grant
        // arrives.
        assertFalse(b.flashSwitch.isOn)
        assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(activity).lastRequestedPermission.requestedPermissions[0])
        answer(PackageManager.PERMISSION_DENIED)
        assertFalse(b.flashSwitch.isOn)
        assertFalse(prefs.getBoolean("is_flash_enabled", false))
        assertFalse(b.backgroundLayout.isEnabled)
        // After a denial the incoming-call switch is left dimmed at half alpha.
        assertEquals(0.5f, b.incomingCallSwitch.alpha)

        // The second click asks again, and this time the grant turns alerts on, stores the flag
        // and enables the background row.
        b.flashSwitch.performClick()
        answer(PackageManager.PERMISSION_GRANTED)
        assertTrue(b.flashSwitch.isOn)
        assertTrue(prefs.getBoolean("is_flash_enabled", false))
        assertTrue(b.backgroundLayout.isEnabled)

        b.incomingCallSwitch.performClick()
        assertTrue(prefs.getBoolean("incoming_call", false))
        // Turning on incoming-call flashing also changes the status text to the enabled wording.
        assertEquals(app.getString(R.string.flyway_flash_appear_on_top_enable), b.incomingCallStatusText.text.toString())

        // Each row paired with the screen it must start. nextStartedActivity removes the intent it
        // returns from the queue, so each check sees only that row's launch.
        val rows = mapOf(
            b.vibrationLayout to RingtoneActivity::class.java,
            b.flashingTypeLayout to FlashingTypeActivity::class.java,
            b.backgroundLayout to AppAlertsActivity::class.java,
            b.lightingDurationLayout to LedLightActivity::class.java,
            b.blinkingFrequencyLayout to AdvancedOptionsActivity::class.java,
        )
        for ((row, screen) in rows) {
            row.performClick()
            assertEquals(screen.name, shadowOf(app).nextStartedActivity.component!!.className)
        }
        b.continuousDurationLayout.performClick()
        // This row opens a dialog instead of a screen; OK must both dismiss it and start the call
        // simulation.
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<View>(R.id.call_simulation_ok).performClick()
        assertFalse(dialog.isShowing)
        assertEquals(CallSimulationActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun ringingFlashesNumberOfFlashesTimesAndOffhookStops() {
        // The receiver acts on RINGING only while this flag is true.
        prefs.edit().putBoolean("incoming_call", true).apply()
        // N comes from Advanced options' seek bar.
        Robolectric.buildActivity(AdvancedOptionsActivity::class.java).setup().get().binding.seekBar.progress = 3
        // The torch is lit only once the main looper has run.
        phoneState(TelephonyManager.EXTRA_STATE_RINGING)
        ShadowLooper.idleMainLooper()
        assertTrue(torch())
        // Three flashes at the stored gap (500 ms): off, on, off, on, off, then nothing more.
        assertEquals(listOf(500L, 1000L, 1500L, 2000L, 2500L), torchSwitches(4000))

        // Both OFFHOOK and IDLE must end a pattern in mid-run. The torch goes off at once, and two
        // quiet seconds show that no pending step posts again.
        for (end in listOf(TelephonyManager.EXTRA_STATE_OFFHOOK, TelephonyManager.EXTRA_STATE_IDLE)) {
            phoneState(TelephonyManager.EXTRA_STATE_RINGING)
            ShadowLooper.idleMainLooper()
            assertTrue(torch())
            phoneState(end)
            assertFalse(torch())
            assertEquals(emptyList<Long>(), torchSwitches(2000))
        }

        // With the flag cleared, RINGING must not start any switching.
        prefs.edit().putBoolean("incoming_call", false).apply()
        phoneState(TelephonyManager.EXTRA_STATE_RINGING)
        assertEquals(emptyList<Long>(), torchSwitches(1000))
    }

    /** Receiver side of the gates: does RINGING start the call flash under these settings? */
    @Test
    fun callGates_screenTimerWindowAndRingerMode() {
        prefs.edit().putBoolean("incoming_call", true).apply()
        // Each probe ends with OFFHOOK, so no flash is left running into the next probe.
        fun flashes(): Boolean {
            phoneState(TelephonyManager.EXTRA_STATE_RINGING)
            ShadowLooper.idleMainLooper()
            val on = torch()
            phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK)
            return on
        }

        // Passes this probe, with the context and preferences, to assertSharedGates.
        assertSharedGates(app, prefs) { flashes() }
    }

    @Test
    fun testRunsContinuousAndRemixWithTheChosenGapAndStops() {
        // The controller is kept so the screen can later be destroyed while a run is active.
        val controller = Robolectric.buildActivity(FlashingTypeActivity::class.java).setup()
        val activity = controller.get()
        val b = activity.binding
        b.gapSeekBar.progress = 50 // 50 * 4.5 + 50 = 275 ms
        // Moving the bar both updates the label and saves the gap at once.
        assertEquals("275", b.gapValueText.text.toString())
        assertEquals(275, prefs.getInt("flashGapDuration", 0))

        // The settings button starts a run; a second click stops it.
        b.settingsButton.performClick()
        ShadowLooper.idleMainLooper()
        assertTrue(torch())
        // Continuous switches every 275 ms: 275, 550, 825, 1100 fit within 1200 ms.
        assertEquals(listOf(275L, 550L, 825L, 1100L), torchSwitches(1200))
        b.settingsButton.performClick()
        assertFalse(torch())
        assertEquals(emptyList<Long>(), torchSwitches(600))

        // Remix is picked in the type dialog: on for the gap, off for 100 ms.
        b.stopButton.performClick()
        // The stop button opens the type chooser, and list position 1 picks Remix.
        ShadowLooper.idleMainLooper()
        val chooser = activity.supportFragmentManager.findFragmentByTag("ChooseTypeDialog") as DialogFragment
        (chooser.dialog as AlertDialog).listView.performItemClick(null, 1, 1)
        ShadowLooper.idleMainLooper()
        assertEquals("Remix", b.typeText.text.toString())
        assertEquals("Remix", prefs.getString("flashingType", null))
        b.settingsButton.performClick()
        ShadowLooper.idleMainLooper()
        assertTrue(torch())
        // Traced from on at 0: off at 275, on at 275 + 100 = 375, off at 375 + 275 = 650, on at
        // 750.
        assertEquals(listOf(275L, 375L, 650L, 750L), torchSwitches(800))
        b.settingsButton.performClick()
        assertFalse(torch())
        assertEquals(emptyList<Long>(), torchSwitches(600))

        // Leaving the screen while it runs stops it too.
        b.settingsButton.performClick()
        ShadowLooper.idleMainLooper()
        // Destroying the screen during a run must switch the torch off and leave no pending step.
        controller.pause().stop().destroy()
        assertFalse(torch())
        assertEquals(emptyList<Long>(), torchSwitches(600))
    }

    @Test
    fun advancedOptionsSurviveReopening() {
        val first = Robolectric.buildActivity(AdvancedOptionsActivity::class.java).setup()
        val a = first.get().binding
        // On first open, the bar starts at 5 and mute is on.
        assertEquals(5, a.seekBar.progress)
        assertTrue(a.muteSwitch.isChecked)
        a.seekBar.progress = 7
        a.flashAlertSwitch.isChecked = true
        a.ringtoneSwitch.isChecked = false
        a.vibrateSwitch.isChecked = false
        a.muteSwitch.isChecked = false
        a.timerSwitch.isChecked = true
        // Each button opens a TimePickerDialog: updateTime sets hour and minute, and the positive
        // button confirms 07:05 and 21:30.
        for ((button, time) in listOf(a.timerStartButton to (7 to 5), a.timerEndButton to (21 to 30))) {
            button.performClick()
            ShadowLooper.idleMainLooper()
            val picker = ShadowDialog.getLatestDialog() as TimePickerDialog
            picker.updateTime(time.first, time.second)
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            ShadowLooper.idleMainLooper()
        }
        // The first screen is destroyed so the second can show only what was saved.
        first.pause().stop().destroy()

        val b = Robolectric.buildActivity(AdvancedOptionsActivity::class.java).setup().get().binding
        assertEquals(7, b.seekBar.progress)
        assertEquals(app.getString(R.string.number_of_flashes, "7"), b.numberOfFlashesText.text.toString())
        assertEquals(listOf(true, false, false, false, true),
            listOf(b.flashAlertSwitch, b.ringtoneSwitch, b.vibrateSwitch, b.muteSwitch, b.timerSwitch).map { it.isChecked })
        // Times come back zero-padded as HH:mm.
        assertEquals("07:05", b.timerStartText.text.toString())
        assertEquals("21:30", b.timerEndText.text.toString())
        assertEquals(7, prefs.getInt("number_of_flashes", 0))
        // The seek bar's 0 is stored as one flash.
        b.seekBar.progress = 0
        // The bar's 0 is saved as 1.
        assertEquals(1, prefs.getInt("number_of_flashes", 0))
    }

    @Test
    fun callSimulationRingsFlashesAndStopsOnAcceptAndReject() {
        // Three flashes are preset so the ringing screen has a count to flash.
        prefs.edit().putInt("number_of_flashes", 3).apply()
        // Every media source is reported as 600 ms long with no preparation delay, so the ringtone
        // can be prepared and played under the shadow player.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(600, 0) }
        val vibrator = app.getSystemService(Vibrator::class.java)
        // Reads the private mediaPlayer field by reflection; null once the screen has released the
        // player.
        fun player(a: CallSimulationActivity) =
            CallSimulationActivity::class.java.getDeclaredField("mediaPlayer").apply { isAccessible = true }.get(a) as MediaPlayer?
        fun touch(v: View, action: Int, x: Float, y: Float) =
            SystemClock.uptimeMillis().let { v.dispatchTouchEvent(MotionEvent.obtain(it, it, action, x, y, 0)) }

        val activity = Robolectric.buildActivity(CallSimulationActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper()
        val ringtone = player(activity)!!
        assertTrue(ringtone.isPlaying)
        assertTrue(shadowOf(vibrator).isVibrating)
        assertTrue(torch())
        val accept = activity.findViewById<View>(R.id.lottie_view)
        val end = activity.findViewById<View>(R.id.lottie_view2)
        // While ringing, the end-call button stays hidden.
        assertEquals(View.GONE, end.visibility)

        // Accept: ringing, vibration and flash stop; the end-call button replaces it.
        touch(accept, MotionEvent.ACTION_DOWN, 10f, 10f)
        assertFalse(ringtone.isPlaying)
        assertFalse(shadowOf(vibrator).isVibrating)
        assertFalse(torch())
        assertEquals(emptyList<Long>(), torchSwitches(1000))
        assertEquals(View.GONE, accept.visibility)
        assertEquals(View.VISIBLE, end.visibility)

        // A short drag snaps back; a long one ends the call and closes the screen.
        touch(end, MotionEvent.ACTION_DOWN, 0f, 0f)
        // A 100 px drag followed by 1500 ms of looper time must not close the screen.
        touch(end, MotionEvent.ACTION_UP, 100f, 0f)
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS)
        assertFalse(activity.isFinishing)
        // Here the drag goes out to 300 px, and after the same wait the screen must be finishing.
        touch(end, MotionEvent.ACTION_DOWN, 0f, 0f)
        touch(end, MotionEvent.ACTION_MOVE, 150f, 150f)
        touch(end, MotionEvent.ACTION_UP, 300f, 0f)
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS)
        assertTrue(activity.isFinishing)
        // Closing clears the player field as well as stopping it.
        assertNull(player(activity))
        assertFalse(torch())

        // Reject while ringing (closing the screen): everything stops.
        val ringing = Robolectric.buildActivity(CallSimulationActivity::class.java).setup()
        ShadowLooper.idleMainLooper()
        assertTrue(torch())
        // Destroying the screen while it rings stands for a rejected call: vibration and flash
        // stop, and nothing switches in the next three seconds.
        ringing.pause().stop().destroy()
        assertFalse(shadowOf(vibrator).isVibrating)
        assertFalse(torch())
        assertEquals(emptyList<Long>(), torchSwitches(3000))
    }
}
