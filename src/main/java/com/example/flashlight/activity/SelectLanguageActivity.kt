/*
 * Lets the user pick an app language: the list comes from AdsHelper.languageItems, any saved
 * "LANGUAGE_ID" is preselected, and the Done button goes to LanguageClickListener. For non-premium
 * users it also shows or loads a native ad. On a first run, or when remote config sets
 * showOnBoardEveryTime, it builds an exit dialog and preloads welcome interstitial and onboarding
 * native ads. Back opens that dialog if it was built; its Yes button shows the interstitial
 * (unless premium) before finishing. adsRemoved is read first because every ad path branches on
 * it.
 */
package com.example.flashlight.activity

import analytics.AnalyticsManager
import app.callbacks.CallbackDispatcher
import app.callbacks.MultiCallback
import app.callbacks.LanguageClickListener
import app.settings.OptionsAdapter
import app.nativead.AdRequestConfig
import ads.AdMobManager
import app.flashlight.AdIds
import ads.util.AdsHelper
import utils.DeviceUtils
import prefs.SharedPrefHelper
import com.example.flashlight.R
import com.example.flashlight.databinding.AdsDialogExitLayoutBinding
import com.example.flashlight.databinding.ActivitySelectLanguageBinding
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import com.google.firebase.crashlytics.FirebaseCrashlytics
import app.flashlight.AdsManager
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint(BaseActivity::class)
class SelectLanguageActivity : Hilt_SelectLanguageActivity() {
    /**
     * Read from "IS_FIRST_TIME" with a default of true, so a missing key counts as a first run.
     */
    private var isFirstTime = false
    lateinit var binding: ActivitySelectLanguageBinding
    lateinit var adapter: OptionsAdapter
    /**
     * Assigned only inside exitDialog(). Until then, reading it throws, and the back handler
     * relies on that to fall back to finish().
     */
    lateinit var exitDialog: AlertDialog
    private val remoteConfig = AdsManager.instance
    var showOnBoardEveryTime = false
    private var adsRemoved = false

    @Inject
    lateinit var sharedPrefHelper: SharedPrefHelper

    @Inject
    lateinit var adsIds: AdIds
    @Inject
    lateinit var adMobManager: AdMobManager

    @Inject
    lateinit var analyticsManager: AnalyticsManager

    companion object {
        const val DEFAULT_VALUE = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySelectLanguageBinding.bind(layoutInflater.inflate(R.layout.activity_select_language, null))
        setContentView(binding.root)
        setEdgeToEdgeContentView(binding.root)

        analyticsManager.logEvent("opened", "SelectLanguageActivity")
        // This must be set before initializeAds and exitDialog run, since both check it.
        adsRemoved = sharedPrefHelper.isPremium()
        intent.getBooleanExtra("isFromSettings", false)
        // A missing ads config is treated as false.
        showOnBoardEveryTime = remoteConfig.adsConfig?.showOnBoardEveryTime ?: false

        if (!adsRemoved) initializeAds()
        isFirstTime = sharedPrefHelper.getBoolean("IS_FIRST_TIME", true)
        // For example, a returning user with IS_FIRST_TIME false and showOnBoardEveryTime false
        // skips this block, so exitDialog is never assigned and no ads are preloaded here.
        if (isFirstTime || showOnBoardEveryTime) {
            exitDialog()
            val defaultAdUnitId = "ca-app-pub-0000000000000000/0000000000"
            // Premium users run no ad code (adsRemoved), as in initializeAds and exitDialog.
            if (!adsRemoved) adMobManager.interstitialLoader.loadAd(
                adsIds.config.adsConfig?.interstitialAdIdWelcome ?: defaultAdUnitId
            ) { }
            if (!adsRemoved) adMobManager.nativeAdLoader.loadAd(adsIds.getNativeOnboardingAdUnitId(), MultiCallback(3))

        }
        // Back shows the exit dialog where it was built (first run or forced onboarding), else finishes.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // If exitDialog was never built, the lateinit access fails inside runCatching and
                // back just finishes.
                runCatching { exitDialog.show() }.onFailure { finish() }
            }
        })

        Log.d("ghbs", "updateui")
        Log.d("ghbs", DeviceUtils.isDarkMode(this).toString())
        // In dark mode all flags are cleared, giving light bar icons. Otherwise the light status
        // and navigation bar flags make the icons dark.
        if (DeviceUtils.isDarkMode(this)) {
            window.decorView.systemUiVisibility = 0
        } else {
            Log.d("ghbs", "dark icons")
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
        }
        // -1 marks "nothing saved". No item matches it, so the button text and selection stay as
        // the layout sets them.
        val selectedLanguageId = sharedPrefHelper.getInt("LANGUAGE_ID", -1)
        adapter = OptionsAdapter(1, CallbackDispatcher(this, 3))
        adapter.submitList(AdsHelper.languageItems(this))

        binding.recyclerView.adapter = adapter

        // A match sets the button label and the adapter's selection. notifyDataSetChanged then
        // rebinds every row so the marked item appears.
        AdsHelper.languageItems(this).find { it.id == selectedLanguageId }
            ?.also { item ->
                binding.button.text = item.label
                adapter.selection = item
            }
        adapter.notifyDataSetChanged()
        // Done applies the selected language (LanguageClickListener's apply path).
        binding.button.setOnClickListener(LanguageClickListener(this, 2))
    }

    fun exitDialog() {
        // Any failure while building the dialog is logged and sent to Crashlytics instead of
        // crashing. exitDialog then stays unassigned.
        runCatching {
            val isPremium = adsRemoved
            val dialogLayout = AdsDialogExitLayoutBinding.inflate(layoutInflater)

            // Premium users get the dialog's banner area hidden. Others get a medium rectangle,
            // using bannerExitId or the fallback ID when the config lacks one.
            if (isPremium) {
                dialogLayout.bannerAd.root.visibility = View.GONE
            } else {
                adMobManager.bannerLoader.loadMediumRectangle(
                    this,
                    dialogLayout.bannerAd.adFrame,
                    dialogLayout.bannerAd.shimmerLayout,
                    adsIds.config.adsConfig?.bannerExitId ?: "ca-app-pub-0000000000000000/0000000000"
                )
            }
            exitDialog = AlertDialog.Builder(this).create().apply {
                setView(dialogLayout.root)
            }

            val btnYes = dialogLayout.dialogYes
            val btnNo = dialogLayout.dialogNo

            btnYes.setOnClickListener { onYes() }
            btnNo.setOnClickListener { onNo() }
        }.onFailure { ex -> Log.e("TAG", "prepareExitDialog: ${ex.message}"); FirebaseCrashlytics.getInstance().recordException(ex) }
    }

    /**
     * The dialog is dismissed first. Premium users finish at once; others finish from the
     * interstitial's completion callback, so the activity closes after the ad step.
     */
    private fun onYes() {
        exitDialog.dismiss()
        val isNativePremium = adsRemoved
        if (isNativePremium) {
            finish()
        } else {
            adMobManager.interstitialLoader.showAd(this, adsIds.config.adsConfig?.interstitialAdIdWelcome ?: "ca-app-pub-0000000000000000/0000000000") {
                finish()

            }
        }
    }

    /**
     * This only closes the dialog and leaves the user on the language screen.
     */
    private fun onNo() {
        if (exitDialog.isShowing) {
            exitDialog.dismiss()
        }
    }

    /**
     * If AdsHelper already holds a native ad, it is shown through showNativeAd. Otherwise one is
     * loaded straight into the view. Both paths use nativeAdIdLanguage or the fallback ID, and the
     * same layout config: headline, body and icon shown, media and call-to-action hidden.
     */
    private fun initializeAds() {
        val nativeAd = AdsHelper.nativeAd
        val adRequestConfig = AdRequestConfig(
            layoutResId = R.layout.layout_admob_native,
            container = binding.adBanner.adFrame,
            shimmer = binding.adBanner.shimmerLayout,
            showMedia = false,
            showHeadline = true,
            showBody = true,
            showCta = false,
            showIcon = true,
            languageCode = DeviceUtils.getLanguageCode(this),
            countryCode = DeviceUtils.getLanguageName(this)
        )
        if (nativeAd != null) {
            Log.d("dffgh", "initializeAds: show native ad ")
            adMobManager.nativeAdLoader.showNativeAd(
                itemsHolder = adRequestConfig,
                adUnitId = adsIds.config.adsConfig?.nativeAdIdLanguage
                    ?: "ca-app-pub-0000000000000000/0000000000",

                )
        } else {
            adMobManager.nativeAdLoader.loadAdIntoView(
                adsIds.config.adsConfig?.nativeAdIdLanguage
                    ?: "ca-app-pub-0000000000000000/0000000000",
                adRequestConfig,
            ) { }
        }

    }
    /**
     * The status bar color is reset to the theme color as this screen is torn down.
     */
    override fun onDestroy() {
        super.onDestroy()
        window.statusBarColor = ContextCompat.getColor(this, R.color.theme)
    }
}
