/*
 * Robolectric tests that drive the app-alerts path from end to end: picking apps on Select apps,
 * storing them through the Room DAO, showing their icons on App alerts, and flashing the torch
 * when AppAlertsService receives a notification. setUp gives the device camera 0 and three
 * launcher apps. torch() reads that camera's torch mode, and torchChanges counts its switches over
 * four simulated seconds. Room works on its own threads, so the helpers poll through waitFor and
 * idle the main looper between sleeps. The service helper waits until the service's selected-app
 * list has loaded before any notification is posted.
 */
package com.example.flashlight

import android.app.Activity
import android.app.Application
import android.app.Notification
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.hardware.camera2.CameraManager
import android.os.Process
import android.provider.Settings
import android.service.notification.StatusBarNotification
import android.view.View
import androidx.core.text.bold
import androidx.core.text.buildSpannedString
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.example.flashlight.activity.AppAlertsActivity
import com.example.flashlight.activity.SelectAppsActivity
import com.example.flashlight.services.AppAlertsService
import data.AppInfo
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.ShadowLooper

/** App notification alerts, the App alerts DB and the service side of the flash gates. */
@RunWith(RobolectricTestRunner::class)
class AppAlertsTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    private val camera = app.getSystemService(CameraManager::class.java)
    private val prefs: SharedPreferences = app.getSharedPreferences("app_prefs", Context.MODE_PRIVATE)
    /**
     * Kept so restoreZone can put the default zone back after each test.
     */
    private val zone: TimeZone = TimeZone.getDefault()

    @Before
    fun setUp() {
        // Camera 0 is the camera whose torch mode torch() reads.
        shadowOf(camera).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics())
        // Three launcher apps besides this one.
        for (pkg in listOf("com.a", "com.b", "com.c")) {
            val main = ComponentName(pkg, "$pkg.Main")
            shadowOf(app.packageManager).addActivityIfNotPresent(main)
            // Each package gets a MAIN/LAUNCHER filter so Select apps can list it. selectApps then
            // waits for at least three rows.
            shadowOf(app.packageManager).addIntentFilterForActivity(main,
                IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        }
    }

    @After
    fun restoreZone() = TimeZone.setDefault(zone)

    private fun torch() = shadowOf(camera).getTorchMode("0")

    /** Room works on its own threads: runs the main looper until [done] holds. */
    private fun waitFor(what: String, done: () -> Boolean) {
        // Up to 500 rounds with 10 ms sleeps, about five seconds, before the test fails with the
        // given label.
        repeat(500) { ShadowLooper.idleMainLooper(); if (done()) return; Thread.sleep(10) }
        fail("timed out: $what")
    }

    private fun selectApps(): SelectAppsActivity {
        val screen = Robolectric.buildActivity(SelectAppsActivity::class.java).setup().get()
        waitFor("app list") { screen.appAdapter.currentList.size >= 3 }
        return screen
    }

    /** Taps the row of [pkg] as the user does. */
    private fun tap(screen: SelectAppsActivity, pkg: String) {
        val list = screen.findViewById<RecyclerView>(R.id.recycler_view)
        // An exact 1080 by 4000 measure and layout makes the RecyclerView bind its rows.
        // findViewHolderForAdapterPosition returns null for rows that were never laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        // An absent package gives -1, which finds no holder, so the !! below fails the test.
        val row = screen.appAdapter.currentList.indexOfFirst { (it as AppInfo).packageName == pkg }
        list.findViewHolderForAdapterPosition(row)!!.itemView.performClick()
    }

    private fun stored(screen: SelectAppsActivity) =
        runBlocking { withTimeout(5000) { screen.viewModel.selectedAppDao.getSelectedApps().first() } }.map { it.packageName }.toSet()

    private fun waitStored(screen: SelectAppsActivity, packages: Set<String>) = waitFor("stored $packages") { stored(screen) == packages }

    private fun notification(pkg: String, title: CharSequence? = "Anna", text: String? = "See you at 8", extraFlags: Int = 0): StatusBarNotification {
        val builder = Notification.Builder(app, "chat").setSmallIcon(android.R.drawable.ic_dialog_info)
        title?.let { builder.setContentTitle(it) }
        text?.let { builder.setContentText(it) }
        // extraFlags is OR-ed in, so a caller can add FLAG_GROUP_SUMMARY and keep the builder's
        // own flags.
        val n = builder.build().apply { flags = flags or extraFlags }
        return StatusBarNotification(pkg, pkg, 1, null, 0, 0, n, Process.myUserHandle(), null, 0L)
    }

    /** Posts [sbn] to [service] and returns how often the torch switched in the next 4 s. */
    private fun torchChanges(service: AppAlertsService, sbn: StatusBarNotification): Int {
        service.onNotificationPosted(sbn)
        var last = torch()
        var changes = 0
        // A first idle runs whatever the service posted at once. The loop then advances the clock
        // 10 ms at a time, and 400 steps cover 4 s.
        ShadowLooper.idleMainLooper()
        // Each on and each off counts as one change, so n flashes give 2n changes. For example, 3
        // flashes give 6.
        for (t in 0 until 4000 step 10) {
            if (torch() != last) { changes++; last = torch() }
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS)
        }
        // The torch must be off at the end, so a flash still running after 4 s fails.
        assertFalse(torch())
        return changes
    }

    /** The service as Android creates it, after its selected-app list has been read. */
    private fun service(): AppAlertsService {
        val service = Robolectric.setupService(AppAlertsService::class.java)
        // Reads the lazy through its delegate field by reflection. Reading value below creates the
        // helper if it does not exist yet.
        val model = AppAlertsService::class.java.getDeclaredField("lazyHelper\$delegate").apply { isAccessible = true }.get(service) as Lazy<*>
        waitFor("selected apps in the service") { (model.value as app.launcher.SelectedAppsViewModel).selectedApps.value != null }
        return service
    }

    /**
     * Listing the service's component in enabled_notification_listeners is how the test grants
     * notification access.
     */
    private fun grantNotificationAccess() = Settings.Secure.putString(app.contentResolver,
        "enabled_notification_listeners", ComponentName(app, AppAlertsService::class.java).flattenToString())

    @Test
    fun selectedAppsShowOnAppAlertsAndFlashOnTheirNotifications() {
        val alerts = Robolectric.buildActivity(AppAlertsActivity::class.java).setup()
        val b = alerts.get().binding
        // The picker (after the interstitial, none loaded here) opens Select apps with the launcher apps.
        b.actionIcon.performClick()
        // No interstitial is loaded, so the tap goes straight on to Select apps.
        assertEquals(SelectAppsActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        val select = selectApps()
        assertTrue((select.appAdapter.currentList as List<AppInfo>).map { it.packageName }.containsAll(listOf("com.a", "com.b", "com.c")))
        tap(select, "com.a")
        tap(select, "com.b")
        // Waits on the stored set rather than the taps, because the inserts finish on Room's
        // threads.
        waitStored(select, setOf("com.a", "com.b"))

        // After a pause and resume the screen shows the two stored apps as two icons.
        alerts.pause().resume()
        waitFor("two icons") { b.appIconsContainer.childCount == 2 }
        assertEquals(View.VISIBLE, b.appIconsContainer.visibility)
        assertEquals(View.GONE, b.emptyAppsText.visibility)

        // Switching alerts on without notification access keeps the wish, leaves the switch off and
        // opens the listener settings; coming back with access turns it on and starts the service.
        b.alertsSwitch.performClick()
        assertTrue(prefs.getBoolean("app_alerts_enabled", false))
        assertFalse(b.alertsSwitch.isChecked)
        val request = shadowOf(alerts.get()).nextStartedActivityForResult
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, request.intent.action)
        grantNotificationAccess()
        // The result arrives after access was granted, as it would on return from the system
        // settings.
        shadowOf(alerts.get()).receiveResult(request.intent, Activity.RESULT_OK, Intent())
        assertTrue(b.alertsSwitch.isChecked)
        assertEquals(AppAlertsService::class.java.name, shadowOf(app).nextStartedService.component!!.className)

        prefs.edit().putInt("number_of_flashes", 3).apply()
        val service = service()
        // With 3 flashes set, selected com.a gives 6 torch changes and unselected com.c gives
        // none.
        assertEquals(6, torchChanges(service, notification("com.a")))
        assertEquals(0, torchChanges(service, notification("com.c")))
        // Switching off clears app_alerts_enabled, so even the selected com.b does not flash.
        b.alertsSwitch.performClick()
        assertFalse(prefs.getBoolean("app_alerts_enabled", true))
        assertEquals(0, torchChanges(service, notification("com.b")))
    }

    /** A second tap removes the app; App alerts then shows the empty text. */
    @Test
    fun appAlertsDb_toggleTwiceRemovesAndEmptyListShowsEmptyText() {
        val select = selectApps()
        tap(select, "com.a")
        waitStored(select, setOf("com.a"))
        val alerts = Robolectric.buildActivity(AppAlertsActivity::class.java).setup()
        val b = alerts.get().binding
        waitFor("one icon") { b.appIconsContainer.childCount == 1 }
        assertEquals(View.GONE, b.emptyAppsText.visibility)

        // Tapping the same row again removes the app, which leaves nothing stored.
        tap(select, "com.a")
        waitStored(select, emptySet())
        // Reopened, Select apps shows it unselected.
        val again = selectApps()
        assertFalse((again.appAdapter.currentList as List<AppInfo>).first { it.packageName == "com.a" }.selected)

        alerts.pause().resume()
        waitFor("empty text") { b.emptyAppsText.visibility == View.VISIBLE }
        assertEquals(0, b.appIconsContainer.childCount)
        assertEquals(View.GONE, b.appIconsContainer.visibility)
    }

    /** Service side of the gates: does a posted notification flash under these settings? */
    @Test
    fun notificationGates_selectedAppFilterExclusionsScreenTimerAndRingerMode() {
        val select = selectApps()
        tap(select, "com.a")
        waitStored(select, setOf("com.a"))
        // One flash per notification, so a flash shows as exactly two torch changes.
        prefs.edit().putBoolean("app_alerts_enabled", true).putInt("number_of_flashes", 1).apply()
        val service = service()
        // True only for exactly two changes, which is one full on-and-off flash.
        fun flashes(pkg: String = "com.a", title: CharSequence? = "Anna", text: String? = "See you at 8", flags: Int = 0) =
            torchChanges(service, notification(pkg, title, text, flags)) == 2

        // Selected apps only; bundle summaries and notifications without title or text never flash.
        assertTrue(flashes())
        assertFalse(flashes("com.b"))
        assertFalse(flashes(flags = Notification.FLAG_GROUP_SUMMARY))
        assertFalse(flashes(title = null))
        assertFalse(flashes(text = null))
        // A styled title is read as text too.
        assertTrue(flashes(title = buildSpannedString { bold { append("Anna") } }))

        // Exclusions: whole titles (case counts), message fragments and title words (case ignored).
        assertFalse(flashes(title = "Chat heads active"))
        assertTrue(flashes(title = "chat heads active"))
        // Text fragments and title words match with case ignored, as "MISSED VOICE CALL", "Unread
        // Messages" and "Missed activity" show.
        assertFalse(flashes(text = "Anna: MISSED VOICE CALL at 8"))
        assertFalse(flashes(text = "3 new messages"))
        assertFalse(flashes(title = "5 Unread Messages"))
        assertFalse(flashes(title = "Missed activity"))

        // The remaining gates go through assertSharedGates, which gets the app, the preferences
        // and flashes() as its probe.
        assertSharedGates(app, prefs) { flashes() }
    }
}
