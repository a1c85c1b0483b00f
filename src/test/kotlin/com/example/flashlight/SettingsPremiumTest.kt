/*
 * Robolectric tests that drive the Settings and Premium screens and the billing classes, then
 * check the results through what other code reads back: shared preferences, the static
 * AdMobManager premium flag, the torch state of a shadow camera, posted notifications and started
 * intents. Activities are built with Robolectric controllers and torn down with pause, stop and
 * destroy before being rebuilt, so each value must survive into a new instance. The billing tests
 * build Play Billing ProductDetails and Purchase objects from JSON and hand them straight to the
 * listener, restorer and callback classes. One billing test first swaps a TestClient into the
 * holder by reflection.
 */
package com.example.flashlight

import ads.AdMobManager
import android.Manifest
import android.app.Activity
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.hardware.camera2.CameraManager
import android.os.Process
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatDelegate
import androidx.test.core.app.ApplicationProvider
import app.client.BillingHolder
import app.listeners.PurchaseCallback
import app.purchases.PurchaseDetails
import app.purchases.PurchaseRecord
import app.queries.SubscriptionDetailsCallback
import billing.BillingManager
import billing.BillingUpdateListener
import billing.PurchaseRestorer
import com.android.billingclient.api.*
import com.example.flashlight.activity.MainActivity
import com.example.flashlight.activity.PremiumActivity
import com.example.flashlight.activity.SelectLanguageActivity
import com.example.flashlight.activity.SettingsActivity
import com.example.flashlight.activity.StartActivity
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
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
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowProcess

/** Settings and Premium, and the settings and billing rules they rest on. */
@RunWith(RobolectricTestRunner::class)
class SettingsPremiumTest {
    /**
     * Typed as App so that sharePrefs, the store the premium and settings code writes to, can be
     * reached.
     */
    private val app: App = ApplicationProvider.getApplicationContext()
    private val camera = app.getSystemService(CameraManager::class.java)
    /**
     * A getter, so each read is the current torch mode of camera "0", the id registered in setUp.
     */
    private val torchOn get() = shadowOf(camera).getTorchMode("0")
    /**
     * Pairs the two places premium is kept. Tests compare it with listOf(true, true) or
     * listOf(false, false) to prove the preference and the static flag always agree.
     */
    private val paid get() = listOf(app.sharePrefs.isPremium(), AdMobManager.isPremium)
    /**
     * A reusable result with response code OK, handed to the billing callbacks as a success.
     */
    private val ok = BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build()

    @Before
    fun setUp() {
        // Registers camera "0" in the shadow camera service; without it the torch can be neither
        // toggled nor read.
        shadowOf(camera).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics())
        // The static premium flag lives for the whole process, so every test starts it unpaid.
        AdMobManager.isPremium = false
    }

    @After
    fun tearDown() {
        AdMobManager.isPremium = false
        // Default night mode is process-wide and the dark-theme test sets it to MODE_NIGHT_NO, so
        // it is reset here.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_UNSPECIFIED)
    }

    /**
     * Runs create, start and resume, and returns the controller so that the caller can close the
     * screen in order later.
     */
    private fun settings() = Robolectric.buildActivity(SettingsActivity::class.java).setup()

    // Play answers with these objects; the tests build them from their JSON.
    private fun product(id: String, type: String, offer: String) = ProductDetails::class.java
        .getDeclaredConstructor(String::class.java).apply { isAccessible = true }
        .newInstance("""{"productId":"$id","type":"$type","title":"$id","name":"$id","description":"","skuDetailsToken":"s",$offer}""")

    /**
     * A one-time ("inapp") product at $9.99, which is 9990000 micros. The Premium test expects
     * this formattedPrice in tvLifetimePrice. Being a getter, each use gets a fresh object.
     */
    private val lifetime get() = product("lifetime_purchases", "inapp",
        """"oneTimePurchaseOfferDetails":{"formattedPrice":"$9.99","priceAmountMicros":9990000,"priceCurrencyCode":"USD"}""")

    /**
     * A subscription with one base plan and one monthly pricing phase of $1.99, which is 1990000
     * micros.
     */
    private fun sub(id: String) = product(id, "subs", """"subscriptionOfferDetails":[{"basePlanId":"p","offerIdToken":"o",
        "pricingPhases":[{"billingPeriod":"P1M","priceCurrencyCode":"USD","formattedPrice":"$1.99","priceAmountMicros":1990000,"recurrenceMode":1,"billingCycleCount":0}],"offerTags":[]}]""")

    /**
     * The JSON has acknowledged false, so code that acknowledges new purchases sends this token.
     * The token is also reused in the orderId, which keeps purchases built with different tokens
     * distinct.
     */
    private fun purchase(id: String, token: String) = Purchase(
        """{"orderId":"GPA.$token","packageName":"com.example.flashlight","productId":"$id","purchaseTime":1700000000000,"purchaseState":0,"purchaseToken":"$token","acknowledged":false}""", "sig")

    /** A client that answers owned purchases with what the test hands it and records acknowledgements. */
    private class TestClient : BillingClient() {
        // Purchases returned by the QueryPurchasesParams overload. The test sets this before each
        // query it triggers.
        var owned = listOf<Purchase>()
        // Tokens in the order acknowledgePurchase received them. The response listener is never
        // called.
        val acknowledged = mutableListOf<String>()
        override fun acknowledgePurchase(p: AcknowledgePurchaseParams, l: AcknowledgePurchaseResponseListener) { acknowledged += p.purchaseToken }
        // Answers at once with code 0 and the current owned list, so the result arrives inside the
        // caller's call.
        override fun queryPurchasesAsync(p: QueryPurchasesParams, l: PurchasesResponseListener) =
            l.onQueryPurchasesResponse(BillingResult.newBuilder().setResponseCode(0).build(), owned)
        override fun queryPurchasesAsync(t: String, l: PurchasesResponseListener) = Unit
        // Together with isReady returning true, this reports the client as connected to the code
        // that checks before querying.
        override fun getConnectionState() = 2
        override fun isReady() = true
        // The throwing overrides are for calls these tests do not expect; any such call fails the
        // test with UnsupportedOperationException.
        override fun isFeatureSupported(f: String): BillingResult = throw UnsupportedOperationException()
        override fun launchBillingFlow(a: Activity, p: BillingFlowParams): BillingResult = throw UnsupportedOperationException()
        override fun showAlternativeBillingOnlyInformationDialog(a: Activity, l: AlternativeBillingOnlyInformationDialogListener): BillingResult = throw UnsupportedOperationException()
        override fun showExternalOfferInformationDialog(a: Activity, l: ExternalOfferInformationDialogListener): BillingResult = throw UnsupportedOperationException()
        override fun showInAppMessages(a: Activity, p: InAppMessageParams, l: InAppMessageResponseListener): BillingResult = throw UnsupportedOperationException()
        // The remaining async calls do nothing and never call their listeners.
        override fun consumeAsync(p: ConsumeParams, l: ConsumeResponseListener) = Unit
        override fun createAlternativeBillingOnlyReportingDetailsAsync(l: AlternativeBillingOnlyReportingDetailsListener) = Unit
        override fun createExternalOfferReportingDetailsAsync(l: ExternalOfferReportingDetailsListener) = Unit
        override fun endConnection() = Unit
        override fun getBillingConfigAsync(p: GetBillingConfigParams, l: BillingConfigResponseListener) = Unit
        override fun isAlternativeBillingOnlyAvailableAsync(l: AlternativeBillingOnlyAvailabilityListener) = Unit
        override fun isExternalOfferAvailableAsync(l: ExternalOfferAvailabilityListener) = Unit
        override fun queryProductDetailsAsync(p: QueryProductDetailsParams, l: ProductDetailsResponseListener) = Unit
        override fun queryPurchaseHistoryAsync(p: QueryPurchaseHistoryParams, l: PurchaseHistoryResponseListener) = Unit
        override fun queryPurchaseHistoryAsync(t: String, l: PurchaseHistoryResponseListener) = Unit
        override fun querySkuDetailsAsync(p: SkuDetailsParams, l: SkuDetailsResponseListener) = Unit
        override fun startConnection(l: BillingClientStateListener) = Unit
    }

    @Test
    fun settingsSwitchesActAndSurviveReopening() {
        // Looked up once and reused across the reopened screens to find notification id 1.
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        var screen = settings()
        var b = screen.get().binding
        // Turns start-up on: it is off by default. The reopened screens and the final MainActivity
        // launch check that it stayed on.
        b.startupCheckBox.performClick()
        // The first row opens the language screen, flagged as coming from Settings.
        b.row1.performClick()
        val language = shadowOf(screen.get()).nextStartedActivity
        assertEquals(SelectLanguageActivity::class.java.name, language.component?.className)
        assertTrue(language.getBooleanExtra("isFromSettings", false))
        // The second row starts a chooser; the share text sits in the Intent carried as
        // EXTRA_INTENT.
        b.row2.performClick()
        val shared = shadowOf(screen.get()).nextStartedActivity.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals("Check out this flashlight app: https://play.google.com/store/apps/details?id=com.example.flashlight",
            shared.getStringExtra(Intent.EXTRA_TEXT))
        // Dark theme (on by default) off: the torch stops and the night mode follows.
        screen.get().flashlightManager.toggleLight(true)
        // The torch was lit just before, so turning dark theme off is seen to stop it.
        b.darkThemeSwitch.performClick()
        assertFalse(torchOn)
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode())
        // Runs the recreation that the night-mode change posts before the screen is torn down.
        ShadowLooper.idleMainLooper() // the screen is recreated in the new mode
        screen.pause().stop().destroy()

        // Reopened each time; the notification asks POST_NOTIFICATIONS first and a denial turns the switch back off.
        for (granted in listOf(false, true)) {
            screen = settings()
            b = screen.get().binding
            // Each new screen reads start-up on, dark theme off and notification off; after the
            // denied pass the notification switch was put back off.
            assertTrue(b.startupCheckBox.isChecked && !b.darkThemeSwitch.isChecked && !b.notificationCheckBox.isChecked)
            b.notificationCheckBox.performClick()
            val ask = shadowOf(screen.get()).lastRequestedPermission
            assertEquals(Manifest.permission.POST_NOTIFICATIONS, ask.requestedPermissions.single())
            // Grants in the shadow app first, so any permission check the screen makes after the
            // result also passes.
            if (granted) shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
            val result = if (granted) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
            // Delivers the result by hand, with the request code the screen itself used.
            screen.get().onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, intArrayOf(result))
            assertEquals(granted, b.notificationCheckBox.isChecked)
            // Notification id 1 exists only after a grant.
            assertEquals(granted, notifications.getNotification(1) != null)
            if (!granted) screen.pause().stop().destroy()
        }
        val posted = notifications.getNotification(1)
        // FLAG_ONGOING_EVENT marks the notification as ongoing.
        assertTrue(posted.flags and Notification.FLAG_ONGOING_EVENT != 0)
        // Inflates the notification's custom RemoteViews into a FrameLayout so that its buttons
        // can be clicked.
        val views = posted.contentView.apply(app, FrameLayout(app))
        for ((button, action) in listOf(R.id.button_flash to "ACTION_FLASH", R.id.button_dj to "ACTION_DJ")) {
            // Each click is expected to start MainActivity with the action
            // "com.example.flashlight." followed by the button's action name.
            views.findViewById<View>(button).performClick()
            val opened = shadowOf(app).nextStartedActivity
            assertEquals(MainActivity::class.java.name, opened.component?.className)
            assertEquals("com.example.flashlight.$action", opened.action)
        }
        screen.pause().stop().destroy()
        screen = settings()
        b = screen.get().binding
        // After a reopen, the labels for start-up, notification and theme read "On", "On" and
        // "Light".
        assertEquals(listOf("On", "On", "Light"), listOf(b.startupText, b.notificationText, b.themeText).map { it.text.toString() })
        // Unchecking the switch cancels notification id 1.
        b.notificationCheckBox.performClick()
        assertNull(notifications.getNotification(1))

        // Start-up is still on, so a fresh MainActivity lights the torch with no tap.
        Robolectric.buildActivity(MainActivity::class.java).setup()
        assertTrue(torchOn)
    }

    @Test
    fun settingsSwitchesWriteWhatTheirReadersRead() {
        val screen = settings()
        // Sound is off by default, and this click turns it on.
        screen.get().binding.soundSwitch.performClick()
        // The exit switch is the setting that the teardown below shows turning the torch off.
        screen.get().binding.exitCheckBox.performClick()
        screen.pause().stop().destroy()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        // Start-up off leaves the torch alone; sound on reaches Home.
        assertFalse(torchOn)
        assertTrue(main.get().findHomeFragment()!!.soundModeOn)
        // Lights the torch explicitly so that closing the screen is seen to turn it off.
        main.get().flashlightManager.toggleLight(true)
        main.pause().stop().destroy()
        assertFalse(torchOn)
    }

    @Test
    fun premiumTriesToConnectAndUserStaysUnpaid() {
        // Robolectric has no billing service, so the connection fails; the screen logs that and
        // finishes.
        val screen = Robolectric.buildActivity(PremiumActivity::class.java).setup()
        assertTrue(ShadowLog.getLogsForTag("PremiumActivity").any { it.msg == "InappBilling billing unavailable." })
        assertTrue(screen.get().isFinishing)
        // Both premium readers stay false after the failed connection.
        assertEquals(listOf(false, false), paid)
    }

    @Test
    fun purchaseHandedToBillingListenerSetsPremiumForEveryReader() {
        val owned = purchase("lifetime_purchases", "t1")
        // Pairs the lifetime product with details taken from the purchase: its time, first product
        // id and token.
        val record = PurchaseRecord(lifetime).apply {
            details = PurchaseDetails(owned.purchaseTime, owned.products[0], owned.purchaseToken, 0)
        }
        // Hands the record directly to onPurchasesUpdated, and this alone sets both premium
        // readers.
        BillingUpdateListener(BillingHolder(app, BillingManager()), PurchaseCallback(app, 0), 0).onPurchasesUpdated(listOf(record))
        assertEquals(listOf(true, true), paid)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Idling lets the toolbar menu be prepared, and the become-premium item is hidden for a
        // paid user.
        ShadowLooper.idleMainLooper()
        assertFalse(main.binding.toolbar.menu.findItem(R.id.action_become_premium).isVisible)
    }

    @Test
    fun oneTimeAndSubscriptionResultsCombineAndOwnedPurchasesAreAcknowledged() {
        val holder = BillingHolder(app, BillingManager())
        val client = TestClient()
        // Replaces the holder's private billingClient, so every purchase query is answered from
        // client.owned.
        BillingHolder::class.java.getDeclaredField("billingClient").apply { isAccessible = true }.set(holder, client)
        val target = PurchaseCallback(app, 0)
        // Sets what is owned, then runs the restorer for the lifetime product to completion under
        // runBlocking.
        fun oneTime(vararg owned: Purchase) {
            client.owned = owned.toList()
            runBlocking { PurchaseRestorer(holder, listOf(lifetime), null, mutableListOf(), BillingUpdateListener(holder, target, 0)).restore() }
        }
        // Sets what is owned, then feeds the details of both subscriptions to
        // SubscriptionDetailsCallback.
        fun subscriptions(vararg owned: Purchase) {
            client.owned = owned.toList()
            SubscriptionDetailsCallback(10, BillingUpdateListener(holder, target, 1), holder).onProductDetailsResponse(ok, listOf(sub("monthly_sub"), sub("yearly_sub")))
        }
        // Trace: lifetime owned and no subscriptions gives paid. Lifetime gone with still no
        // subscriptions gives unpaid. Both subscriptions owned then no lifetime gives paid again.
        // So each query replaces only its own side, and premium holds while either side owns
        // something.
        oneTime(purchase("lifetime_purchases", "t1"))
        subscriptions()
        assertEquals(listOf(true, true), paid)
        oneTime()
        assertEquals(listOf(false, false), paid)
        subscriptions(purchase("monthly_sub", "t2"), purchase("yearly_sub", "t3"))
        oneTime()
        assertEquals(listOf(true, true), paid)
        // Each unacknowledged owned purchase is acknowledged once, in the order it arrived.
        assertEquals(listOf("t1", "t2", "t3"), client.acknowledged)
    }

    @Test
    fun billingErrorResultLeavesUserUnpaidAndCompletedPurchaseRestarts() {
        val screen = Robolectric.buildActivity(PremiumActivity::class.java).setup().get()
        // The store's answer the test hands the screen: the lifetime price, then the card starts its flow.
        BillingUpdateListener(BillingHolder(app, BillingManager()), PurchaseCallback(screen, 1), 0).onPurchasesUpdated(listOf(PurchaseRecord(lifetime)))
        // Lets the price update reach the binding.
        ShadowLooper.idleMainLooper()
        assertEquals("$9.99", screen.binding!!.tvLifetimePrice.text.toString())
        screen.binding!!.cvLifetime.performClick()
        val bought = mutableListOf(purchase("lifetime_purchases", "t1"))
        // An ERROR result that still carries a purchase must grant nothing.
        screen.billingManager.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.ERROR).build(), bought)
        // Advances six seconds of main-looper time so that any delayed work runs; the user stays
        // unpaid and the process alive.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS)
        assertEquals(listOf(false, false), paid)
        assertFalse(ShadowProcess.wasKilled(Process.myPid()))

        // An OK result with the same purchase stores premium. The process is then killed, which
        // Robolectric only records, and StartActivity is relaunched with FLAG_ACTIVITY_CLEAR_TASK.
        screen.billingManager.onPurchasesUpdated(ok, bought)
        assertTrue(app.sharePrefs.isPremium())
        assertTrue(ShadowProcess.wasKilled(Process.myPid()))
        val relaunch = shadowOf(app).nextStartedActivity
        assertEquals(StartActivity::class.java.name, relaunch.component?.className)
        assertTrue(relaunch.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
    }
}
