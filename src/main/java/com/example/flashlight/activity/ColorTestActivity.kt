/*
 * Runs a full-screen colour background screen with a banner ad. onCreate looks up every required
 * child view and builds the binding, logs analytics and records the window flags. It then loads
 * the banner, wires the buttons and seek bar and calls startCycling. startCycling and stopCycling
 * share the patternActive, cyclingStarted, colorIndex and colorJob state and both repaint views
 * through binding, so they may only run between onCreate's assignment and onDestroy's clearing.
 * onStop writes back the window flags captured in onCreate and calls stopCycling, and onDestroy
 * detaches the back-press callback and drops the binding.
 */
package com.example.flashlight.activity

import ads.AdMobManager
import app.flashlight.AdIds
import analytics.AnalyticsManager
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import app.callbacks.ScreenBackPressedCallback
import dagger.hilt.android.AndroidEntryPoint
import databinding.ColorTestBinding
import databinding.AdBannerBinding
import javax.inject.Inject
import app.callbacks.ColorTestClickListener
import app.callbacks.SeekBarListener
import kotlinx.coroutines.Job
import ads.util.AdsHelper

@AndroidEntryPoint(BaseActivity::class)
class ColorTestActivity : Hilt_ColorTestActivity() {

    /**
     * Assigned only on onCreate's success path and set to null in onDestroy. Every binding!! below
     * relies on that window.
     */
    var binding: ColorTestBinding? = null

    // Logic State
    var running = false
    lateinit var backPressedCallback: ScreenBackPressedCallback
    /**
     * Stays null if the window or its attributes were absent in onCreate, and onStop then skips
     * the restore.
     */
    var savedWindowFlags: Int? = null

    // Animation State
    var patternActive = false
    /**
     * Only stopCycling reads this flag. When it is true, the job is cancelled and cleared, and
     * otherwise colorJob is left as it is.
     */
    var cyclingStarted = false
    /**
     * Indexes colorBackgrounds, so valid values are 0 to 18 for the 19 entries.
     */
    var colorIndex = 0

    var colorJob: Job? = null

    @Inject
    lateinit var adsIds: AdIds

    // AdMob Manager
    @Inject
    lateinit var adMobManager: AdMobManager

    @Inject
    lateinit var analyticsManager: AnalyticsManager

    /**
     * Nineteen drawable resource ids, in display order. startCycling applies the entry at
     * colorIndex to the root with setBackgroundResource.
     */
    val colorBackgrounds = listOf(
        2131231053,
        2131231064,
        2131231065,
        2131231066,
        2131231067,
        2131231068,
        2131231069,
        2131231070,
        2131231071,
        2131231054,
        2131231055,
        2131231056,
        2131231057,
        2131231058,
        2131231059,
        2131231060,
        2131231061,
        2131231062,
        2131231063
    )


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val view = layoutInflater.inflate(2131558432, null, false)
        // Each lookup first records its id in missingId, so a null result makes the final throw
        // report that id.
        var missingId = 2131362008
        val headerIcon = AdsHelper.findViewInTree(2131362008, view) as ImageView?
        if (headerIcon != null) {
            missingId = 2131362220
            val colorFrame = AdsHelper.findViewInTree(2131362220, view) as ConstraintLayout?
            if (colorFrame != null) {
                missingId = 2131362261
                // The view found here is only checked for presence and is not kept in the binding.
                if ((AdsHelper.findViewInTree(2131362261, view) as Guideline?) != null) {
                    missingId = 2131362273
                    val colorSeekBar = AdsHelper.findViewInTree(2131362273, view) as SeekBar?
                    if (colorSeekBar != null) {
                        missingId = 2131362296
                        val adView = AdsHelper.findViewInTree(2131362296, view)
                        if (adView != null) {
                            // The banner container is wrapped in its own binding, and loadBanner
                            // later reads adFrame and shimmerLayout from it.
                            val adBanner = AdBannerBinding.bind(adView)
                            missingId = 2131362618
                            val playPauseButton = AdsHelper.findViewInTree(2131362618, view) as ImageView?
                            if (playPauseButton != null) {
                                val root = view as ConstraintLayout
                                missingId = 2131362775
                                val colorLayout = AdsHelper.findViewInTree(2131362775, view) as ConstraintLayout?
                                if (colorLayout != null) {
                                    missingId = 2131362776
                                    // As with the earlier guideline, this layout must exist but is
                                    // not stored in the binding.
                                    if ((AdsHelper.findViewInTree(2131362776, view) as ConstraintLayout?) != null) {
                                        missingId = 2131362801
                                        val patternButton = AdsHelper.findViewInTree(2131362801, view) as ImageView?
                                        if (patternButton != null) {
                                            missingId = 2131362857
                                            val stopButton = AdsHelper.findViewInTree(2131362857, view) as ImageView?
                                            if (stopButton != null) {
                                                missingId = 2131362911
                                                val titleText = AdsHelper.findViewInTree(2131362911, view) as TextView?
                                                if (titleText != null) {
                                                    missingId = 2131362915
                                                    val toolbarLayout =
                                                        AdsHelper.findViewInTree(2131362915, view) as ConstraintLayout?
                                                    if (toolbarLayout != null) {
                                                        // The root layout fills both the binding root and a
                                                        // separate view slot, so root and that slot are the
                                                        // same view.
                                                        binding = ColorTestBinding(
                                                            root, headerIcon, colorFrame, colorSeekBar, adBanner,
                                                            playPauseButton, root, colorLayout, patternButton,
                                                            stopButton, titleText, toolbarLayout
                                                        )
                                                        setContentView(root)
                                                        setEdgeToEdgeContentView(binding!!.root)

                                                        analyticsManager.logEvent("opened", "ColorTestActivity")

                                                        // Remember the window flags so they can be restored in onStop
                                                        savedWindowFlags = window?.attributes?.flags

                                                        // The banner is loaded into the ad frame, with the
                                                        // shimmer layout passed alongside it and the unit id
                                                        // supplied by the injected AdIds.
                                                        adMobManager.bannerLoader.loadBanner(
                                                            this,
                                                            (binding!!.adBanner as AdBannerBinding).adFrame,
                                                            (binding!!.adBanner as AdBannerBinding).shimmerLayout,
                                                            adsIds.getBannerAdUnitId()
                                                        )

                                                        // =================== UI Listeners ===================
                                                        binding!!.playPauseButton.setOnClickListener(ColorTestClickListener(this, 0))
                                                        (binding!!.patternButton as ImageView).setOnClickListener(ColorTestClickListener(this, 1))
                                                        (binding!!.stopButton as ImageView).setOnClickListener(ColorTestClickListener(this, 2))

                                                        (binding!!.colorSeekBar as SeekBar).setOnSeekBarChangeListener(SeekBarListener(this, 0))

                                                        binding!!.headerIcon.setOnClickListener(ColorTestClickListener(this, 3))

                                                        // Runs only after the binding is assigned and the
                                                        // listeners are wired, since startCycling
                                                        // dereferences binding.
                                                        startCycling()

                                                        // Initialize Back Press Handler
                                                        backPressedCallback = ScreenBackPressedCallback(this, 3)
                                                        onBackPressedDispatcher.addCallback(this, backPressedCallback)
                                                        // Returning here skips the throw reached when any
                                                        // lookup failed.
                                                        return
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The callback is removed explicitly before the binding is dropped.
        backPressedCallback.remove()
        binding = null
        Log.d("Transition", "onDestroy called")
    }

    override fun onResume() {
        // Adds nothing to the superclass, so state cleared by stopCycling in onStop is not set
        // back up here.
        super.onResume()
    }


    override fun onStop() {
        super.onStop()
        // This restores the flags saved in onCreate. FLAG_LAYOUT_NO_LIMITS is cleared first, then
        // the saved value overwrites attributes.flags and is applied to the window.
        savedWindowFlags?.let { flags ->
            window?.let { win ->
                val attributes = win.attributes
                win.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
                attributes.flags = flags
                win.attributes = attributes
            }
        }

        // onStop precedes onDestroy, so binding is still non-null when stopCycling dereferences
        // it.
        stopCycling()
        Log.d("Transition", "onStop called")
    }

    // =================================================================
    // ========================= Logic Methods =========================
    // =================================================================


    fun startCycling() {
        // Resetting first clears any running job and restores the default button images. The lines
        // below then override patternActive and the play/pause image.
        stopCycling()
        patternActive = true
        (binding!!.colorSeekBar as SeekBar).visibility = View.VISIBLE
        (binding!!.stopButton as ImageView).visibility = View.VISIBLE
        // This replaces the image stopCycling just set, so after startCycling the play/pause
        // button shows this drawable.
        binding!!.playPauseButton.setImageResource(2131231150)
        // All three views are cleared to transparent before the root is repainted, so only the
        // root carries a colour afterwards.
        resetBackgrounds()
        // Start from the first color
        colorIndex = 0
        // With colorIndex 0, this applies the first of the 19 drawables to the root view.
        binding!!.root.setBackgroundResource(colorBackgrounds[colorIndex])
    }

    fun stopCycling() {
        patternActive = false
        // A job is cancelled only when cyclingStarted is true. If a job exists while the flag is
        // false, it is left running.
        if (cyclingStarted) {
            cyclingStarted = false
            colorJob?.cancel()
            colorJob = null
        }
        // The play/pause and pattern buttons are reset to fixed images whether or not a cycle was
        // running.
        binding!!.playPauseButton.setImageResource(2131231149)
        (binding!!.patternButton as ImageView).setImageResource(2131231165)
        resetBackgrounds()
    }

    fun resetBackgrounds() {
        // The root and both colour containers are cleared together, so no earlier colour survives
        // on any of them.
        binding!!.root.setBackgroundColor(Color.TRANSPARENT)
        binding!!.colorFrame.setBackgroundColor(Color.TRANSPARENT)
        binding!!.colorLayout.setBackgroundColor(Color.TRANSPARENT)
    }

    companion object {
        const val initialValue = 0
    }
}
