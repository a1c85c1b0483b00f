/*
 * Robolectric tests for the launch path: StartActivity routing after the splash,
 * SelectLanguageActivity and the OnBoard pager. The screens pass state through the "app_prefs"
 * keys IS_FIRST_TIME, LANGUAGE_CODE and LANGUAGE_ID, the application locales and the adsConfig of
 * the AdsManager singleton. The splash does work on a real background thread, so StartActivity
 * tests poll with idleUntilStarted instead of a single idle. Remote config is read from the file
 * named by the system property remoteconfig.file, which the routing test sets and restores.
 */
package com.example.flashlight

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import androidx.appcompat.app.AppCompatDelegate
import app.flashlight.AdsManager
import app.settings.LanguageViewHolder
import com.example.flashlight.activity.MainActivity
import com.example.flashlight.activity.OnBoard
import com.example.flashlight.activity.SelectLanguageActivity
import com.example.flashlight.activity.StartActivity
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Start and splash, language, onboarding, and the routing / language rules they rest on. */
@RunWith(RobolectricTestRunner::class)
class StartFlowTest {
    /**
     * A getter, so each use reads the current application and preferences; "app_prefs" is the file
     * the screens write to.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val prefs get() = app.getSharedPreferences("app_prefs", Context.MODE_PRIVATE)

    /**
     * Each test is a fresh process: activities of earlier tests in this sandbox are forgotten by
     * AppCompat, or StartActivity's night-mode call would recreate them on a dead looper.
     */
    @Before
    @After
    fun freshProcess() {
        // The singleton's adsConfig outlives a test, so a config fetched in one test is cleared
        // before the next.
        AdsManager.instance.adsConfig = null
        // Clears AppCompatDelegate's static set of tracked activity delegates through reflection.
        AppCompatDelegate::class.java.getDeclaredField("sActivityDelegates")
            .apply { isAccessible = true }.get(null).let { (it as MutableCollection<*>).clear() }
    }

    /** Idles the main looper in steps (the ads start hops to a real IO thread) until a screen is started. */
    private fun idleUntilStarted(activity: Activity, seconds: Int = 30): Intent? {
        // Runs seconds times 5 steps of 200 ms of looper time, which is 150 steps and 30 s by
        // default. It returns the first started intent, or null if nothing starts. The 20 ms real
        // sleep lets the background thread progress between steps.
        repeat(seconds * 5) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            shadowOf(activity).nextStartedActivity?.let { return it }
            Thread.sleep(20)
        }
        return null
    }

    /**
     * Builds StartActivity through create, start and resume, and returns the activity.
     */
    private fun launchStart(): StartActivity = Robolectric.buildActivity(StartActivity::class.java).setup().get()

    /**
     * RecyclerView creates holders only for rows on screen, so the row is scrolled into view and
     * laid out before its card is clicked.
     */
    private fun SelectLanguageActivity.tapRow(position: Int) {
        binding.recyclerView.scrollToPosition(position)
        shadowOf(Looper.getMainLooper()).idle()
        (binding.recyclerView.findViewHolderForAdapterPosition(position) as LanguageViewHolder).binding.card.performClick()
    }

    @Test
    fun freshInstallSplashGoesToLanguage_laterLaunchGoesToMain() {
        val first = launchStart()
        // With IS_FIRST_TIME unset, the splash opens the language screen and finishes itself.
        assertEquals(SelectLanguageActivity::class.java.name, idleUntilStarted(first)?.component?.className)
        assertTrue(first.isFinishing)

        // commit writes synchronously, so the next launch reads false.
        prefs.edit().putBoolean("IS_FIRST_TIME", false).commit()
        val later = launchStart()
        assertEquals(MainActivity::class.java.name, idleUntilStarted(later)?.component?.className)
    }

    @Test
    fun pickLanguageAndDone_savesAppliesAndOpensOnboarding() {
        val activity = Robolectric.buildActivity(SelectLanguageActivity::class.java).setup().get()
        // The adapter lists 12 languages.
        assertEquals(12, activity.adapter.itemCount)
        // Row 2 saves "es" with id 3. Row 6 in the last test saves id 7, so in both tests the
        // saved id is the row position plus one.
        activity.tapRow(2)
        activity.binding.button.performClick()

        assertEquals(OnBoard::class.java.name, shadowOf(activity).nextStartedActivity?.component?.className)
        assertEquals("es", prefs.getString("LANGUAGE_CODE", null))
        assertEquals(3, prefs.getInt("LANGUAGE_ID", -1))
        // The choice is also applied as the application locale.
        assertEquals("es", AppCompatDelegate.getApplicationLocales().toLanguageTags())
        assertTrue(activity.isFinishing)
    }

    @Test
    fun onboardingButtonThreeTimes_finishesOnboardingIntoMain() {
        val activity = Robolectric.buildActivity(OnBoard::class.java).setup().get()
        val binding = activity.binding!!
        // Back shows the exit dialog; No keeps the user here.
        activity.onBackPressedDispatcher.onBackPressed()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        // Dismisses the dialog through its No button.
        dialog.findViewById<android.view.View>(R.id.dialog_no).performClick()
        assertFalse(dialog.isShowing)
        assertFalse(activity.isFinishing)

        // Two taps move the pager from page 0 to page 2, the last page, without leaving it.
        binding.tvTextStart.performClick()
        binding.tvTextStart.performClick()
        assertEquals(2, binding.vpOnboard.currentItem)
        assertNull(shadowOf(activity).nextStartedActivity)
        // A tap on the last page opens MainActivity with fromOnboarding and stores IS_FIRST_TIME
        // as false.
        binding.tvTextStart.performClick()

        val next = shadowOf(activity).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next?.component?.className)
        assertTrue(next!!.getBooleanExtra("fromOnboarding", false))
        assertFalse(prefs.getBoolean("IS_FIRST_TIME", true))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun startRouting_remoteConfigFileForcesLanguage_badFileKeepsDefaultsAndNavigatesOnce() {
        prefs.edit().putBoolean("IS_FIRST_TIME", false).commit()
        // The earlier value of the property is kept so that the finally block can put it back.
        val file = java.io.File.createTempFile("remote", ".json")
        val given = System.getProperty("remoteconfig.file")
        System.setProperty("remoteconfig.file", file.path)
        try {
            // Fetched showOnBoardEveryTime sends a returning user through the language screen again.
            val bannerId = "ca-app-pub-1234567890123456/1234567890"
            // showOnBoardEveryTime is true here, so a returning user is routed to the language
            // screen again.
            file.writeText("""{"adsConfig": {"showOnBoardEveryTime": true, "bannerAdId": "$bannerId"}}""")
            val forced = launchStart()
            assertEquals(SelectLanguageActivity::class.java.name, idleUntilStarted(forced)?.component?.className)
            // The fetched banner id shows that the file's config reached AdsManager.
            assertEquals(bannerId, AdsManager.instance.adsConfig?.bannerAdId)

            // Bad JSON: the fetch fails and the defaults stay. The splash ad result (no ad offline)
            // navigates at once, before the 12 s timer; when the timer fires no second screen is opened.
            AdsManager.instance.adsConfig = null
            // Truncated JSON cannot be parsed.
            file.writeText("{\"adsConfig\": ")
            val later = launchStart()
            // Navigation has to come within 10 s, before the 12 s timer.
            assertEquals(MainActivity::class.java.name, idleUntilStarted(later, seconds = 10)?.component?.className)
            assertNull(AdsManager.instance.adsConfig)
            // Thirty more seconds of looper time take the timer past its deadline; no second
            // screen may start.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30))
            assertNull(shadowOf(later).nextStartedActivity)
        } finally {
            // Puts the property back as it was, clearing it if it was unset.
            if (given == null) System.clearProperty("remoteconfig.file") else System.setProperty("remoteconfig.file", given)
            file.delete()
        }
    }

    @Test
    fun languageApply_nothingSelectedStays_fromSettingsReturnsWithoutOnboarding() {
        // isFromSettings makes the screen return to its caller instead of opening onboarding.
        val intent = Intent(app, SelectLanguageActivity::class.java).putExtra("isFromSettings", true)
        val activity = Robolectric.buildActivity(SelectLanguageActivity::class.java, intent).setup().get()

        // With no row chosen, the screen shows a toast, stays open and saves nothing.
        activity.binding.button.performClick()
        assertEquals(app.getString(R.string.please_select_a_language), ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)
        assertNull(prefs.getString("LANGUAGE_CODE", null))

        // IS_FIRST_TIME is still unset (a first run), but from Settings the screen only returns.
        activity.tapRow(6)
        activity.binding.button.performClick()
        assertEquals("fr", prefs.getString("LANGUAGE_CODE", null))
        assertTrue(activity.isFinishing)
        // The screen returns RESULT_OK and starts nothing.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertNull(shadowOf(activity).nextStartedActivity)

        // Opened again, the saved language is the selected row.
        val again = Robolectric.buildActivity(SelectLanguageActivity::class.java, intent).setup().get()
        // A new screen preselects id 7, the saved language.
        assertEquals(7, (again.adapter.selection as model.LanguageItem).id)
    }
}
