package com.example.flashlight

import ads.AdMobManager
import ads.util.AdsHelper
import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatDelegate
import app.flashlight.AdsManager
import app.flashlight.InitCompleteListener
import com.example.flashlight.activity.CameraActivity
import com.example.flashlight.activity.ColorTestActivity
import com.example.flashlight.activity.MainActivity
import com.example.flashlight.activity.OnBoard
import com.example.flashlight.activity.SelectAppsActivity
import com.example.flashlight.activity.StartActivity
import com.example.flashlight.manager.AdsConfig
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.tasks.Tasks
import com.facebook.shimmer.ShimmerFrameLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowNetworkCapabilities

/** Ads and remote config, and the rules they rest on. */
@RunWith(RobolectricTestRunner::class)
class AdsTest {
    private val app = RuntimeEnvironment.getApplication()
    private val testId = "ca-app-pub-0000000000000000/0000000000"

    @Before
    fun setUp() {
        // Robolectric's default network has no internet; give it some so the loaders really request.
        val cm = app.getSystemService(ConnectivityManager::class.java)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork,
            ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) })
        reset()
    }

    @After
    fun reset() {
        AdMobManager.isProUser = false
        AdsManager.instance.adsConfig = null
        AdsHelper.loading = false
        AdsHelper.lastLoadTime = 0
        // Forget earlier tests' activities, or StartActivity's night-mode call recreates them on a dead looper.
        (AppCompatDelegate::class.java.getDeclaredField("sActivityDelegates").apply { isAccessible = true }.get(null) as MutableCollection<*>).clear()
    }

    private fun idle() = ShadowLooper.idleMainLooper()
    private fun Activity.adFrame() = findViewById<FrameLayout>(R.id.ad_frame)
    private fun Activity.shimmer() = findViewById<ShimmerFrameLayout>(R.id.shimmer_layout)

    @Test
    fun bannerScreenRequestsThroughItsLoaderAndHidesTheSlotOnNoFill() {
        val screen = Robolectric.buildActivity(SelectAppsActivity::class.java).setup().get()
        // The request is made: an AdView with the default (test) unit id waits in the hidden frame.
        val adView = screen.adFrame().getChildAt(0) as AdView
        assertEquals(testId, adView.adUnitId)
        // No fill (answered while the screen comes up): the shimmer goes and the slot stays hidden.
        assertEquals(View.GONE, screen.shimmer().visibility)
        assertEquals(View.GONE, screen.adFrame().visibility)
        assertEquals(1, screen.adFrame().childCount)
    }

    @Test
    fun premiumUserScreensRequestNoAd() {
        app.getSharedPreferences("app_prefs", Context.MODE_PRIVATE).edit().putBoolean("isPremium", true).commit()
        val color = Robolectric.buildActivity(ColorTestActivity::class.java).setup().get()
        assertTrue(AdMobManager.isPremium)
        assertEquals(0, color.adFrame().childCount)
        assertEquals(View.GONE, color.shimmer().visibility)
        // Onboarding reads premium itself too: both ad slots are hidden.
        val onboard = Robolectric.buildActivity(OnBoard::class.java).setup().get().binding!!
        assertEquals(View.GONE, onboard.adMobNative.root.visibility)
        assertEquals(View.GONE, onboard.lytAdMobNativeBanner.root.visibility)
        // Home checks premium itself before its exit banner: no request and the slot hidden.
        val home = Robolectric.buildActivity(MainActivity::class.java).setup().get().findHomeFragment()!!
        home.exitDialog!!.show()
        val slot = home.exitDialog!!.findViewById<View>(R.id.ad_view)!!
        assertEquals(View.GONE, slot.visibility)
        assertEquals(0, home.exitDialog!!.findViewById<FrameLayout>(R.id.ad_frame)!!.childCount)
    }

    /** A held ad, so the cap decides whether it shows. */
    private class HeldAd : InterstitialAd() {
        var shows = 0
        override val adUnitId = "held"
        override var fullScreenContentCallback: FullScreenContentCallback? = null
        override var onPaidEventListener: OnPaidEventListener? = null
        override fun show(activity: Activity) { shows++ }
    }

    @Test
    fun interstitialCapCountsAndTimesAndTheCallerAlwaysGoesOn() {
        // Remote values feed the cap: show on the 3rd call after at least 10 s (or after 60 s alone).
        AdsManager.instance.adsConfig = AdsConfig(interstitialCounter = 3, interstitialTimer = 10)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val home = main.findHomeFragment()!!
        val loader = home.adMobManager.interstitialLoader
        // The camera shortcut goes behind the interstitial; true when the caller opened the camera.
        fun tap(): Boolean {
            home.binding.fullScreenLayout.performClick()
            idle()
            val next = shadowOf(main).nextStartedActivity ?: return false
            assertEquals(CameraActivity::class.java.name, next.component?.className)
            return true
        }
        // First call: the gate passes, no ad is loaded, so the caller goes on at once.
        assertTrue(tap())
        assertNull(loader.interstitialAd)

        val ad = HeldAd()
        loader.interstitialAd = ad
        AdsHelper.loading = true
        val now = System.currentTimeMillis() // the loader reads the real clock
        AdsHelper.lastLoadTime = now - 15_000
        assertTrue(tap()); assertTrue(tap()) // counter 1, 2 < 3: no show
        AdsHelper.lastLoadTime = now - 5_000
        assertTrue(tap()) // counter 3 but 5 s < 10 s: no show
        assertEquals(0, ad.shows)
        AdsHelper.lastLoadTime = now - 15_000
        assertFalse(tap()) // counter 4, 15 s: the ad shows and the caller waits for it
        assertEquals(1, ad.shows)
        ad.fullScreenContentCallback!!.onAdDismissedFullScreenContent()
        assertTrue(shadowOf(main).nextStartedActivity != null)
        assertEquals(0, loader.interstitialCounter)
        assertNull(loader.interstitialAd)

        // Past 60 s the time alone shows it; a failed show still lets the caller go on.
        loader.interstitialAd = ad
        AdsHelper.lastLoadTime = System.currentTimeMillis() - 61_000
        assertFalse(tap())
        assertEquals(2, ad.shows)
        ad.fullScreenContentCallback!!.onAdFailedToShowFullScreenContent(AdError(0, "x", "d"))
        assertTrue(shadowOf(main).nextStartedActivity != null)
    }

    @Test
    fun loadersRejectUnitIdsThatAreNot38CharactersLong() {
        val screen = Robolectric.buildActivity(SelectAppsActivity::class.java).setup().get()
        val manager = screen.admobHelper
        val bad = testId.dropLast(1)
        val frame = FrameLayout(screen)
        var answered = false
        assertThrows(IllegalArgumentException::class.java) { manager.bannerLoader.loadBanner(screen, frame, null, bad) }
        assertThrows(IllegalArgumentException::class.java) { manager.bannerLoader.loadMediumRectangle(screen, frame, null, bad) }
        assertThrows(IllegalArgumentException::class.java) { manager.interstitialLoader.loadAd(bad + "00") { answered = true } }
        assertThrows(IllegalArgumentException::class.java) { manager.nativeAdLoader.loadAd(bad) { _, _ -> answered = true } }
        assertEquals(0, frame.childCount)
        assertFalse(answered)
        // The 38-character id is accepted and requested.
        manager.bannerLoader.loadBanner(screen, frame, null, testId)
        assertTrue(frame.getChildAt(0) is AdView)
    }

    @Test
    fun remoteConfigFailureKeepsTheConfigHeldAndTheSplashGoesOn() {
        // With no config the defaults hold; a config held from before stays when the fetch fails.
        val held = AdsConfig(bannerAdId = testId)
        AdsManager.instance.adsConfig = held
        Robolectric.buildActivity(StartActivity::class.java).setup()
        shadowOf(Looper.getMainLooper()).idle()
        // The fetch fails (no server): the config stays and the chain goes on to initAds.
        assertSame(held, AdsManager.instance.adsConfig)
        assertTrue(AdsHelper.loading)
        // A fetch that succeeds without a readable "adsConfig" also keeps it and still goes on.
        var wentOn = false
        InitCompleteListener(0, AdsManager.instance) { wentOn = true }.onComplete(Tasks.forResult(true))
        assertSame(held, AdsManager.instance.adsConfig)
        assertTrue(wentOn)
    }
}
