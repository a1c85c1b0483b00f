package com.example.flashlight

import android.app.Application
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.hardware.camera2.CameraManager
import android.os.Vibrator
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.test.core.app.ApplicationProvider
import app.callbacks.SliderChangeListener
import app.flashlight.FlashlightManager
import com.example.flashlight.activity.MainActivity
import com.example.flashlight.utils.FlashlightWidgetProvider
import com.example.flashlight.fragment.Home
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.ShadowLooper

/** Main screen, flashlight and widget, and the FlashlightManager and Home rules they rest on. */
@RunWith(RobolectricTestRunner::class)
class FlashlightTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    private val camera = app.getSystemService(CameraManager::class.java)
    private val prefs = app.getSharedPreferences("app_prefs", Context.MODE_PRIVATE)
    private val flashPrefs = app.getSharedPreferences("FlashlightPrefs", Context.MODE_PRIVATE)
    private val torch get() = shadowOf(camera).getTorchMode("0")

    @Before
    fun addCamera() = shadowOf(camera).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics())

    private fun launch(intent: Intent? = null): ActivityController<MainActivity> =
        Robolectric.buildActivity(MainActivity::class.java, intent).setup()

    private fun manager(): FlashlightManager = launch().get().flashlightManager

    private fun idle(ms: Long = 0) = ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS)

    private fun icon(view: ImageView) = shadowOf(view.drawable).createdFromResId

    /**
     * Runs what is due, then the main looper [ms] ms, 1 ms at a time: the torch's finished spells
     * in ms from now, on spells positive, off spells negative.
     */
    private fun spells(ms: Long): List<Long> {
        idle()
        val out = mutableListOf<Long>()
        var last = torch
        var length = 0L
        repeat(ms.toInt()) {
            idle(1)
            length++
            if (torch != last) {
                out += if (last) length else -length
                last = torch
                length = 0
            }
        }
        return out
    }

    // The tabs and the three intents navigate and drive Home; start-up and exit switches act.
    @Test
    fun tabsAndIntentsNavigateAndStartUpExitSwitchesAct() {
        val main = launch()
        val activity = main.get()
        fun at() = activity.navController.currentDestination?.id
        activity.binding.fxLl.performClick()
        idle()
        assertEquals(R.id.notificationsFlashFragment, at())
        assertEquals(View.VISIBLE, activity.binding.fxIndicator.visibility)
        assertEquals(View.INVISIBLE, activity.binding.flashLightIndicator.visibility)
        activity.binding.flashLightLl.performClick()
        idle()
        assertEquals(R.id.effectsAudioFragment, at())
        assertEquals(View.VISIBLE, activity.binding.flashLightIndicator.visibility)

        main.newIntent(Intent("com.example.flashlight.ACTION_FLASH_ALERTS"))
        idle()
        assertEquals(R.id.notificationsFlashFragment, at())
        main.newIntent(Intent("com.example.flashlight.ACTION_FLASH"))
        idle()
        assertEquals(R.id.effectsAudioFragment, at())
        assertTrue(activity.findHomeFragment()!!.lightOn)
        assertTrue(torch)
        activity.binding.fxLl.performClick()
        main.newIntent(Intent("com.example.flashlight.ACTION_DJ"))
        idle()
        assertEquals(R.id.effectsAudioFragment, at())
        val home = activity.findHomeFragment()!!
        assertTrue(home.blinkMode && home.lightOn && activity.flashlightManager.blinkMode)

        prefs.edit().putBoolean("exit_enabled", true).putBoolean("startup_enabled", true).commit()
        main.pause().stop().destroy()
        assertFalse(torch)
        // Start-up switches on the light in the mode left running (blink here): the torch follows its pattern.
        launch()
        assertTrue(spells(1000).isNotEmpty())
    }

    // The power button switches the torch and its icon; SOS, blink and the popup's pattern run on the torch.
    @Test
    fun powerButtonAndModesRunOnTheTorch() {
        val home = launch().get().findHomeFragment()!!
        val b = home.binding
        b.btnPower.performClick()
        assertTrue(torch)
        assertEquals(R.drawable.ic_power_on, icon(b.btnPower))

        // SOS at the slider's restored 40 (460 ms): three short, three long, three short.
        b.btnReddish.performClick()
        assertEquals(listOf(184L, 184, 184, 552, 552, 552, 184, 184, 184), spells(6300).filter { it > 0 })
        // Blink starts the first pattern: 1011...
        b.btnHearing.performClick()
        assertEquals(listOf(500L, -300, 1000, -300), spells(2200))
        // The popup offers nine patterns; the third (Mosquito, 1010110...) replaces the running one.
        b.modeCard.performClick()
        val popup = shadowOf(app).latestPopupWindow
        val menu = popup.contentView.findViewById<LinearLayout>(R.id.menu_container)
        assertEquals(9, menu.childCount)
        menu.getChildAt(2).performClick()
        assertEquals("Mosquito", b.modeText.text.toString())
        assertFalse(popup.isShowing)
        assertEquals(listOf(-300L, 500, -300), spells(2000).drop(1))

        b.btnPower.performClick()
        assertFalse(torch)
        assertEquals(R.drawable.ic_power_off, icon(b.btnPower))
        assertEquals(emptyList<Long>(), spells(2000))
    }

    // A widget tap toggles the torch Home shows, and the widget redraws.
    @Test
    fun widgetTapTogglesTheTorchHomeShows() {
        val main = launch()
        val home = main.get().findHomeFragment()!!
        val widgets = shadowOf(AppWidgetManager.getInstance(app))
        val id = widgets.createWidget(FlashlightWidgetProvider::class.java, R.layout.item_flash)
        fun image() = widgets.getViewFor(id).findViewById<ImageView>(R.id.img_thumbnail)
        assertEquals(R.drawable.ic_flashlight, icon(image()))

        main.pause()
        image().performClick()
        idle()
        assertTrue(torch)
        assertEquals(R.drawable.ic_flashlight_on, icon(image()))
        main.resume()
        assertTrue(home.lightOn)
        assertEquals(R.drawable.ic_power_on, icon(home.binding.btnPower))

        home.binding.btnPower.performClick()
        assertFalse(torch)
        FlashlightWidgetProvider().onReceive(app, Intent("com.example.flashlight.TOGGLE_FLASHLIGHT"))
        assertTrue(torch)
        assertEquals(R.drawable.ic_flashlight_on, icon(image()))
    }

    // Item 1: toggleLight in plain, blink (binaryPattern steps; startBlinkPattern while off and on) and SOS (blinkGap scales the table).
    @Test
    fun toggleLightRunsPlainBlinkAndSos() {
        val m = manager()
        m.toggleLight(true)
        assertTrue(torch && m.flashOn)
        m.toggleLight(false)
        assertFalse(torch || m.flashOn)

        // While off, startBlinkPattern only stores; the next toggleLight(true) plays it: '1' 500 ms, '0' 300 ms, end 1000 ms off.
        m.startBlinkPattern("1101")
        assertEquals(emptyList<Long>(), spells(1000))
        m.toggleLight(true)
        assertEquals(listOf(1000L, -300, 500, -1000), spells(2900))
        // Off steps keep flashOn: it records the requested state. While on, a new pattern replaces it at once.
        assertTrue(m.flashOn)
        m.startBlinkPattern("10")
        assertEquals(listOf(500L, -1300), spells(1850))

        // SOS (continuousMode wins over blinkMode): the step table at half the 500 ms reference.
        m.continuousMode = true
        m.blinkGap = 250
        m.toggleLight(true)
        assertEquals(
            listOf(100L, -100, 100, -100, 100, -300, 300, -100, 300, -100, 300, -300, 100, -100, 100, -100, 100, -700),
            spells(3450)
        )
        m.toggleLight(false)
        assertEquals(emptyList<Long>(), spells(1500))
    }

    // Item 1: updatePattern only stores while off; while on it runs Continuous, then Remix, and toggleLight(false) stops both steps.
    @Test
    fun updatePatternSwitchesContinuousAndRemix() {
        val m = manager()
        m.updatePattern(200, "Continuous")
        assertEquals(emptyList<Long>(), spells(1000))
        m.toggleLight(true)
        m.updatePattern(200, "Continuous")
        assertEquals(listOf(200L, -200, 200, -200), spells(900))
        // Remix: on for one, two, three gaps by the flash count, off 100 ms between.
        m.updatePattern(50, "Remix")
        assertEquals(listOf(50L, -100, 100, -100, 150, -100), spells(620))
        assertEquals("Remix", prefs.getString("flashingType", null))
        assertEquals(50, prefs.getInt("flashGapDuration", 0))
        // Stopped during an on spell: the pending off step must not repost the task.
        m.toggleLight(false)
        assertEquals(emptyList<Long>(), spells(1000))
        assertFalse(m.flashOn)
    }

    // Item 1: a call flashes number_of_flashes times (read at the call) at flashGapDuration, then stops; false stops it early.
    @Test
    fun callFlashCountsNumberOfFlashesAndStops() {
        prefs.edit().putInt("flashGapDuration", 100).commit()
        val m = manager()
        prefs.edit().putInt("number_of_flashes", 2).commit()
        m.toggleLightForCall(true)
        assertEquals(listOf(100L, -100, 100), spells(1000))
        assertNull(m.callTask)
        m.toggleLightForCall(true)
        assertEquals(listOf(100L), spells(150))
        m.toggleLightForCall(false)
        assertFalse(torch)
        assertEquals(emptyList<Long>(), spells(1000))
    }

    // Item 1: with no camera the torch calls do nothing and flashOn stays false; the id is looked up again later.
    @Test
    fun missingCameraIdLeavesTheLightOffUntilACameraAppears() {
        shadowOf(camera).removeCamera("0")
        val m = manager()
        m.toggleLight(true)
        assertFalse(m.flashOn)
        shadowOf(camera).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics())
        m.toggleLight(true)
        assertTrue(torch && m.flashOn)
    }

    /** A user's move of [home]'s SOS slider to [value]: a synthetic touch did not reach the listener under Robolectric. */
    private fun tap(home: Home, value: Float) = SliderChangeListener(home, 1).onValueChange(home.binding.slider, value, true)

    // Item 6: slider value to interval (fraction dropped, 9 ms a step from 100) while SOS and light are on, saved; restored as the nearest step of 20.
    @Test
    fun sosSliderMapsBothWaysAndTheIntervalIsRestored() {
        val main = launch()
        val home = main.get().findHomeFragment()!!
        home.binding.btnReddish.performClick()
        tap(home, 75.5f)
        assertEquals(460, home.flashlightManager.blinkGap)
        home.binding.btnPower.performClick()
        tap(home, 75.5f)
        assertEquals(775, home.flashlightManager.blinkGap)
        assertEquals(775, flashPrefs.getInt("sosInterval", 0))

        main.pause().stop().destroy()
        home.flashlightManager.blinkGap = 500 // as in a new process
        val again = launch().get().findHomeFragment()!!
        assertEquals(775, again.flashlightManager.blinkGap)
        assertEquals(80f, again.binding.slider.value)
    }

    // Item 6: the sound and vibration toggles survive a new Home, and vibration then acts on the power button.
    @Test
    fun soundAndVibrationTogglesPersist() {
        val main = launch()
        val home = main.get().findHomeFragment()!!
        home.binding.btnSound.performClick()
        home.binding.btnVibration.performClick()
        main.pause().stop().destroy()
        val again = launch().get().findHomeFragment()!!
        assertTrue(again.soundModeOn && again.vibrationModeOn)
        assertEquals(R.drawable.ic_sound_on, icon(again.binding.btnSound))
        assertEquals(R.drawable.ic_vibration_on, icon(again.binding.btnVibration))
        again.binding.btnPower.performClick()
        val vibrator = shadowOf(app.getSystemService(Vibrator::class.java))
        assertTrue(vibrator.isVibrating)
        idle(250)
        assertFalse(vibrator.isVibrating)
    }

    // Item 6: the intents on a Home already shown drive that Home without navigating or undoing its state.
    @Test
    fun intentsOnAnExistingHomeKeepItsState() {
        val main = launch()
        val activity = main.get()
        val home = activity.findHomeFragment()!!
        home.binding.btnHearing.performClick()
        // FLASH lights the blinking Home it finds.
        main.newIntent(Intent("com.example.flashlight.ACTION_FLASH"))
        assertEquals(listOf(500L, -300), spells(900))
        assertSame(home, activity.findHomeFragment())
        assertTrue(home.lightOn && home.blinkMode)
        // DJ on a Home that already blinks with the light on changes nothing.
        main.newIntent(Intent("com.example.flashlight.ACTION_DJ"))
        idle()
        assertTrue(home.lightOn && home.blinkMode && activity.flashlightManager.flashOn)
        // FLASH_ALERTS twice leaves one alerts entry above Home.
        main.newIntent(Intent("com.example.flashlight.ACTION_FLASH_ALERTS"))
        main.newIntent(Intent("com.example.flashlight.ACTION_FLASH_ALERTS"))
        idle()
        assertEquals(R.id.effectsAudioFragment, activity.navController.previousBackStackEntry?.destination?.id)
    }
}
