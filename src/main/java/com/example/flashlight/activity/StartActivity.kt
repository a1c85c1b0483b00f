/*
 * Runs the launch screen and decides where the app goes next. onCreate first applies the saved
 * night mode, then shows the layout and configures and starts loading the app-open ad. It also
 * starts the splash coroutine held in startupJob and starts a Firebase Remote Config fetch whose
 * completion goes to InitCompleteListener. initAds reads the onboarding flag from the ads config
 * and either starts the ad manager's setup on an IO coroutine or runs its callback at once.
 * goToNextScreen is the exit: it runs at most once, cancels the splash job, and opens either
 * language selection or the main screen.
 */
package com.example.flashlight.activity

import androidx.appcompat.app.AppCompatActivity
import ads.AdMobManager
import ads.AppViewHolder
import ads.util.AdsHelper
import androidx.appcompat.app.AppCompatDelegate
import app.callbacks.InitLambda
import app.callbacks.CallbackDispatcher
import app.callbacks.SplashWaitTask
import app.flashlight.AdIds
import app.flashlight.AdsManager
import app.flashlight.InitCompleteListener
import analytics.AnalyticsManager
import binding.ActivityStartBinding
import com.applovin.sdk.AppLovinPrivacySettings
import com.google.ads.mediation.pangle.PangleMediationAdapter
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.ironsource.mediationsdk.IronSource
import com.mbridge.msdk.out.MBridgeSDKFactory
import com.vungle.ads.VunglePrivacySettings
import dagger.hilt.android.AndroidEntryPoint
import prefs.SharedPrefHelper
import helpers.startupBlock
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import utils.DeviceUtils
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import javax.inject.Inject

/**
 * Hilt fills the injected fields during super.onCreate, so onCreate uses them only after that
 * call.
 */
@AndroidEntryPoint(AppCompatActivity::class)
class StartActivity : Hilt_StartActivity() {
    @Inject
    lateinit var sharedPrefHelper: SharedPrefHelper
    @Inject
    lateinit var analyticsManager: AnalyticsManager
    @Inject
    lateinit var adsIds: AdIds

    /**
     * adsConfig on this shared instance may be null, so every read of it here falls back or is
     * skipped when it is.
     */
    val remoteConfig: AdsManager = AdsManager.instance
    @Inject
    lateinit var adMobManager: AdMobManager

    val openResumeTimeoutMs = 12_000L

    /**
     * Cancelled on re-creation, on navigation and in onDestroy, so the splash work cannot fire
     * after the screen has moved on.
     */
    var startupJob: Job? = null
    /**
     * Guards goToNextScreen so that a second caller, for example the splash timeout racing an ad
     * callback, cannot start a second activity.
     */
    private var navigatedToNext = false

    var isProUser: Boolean = false
    /**
     * Starts true and is overwritten in onCreate from the IS_FIRST_TIME preference, which defaults
     * to true when it has never been written.
     */
    var isFirstTime = true
    var showOnBoardEveryTime = false


    override fun onDestroy() {
        super.onDestroy()
        // Reverses the visibility flag that onCreate sets on the shared ad config.
        adMobManager.adConfig.isScreenVisible = false
        startupJob?.cancel()

    }
    fun initAds() {
        // Within this class, showOnBoardEveryTime is set only here, so goToNextScreen sees it only
        // if initAds ran first; a missing config or field gives false.
        showOnBoardEveryTime=remoteConfig.adsConfig?.showOnBoardEveryTime?:false
        val viewHolder: AdMobManager = adMobManager
        val initCallback = InitLambda(this, 2)
        // AdsHelper.loading is global, so only the first call stamps lastLoadTime, and later calls
        // keep the original start time.
        if (!AdsHelper.loading) {
            Log.d("MediationModule", "TimeManager started")
            AdsHelper.loading = true
            AdsHelper.lastLoadTime = System.currentTimeMillis()
        } else {
            Log.d("MediationModule", "TimeManager is already running")
        }


        // The IO scope is created fresh and is not tied to this activity, so onDestroy does not
        // cancel it.
        if (!viewHolder.isReady) {

            CoroutineScope(Dispatchers.IO).launch(
                block = AppViewHolder(viewHolder, initCallback)
            )
        }
        else{
            initCallback.invoke()
        }

    }

    companion object {
        /**
         * Every network receives the same flag; the opt-out settings (do-not-sell, do-not-track)
         * take its negation. Pangle and Mintegral take it as 1 or 0 rather than a boolean.
         */
        fun applyUserConsent(hasUserConsent: Boolean, activity: StartActivity) {
            // AppLovin
            AppLovinPrivacySettings.setHasUserConsent(hasUserConsent, activity)
            AppLovinPrivacySettings.setDoNotSell(!hasUserConsent, activity)

            // Pangle
            PangleMediationAdapter.setGDPRConsent(if (hasUserConsent) 1 else 0)

            // IronSource
            IronSource.setConsent(hasUserConsent)
            // IronSource metadata takes a string, so the negated flag is sent as "true" or
            // "false".
            IronSource.setMetaData("do_not_sell", (!hasUserConsent).toString())

            // Mintegral
            val mBridgeSDK = MBridgeSDKFactory.getMBridgeSDK()
            mBridgeSDK.setConsentStatus(
                activity,
                if (hasUserConsent) 1 else 0
            )
            mBridgeSDK.setDoNotTrackStatus(activity, !hasUserConsent)

            // Vungle
            VunglePrivacySettings.setGDPRStatus(hasUserConsent, "v1.0.0")
            // The CCPA status receives the consent flag itself, not its negation.
            VunglePrivacySettings.setCCPAStatus(hasUserConsent)
        }
    }




    override fun onCreate(savedInstanceState: Bundle?) {
        // With no saved preference, the default of true selects dark mode.
        val sharedPreferences = getSharedPreferences("ThemePrefs", Context.MODE_PRIVATE)
        val isDarkTheme = sharedPreferences.getBoolean("isDarkTheme", true)
        // Set before super.onCreate so the activity is created in the chosen mode rather than
        // being recreated afterwards.
        AppCompatDelegate.setDefaultNightMode(
            if (isDarkTheme) {
                AppCompatDelegate.MODE_NIGHT_YES
            } else {
                AppCompatDelegate.MODE_NIGHT_NO
            }
        )
        super.onCreate(savedInstanceState)

        val binding = ActivityStartBinding.inflate(layoutInflater)
        setContentView(binding.root)
        adMobManager.adConfig.isScreenVisible = true
        isProUser = sharedPrefHelper.isProUser()

        Log.d("StartActivity", "onCreate: isProUser $isProUser")


        // Publishes the pro status on the AdMobManager companion so code outside this activity can
        // read it.
        AdMobManager.isProUser = isProUser
        val timeOutMs: Long? = remoteConfig.adsConfig?.openResumeAdSec



        adMobManager.adConfig.apply {
            openAdUnitId = "ca-app-pub-0000000000000000/0000000000"
            refreshIntervalSec = 30
            loadTimeoutSec = 15
            maxRetries = 5

            // The remote value replaces openResumeAdSec only when present; otherwise the value
            // already in adConfig stays.
            timeOutMs?.let {
                adMobManager.adConfig.openResumeAdSec = timeOutMs
            }
        }
        // Called after the block above so the load uses the unit id, timeouts and retry count just
        // set.
        adMobManager.openAdLoader.loadAd(this, null)


        Log.d("ghbs", "updateui")
        Log.d("ghbs", DeviceUtils.isDarkMode(this).toString())


        // A dark theme clears the flags to give light bar icons; a light theme sets both flags so
        // the status and navigation bar icons turn dark.
        if (DeviceUtils.isDarkMode(this)) {
            window.decorView.systemUiVisibility = 0
        } else {
            Log.d("ghbs", "dark icons")
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or
                    View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
        }

        analyticsManager.logEvent("opened", "StartActivity")


        // Reset the rating flag on every launch
        sharedPrefHelper.setBoolean("GIVEN_RATING", false)
        isFirstTime = sharedPrefHelper.getBoolean("IS_FIRST_TIME", true)
        // Cancels any earlier splash job before replacing the reference, so only one runs at a
        // time.
        startupJob?.cancel()
        val splashTask = SplashWaitTask(this)
        startupJob = CoroutineScope(Dispatchers.Main).launch(
            block = startupBlock(splashTask)
        )


        AdMobManager.isProUser = isProUser
        val manager: AdsManager = AdsManager.instance
        val initCallback =
            CallbackDispatcher(this, 4)
        val advancedBuilder =
            FirebaseRemoteConfigSettings.Builder()
        // A zero interval lets each fetchAndActivate go to the server instead of reusing cached
        // values.
        advancedBuilder.setMinimumFetchIntervalInSeconds(0)
        val config = advancedBuilder.build()

        val service: FirebaseRemoteConfig = manager.firebaseRemoteConfig
        service.setConfigSettingsAsync(config)
        val taskLambda = InitCompleteListener(0,manager,initCallback)

        service.fetchAndActivate().addOnCompleteListener(
            taskLambda
        )

    }

    /**
     * For example, on a first launch isFirstTime is true and the user goes to
     * SelectLanguageActivity. A returning user with showOnBoardEveryTime false goes to
     * MainActivity. Either way finish() removes this screen from the back stack.
     */
    fun goToNextScreen() {
        if (navigatedToNext) return
        navigatedToNext = true
        startupJob?.cancel()
        Log.d("dffgh", "goToNextScreen: isFirstTime $isFirstTime showOnBoardEveryTime $showOnBoardEveryTime")

        if (isFirstTime || showOnBoardEveryTime) {
            startActivity(Intent(this, SelectLanguageActivity::class.java))
            finish()
        } else {
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        }



    }


}
