package com.example.flashlight.activity

import analytics.AnalyticsManager
import app.callbacks.CallbackDispatcher
import app.settings.OptionsAdapter
import app.nativead.AdRequestConfig
import ads.AdMobManager
import app.flashlight.AdIds
import ads.util.AdsHelper
import ads.util.DeviceUtils
import prefs.SharedPrefHelper
import com.example.flashlight.R
import com.example.flashlight.databinding.AdsDialogExitLayoutBinding
import com.example.flashlight.databinding.LanguageItemBinding
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import com.google.firebase.crashlytics.FirebaseCrashlytics
import androidx.work.n_2
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint
class SelectLanguageActivity : Hilt_SelectLanguageActivity() {
    private var isFirstTime = false
    private lateinit var binding: LanguageItemBinding
    private lateinit var adapter: OptionsAdapter
    private lateinit var exitDialog: AlertDialog
    private val remoteConfig = n_2.i()
    private var showOnBoardEveryTime = false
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
        binding = LanguageItemBinding.bind(layoutInflater.inflate(R.layout.language_item, null))
        setContentView(binding.root)
        setEdgeToEdgeContentView(binding.root)

        analyticsManager.logEvent("opened", "SelectLanguageActivity")
        // Read before initializeAds and exitDialog, which both branch on adsRemoved. Reading it
        // later would run ad code for premium users.
        adsRemoved = sharedPrefHelper.isPremium()
        intent.getBooleanExtra("isFromSettings", false)
        // A missing adsConfig counts as false.
        showOnBoardEveryTime = remoteConfig.adsConfig?.showOnBoardEveryTime ?: false

        if (!adsRemoved) initializeAds()
        isFirstTime = sharedPrefHelper.getBoolean("IS_FIRST_TIME", false)
        // The exit dialog and the welcome ads are prepared only on the first run or when the
        // remote config forces onboarding every time.
        if (isFirstTime || showOnBoardEveryTime) {
            exitDialog()
            val defaultAdUnitId = "YOUR_INTERSTITIAL_AD_UNIT_ID"
            adMobManager.interstitialManager.loadInterstitialWithRetry(
                adsIds.config.adsConfig?.interstitialAdIdWelcome ?: defaultAdUnitId
            ) { }
            adMobManager.nativeAdManager.loadNativeOnboardingAdvanced(adsIds.getNativeOnboardingAdUnitId()) { }

        }
        // Back finishes straight away and never shows the exit dialog.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                finish()
            }
        })

        Log.d("ghbs", "updateui")
        Log.d("ghbs", DeviceUtils.isDarkMode(this).toString())
        // Dark mode clears the flags to get light bar icons. Light mode sets both light-bar flags
        // to get dark icons.
        if (DeviceUtils.isDarkMode(this)) {
            window.decorView.systemUiVisibility = 0
        } else {
            Log.d("ghbs", "dark icons")
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
        }
        // -1 matches no item, so with nothing saved the button keeps its layout text and no row is
        // selected.
        val selectedLanguageId = sharedPrefHelper.getInt("LANGUAGE_ID", -1)
        adapter = OptionsAdapter(1, CallbackDispatcher(this, 3))
        adapter.submitList(AdsHelper.getLanguageItems(this))

        binding.recyclerView.adapter = adapter

        AdsHelper.getLanguageItems(this).find { it.id == selectedLanguageId }
            ?.also { item ->
                binding.button.text = item.label
                adapter.selection = item
            }
        // selection is set after submitList, so a full redraw is needed for the saved row to
        // appear selected.
        adapter.notifyDataSetChanged()
        binding.button.setOnClickListener {
            finish()
        }
    }

    fun exitDialog() {
        // If building the dialog fails, the error is logged and reported to Crashlytics instead of
        // crashing onCreate, and exitDialog stays unassigned.
        runCatching {
            val isPremium = adsRemoved
            val dialogLayout = AdsDialogExitLayoutBinding.inflate(layoutInflater)

            if (isPremium) {
                dialogLayout.bannerAd.adContainer.visibility = View.GONE
            } else {
                adMobManager.bannerManager.loadDialogBannerAd(
                    this,
                    dialogLayout.bannerAd.adFrame,
                    dialogLayout.bannerAd.shimmer,
                    adsIds.config.adsConfig?.bannerExitId ?: "YOUR_BANNER_EXIT_AD_UNIT_ID"
                )
            }
            // create() builds the dialog without showing it.
            exitDialog = AlertDialog.Builder(this).create().apply {
                setView(dialogLayout.root)
            }

            val btnYes = dialogLayout.dialogYes
            val btnNo = dialogLayout.dialogNo

            // The buttons are wired only after exitDialog is assigned, so onNo cannot reach it
            // uninitialised.
            btnYes.setOnClickListener { onYes() }
            btnNo.setOnClickListener { onNo() }
        }.onFailure { ex -> Log.e("TAG", "prepareExitDialog: ${ex.message}"); FirebaseCrashlytics.getInstance().recordException(ex) }
    }

    /**
     * Premium users leave at once. Everyone else leaves only when the interstitial's dismiss
     * callback runs.
     */
    private fun onYes() {
        val isNativePremium = adsRemoved
        if (isNativePremium) {
            finish()
        } else {
            adMobManager.showInterstitialAd(onAdDismissed = {
                finish()

            })
        }
    }

    private fun onNo() {
        if (exitDialog.isShowing) {
            exitDialog.dismiss()
        }
    }

    /**
     * A cached native ad in AdsHelper is shown directly; otherwise one is loaded with retry. Both
     * paths fill the same frame with the same config.
     */
    private fun initializeAds() {
        val nativeAd = AdsHelper.nativeAd
        val adRequestConfig = AdRequestConfig(
            layoutId = R.layout.layout_admob_native,
            adFrame = binding.adBanner.adFrame,
            shimmerLayout = binding.adBanner.shimmer,
            hideMedia = false,
            showExit = true,
            showAllContent = true,
            loadMedia = false,
            isAtf = true,
            languageCode = DeviceUtils.getLanguageCode(this),
            languageName = DeviceUtils.getLanguageName(this)
        )
        if (nativeAd != null) {
            Log.d("dffgh", "initializeAds: show native ad ")
            adMobManager.nativeAdManager.showNativeAdmob(
                nativeAdRequestConfig = adRequestConfig,
                nativeAdId = adsIds.config.adsConfig?.nativeAdIdLanguage
                    ?: "YOUR_NATIVE_AD_UNIT_ID",

                )
        } else {
            adMobManager.nativeAdManager.loadNativeAdWithRetry(
                adsIds.config.adsConfig?.nativeAdIdLanguage
                    ?: "YOUR_NATIVE_AD_UNIT_ID",
                adRequestConfig = adRequestConfig,
                shouldShow = { true },
            )
        }

    }
    override fun onDestroy() {
        super.onDestroy()
        // Restores the theme status bar colour as the screen closes.
        window.statusBarColor = ContextCompat.getColor(this, R.color.theme)
    }
}
