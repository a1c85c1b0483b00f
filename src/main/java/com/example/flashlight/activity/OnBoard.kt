/*
 * Runs the first-launch walkthrough: a three-page ViewPager whose bottom button moves through the
 * pages and, on the last page, records that onboarding is done and opens MainActivity. Before
 * that, onCreate reads the saved pro flag and either hides both ad slots or, depending on the
 * remote toggleAd value, fills the native slot or the medium-rectangle banner slot. It also builds
 * an exit dialog with its own banner once, keeps it in exitDialog, and sends every back press to
 * that dialog. The binding must be assigned before createNativeAdBuilder runs, since that method
 * dereferences it with !!.
 */
package com.example.flashlight.activity

import adapters.OnBoardPagerAdapter
import ads.AdMobManager
import ads.util.AdsHelper
import analytics.AnalyticsManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.example.flashlight.databinding.AdsDialogExitLayoutBinding
import android.util.Log
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AlertDialog
import androidx.viewpager.widget.ViewPager
import com.example.flashlight.R
import com.google.firebase.crashlytics.FirebaseCrashlytics
import dagger.hilt.android.AndroidEntryPoint
import binding.OnBoardBinding
import javax.inject.Inject
import models.OnBoardItem
import app.nativead.AdRequestConfig
import prefs.SharedPrefHelper
import app.flashlight.AdIds
import app.flashlight.AdsManager
import utils.DeviceUtils

@AndroidEntryPoint(BaseActivity::class)
class OnBoard : Hilt_OnBoard() {
    @JvmField
    var binding: OnBoardBinding? = null
    @Inject
    lateinit var adMobManager: AdMobManager
    @Inject
    lateinit var adsIds: AdIds
    @Inject
    lateinit var sharedPrefHelper: SharedPrefHelper
    var adLoaded = false
    /**
     * Stays null if building the dialog fails, and then a back press shows nothing.
     */
    private var exitDialog: AlertDialog? = null
    private val remoteConfig: AdsManager = AdsManager.instance
    @Inject
    lateinit var analyticsManager: AnalyticsManager
    /**
     * Read once in onCreate from saved preferences; it decides whether any ad is requested on this
     * screen or in the exit dialog.
     */
    private var isProUser = false


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val onboardingBinding = OnBoardBinding.inflate(layoutInflater)
        binding = onboardingBinding

        setContentView(onboardingBinding.root)
        setSystemBarsBottomPaddingZero(binding!!.root)

        analyticsManager.logEvent("opened", "OnBoardActivity")
        isProUser = sharedPrefHelper.readProStatus()

        // Pro users get no ad in either slot, as in the banner branch and the exit dialog.
        if (isProUser) binding?.run { adMobNative.root.visibility = View.GONE; lytAdMobNativeBanner.root.visibility = View.GONE }
        else when(remoteConfig.adsConfig?.toggleAd) {
            1 -> {
                binding?.lytAdMobNativeBanner?.root?.visibility = View.GONE
                val adConfig = createNativeAdBuilder(this)


                // A native ad already held in AdsHelper.pendingNativeAd is shown at once;
                // otherwise a fresh request for the onboarding unit is loaded into the same slot.
                if (AdsHelper.pendingNativeAd != null)
                {
                    Log.d("dffgh","initializeAds: show native ad ")
                    adMobManager.nativeAdLoader.showNativeAd(
                        adConfig,
                        adsIds.getNativeOnboardingAdUnitId()
                    )
                }
                else
                {
                    adMobManager.nativeAdLoader.loadAdIntoView(adsIds.getNativeOnboardingAdUnitId(), adConfig, callback = { success ->

                    })
                }
            }
            0 -> {
                binding?.adMobNative?.root?.visibility = View.GONE
                val bannerFrame = binding?.lytAdMobNativeBanner?.adFrame

                if (!isProUser && bannerFrame!=null)
                {
                    // Falls back to a fixed id when the config gives none; the call below
                    // evaluates the same expression again instead of using this value.
                    val MRECAdId = adsIds.config.adsConfig?.bannerAdIdOnBoarding ?: "ca-app-pub-0000000000000000/0000000000"
                    Log.d("sds",MRECAdId)
                    adMobManager.bannerLoader.loadMediumRectangle(
                        this,
                        bannerFrame,
                        binding?.lytAdMobNativeBanner?.shimmerLayout,
                        adsIds.config.adsConfig?.bannerAdIdOnBoarding ?: "ca-app-pub-0000000000000000/0000000000"
                    )

                } else {
                    binding?.lytAdMobNativeBanner?.root?.visibility = View.GONE
                }
            }
            else -> {
                binding?.lytAdMobNativeBanner?.root?.visibility = View.GONE
                val adConfig = createNativeAdBuilder(this)

                // Same handling as the toggle value 1 branch: reuse a pending native ad or load a
                // new one.
                if (AdsHelper.pendingNativeAd != null)
                {
                    Log.d("dffgh","initializeAds: show native ad ")
                    adMobManager.nativeAdLoader.showNativeAd(
                        adConfig,
                        adsIds.getNativeOnboardingAdUnitId()
                    )
                }
                else
                {
                    adMobManager.nativeAdLoader.loadAdIntoView(adsIds.getNativeOnboardingAdUnitId(), adConfig, callback = { success ->

                    })
                }

            }
        }

        // Errors while building the dialog are logged and recorded in Crashlytics instead of
        // stopping onCreate, leaving exitDialog null.
        runCatching {
            val dialogView = AdsDialogExitLayoutBinding.inflate(layoutInflater)

            if(isProUser)
            {
                dialogView.bannerAd.root.visibility = View.GONE


            }
            else
            {
                // Uses the exit banner id from the config, or a fixed fallback when it is missing.
                val MRECAdId = adsIds.config.adsConfig?.bannerExitId ?: "ca-app-pub-0000000000000000/0000000000"

                val bannerContainer = dialogView.bannerAd.adFrame

                val shimmer = dialogView.bannerAd.shimmerLayout
                adMobManager.bannerLoader.loadMediumRectangle(this, bannerContainer, shimmer, MRECAdId)

            }

            // Built once here and reused, so its banner is requested a single time per activity
            // rather than on each back press.
            val dialog = AlertDialog.Builder(this).create()
            exitDialog = dialog
            dialog.setView(dialogView.root)

            // Yes closes this activity and those below it in the task through finishAffinity; No
            // only dismisses the dialog.
            dialogView.dialogYes.setOnClickListener { exitDialog?.dismiss(); finishAffinity() }
            dialogView.dialogNo.setOnClickListener { exitDialog?.dismiss() }
        }.onFailure {
            Log.e("TAG", "prepareExitDialog: ${it.message}")
            FirebaseCrashlytics.getInstance().recordException(it)
        }

        // The callback is enabled from the start, so the default back behaviour never runs on this
        // screen and the activity only closes through the dialog or by finishing onboarding.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                exitDialog?.show()
            }
        })

        binding?.vpOnboard?.let { viewPager ->
            val pagerAdapter = OnBoardPagerAdapter()
            val pagerItems = mutableListOf<OnBoardItem>()

            // The adapter keeps the same list object, so the pages added below are in place before
            // the adapter is attached at the end of this block.
            pagerAdapter.context = this
            pagerAdapter.items = pagerItems

            pagerItems.add(
                OnBoardItem(
                    R.drawable.im_flash_light_on,
                    getString(R.string.msg_onboard_1)
                )
            )
            pagerItems.add(
                OnBoardItem(
                    R.drawable.im_flash_light_blink,
                    getString(R.string.msg_onboard_2)
                )
            )
            pagerItems.add(
                OnBoardItem(
                    R.drawable.im_flash_sos,
                    getString(R.string.msg_onboard_3)
                )
            )

            viewPager.adapter = pagerAdapter
        }

        binding?.run {
            // The indicator is attached after the adapter is set, so it can take its page count
            // from the pager.
            vpOnboard?.let { viewPager ->
                dotsIndicator?.let { indicator ->
                    indicator.attachTo(viewPager)
                }
            }
        }


        binding?.vpOnboard?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // Runs for swipes as well as button taps, so the label follows whichever way the page
            // changed.
            override fun onPageSelected(position: Int) {
                // Every page but the last says "next"; the last one says get_started.
                if (position != LAST_PAGE){
                    binding?.tvTextStart?.text = getString(R.string.title_turn_on_flashlight)
                }else{
                    binding?.tvTextStart?.text = getString(R.string.get_started)
                }
            }

            override fun onPageScrollStateChanged(state: Int) {

            }

        })

        // From page 0, two taps reach page 2 (LAST_PAGE) and a third calls finishOnboarding; since
        // the check reads the live currentItem, a swipe to the last page also makes the next tap
        // finish.
        binding?.tvTextStart?.setOnClickListener {
            // The button moves to the next page and finishes onboarding on the last one.
            if (binding?.vpOnboard?.currentItem != LAST_PAGE)
                binding?.vpOnboard?.currentItem = binding!!.vpOnboard.currentItem + 1
            else
                finishOnboarding()
        }
    }

    /**
     * Needs binding to be set and to contain the native slot, otherwise the !! throws; it packs
     * the native layout, that slot's frame and shimmer, five fixed flags and the device language
     * and country into one request config.
     */
    private fun createNativeAdBuilder(context: Context): AdRequestConfig {
        Log.d("dffgh", "getNativeAdBuilder: native ad loaded ")
        val adFrame = binding?.adMobNative!!.adFrame
        val shimmer = binding?.adMobNative!!.shimmerLayout
        val country = DeviceUtils.getCountry(context)
        val language = DeviceUtils.getLanguage(context)

        return AdRequestConfig(
            R.layout.layout_admob_native,
            adFrame,
            shimmer,
            false,
            true,
            true,
            false,
            true,
            language,
            country
        )
    }



    /**
     * Stores IS_FIRST_TIME as false before leaving, opens MainActivity with fromOnboarding set to
     * true, then finishes so back does not return to this screen.
     */
    fun finishOnboarding() {
        sharedPrefHelper.putBoolean("IS_FIRST_TIME", false)
        startActivity(Intent(this, MainActivity::class.java).putExtra("fromOnboarding", true))
        finish()
    }

    companion object {
        const val DEFAULT_VALUE = 0
        /**
         * Index of the third and final page; it has to equal the number of items added to the
         * adapter minus one.
         */
        private const val LAST_PAGE = 2
    }
}
