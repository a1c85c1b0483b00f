/*
 * Drives the device torch with a saved pattern name and gap, and shows a native ad. onCreate looks
 * up every required child view and builds the binding. It then picks the first camera id, loads
 * the pattern and gap from preferences into the text views and seek bar, wires the listeners and
 * requests the ad. startPattern clears the main-thread handler and turns the torch off through
 * stopTorch, then posts one task chosen by the pattern name. toggleTorch flips the torch together
 * with the torchOn flag that stopTorch reads.
 */
package com.example.flashlight.activity

import ads.AdMobManager
import app.nativead.AdRequestConfig
import app.flashlight.AdIds
import utils.DeviceUtils
import analytics.AnalyticsManager
import android.content.Context
import android.hardware.camera2.CameraManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.button.MaterialButton
import dagger.hilt.android.AndroidEntryPoint
import databinding.AdBannerBinding
import databinding.FlashingTypeBinding
import javax.inject.Inject
import app.callbacks.BooleanCallback
import app.callbacks.FlashBlinkTask
import app.callbacks.FlashingTypeClickListener
import app.callbacks.SeekBarListener
import app.flashlight.FlashlightManager
import prefs.SharedPrefHelper
import ads.util.AdsHelper

@AndroidEntryPoint(BaseActivity::class)
class FlashingTypeActivity : Hilt_FlashingTypeActivity() {

    lateinit var binding: FlashingTypeBinding
    /**
     * Assigned in onCreate. stopTorch reads it only while torchOn is true, so it is not touched
     * before a torch change has succeeded.
     */
    lateinit var cameraManager: CameraManager
    /**
     * Holds the first id reported by the camera service, and every setTorchMode call uses it with
     * !!.
     */
    var cameraId: String? = null
    /**
     * Tracks this activity's last successful setTorchMode call, not the system torch state. It
     * changes only after that call returns without an exception.
     */
    var torchOn = false
    var patternRunning = false

    /**
     * Bound to the main looper, so posted tasks run on the UI thread. stopTorch removes all of
     * them at once.
     */
    @JvmField val handler = Handler(Looper.getMainLooper())
    /**
     * Compared in startPattern with exact, case-sensitive strings, so only "Remix" and
     * "Continuous" post a task.
     */
    var flashingType = "Continuous"
    @JvmField var flashGapDuration = 500L // default

    @Inject
    lateinit var adsIds: AdIds

    // AdMob Manager
    @Inject
    lateinit var adMobManager: AdMobManager

    @Inject
    lateinit var sharedPrefHelper: SharedPrefHelper

    @Inject
    lateinit var adsLoader: AdMobManager


    @Inject
    lateinit var analyticsManager: AnalyticsManager

    @Inject
    lateinit var flashlightManager: FlashlightManager


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val view = layoutInflater.inflate(2131558434, null, false)
        // missingId follows the current lookup, so the throw at the end names whichever view came
        // back null.
        var missingId = 2131361906
        val typeLabel = AdsHelper.findViewInTree(2131361906, view) as TextView?
        if (typeLabel != null) {
            missingId = 2131362008
            val headerIcon = AdsHelper.findViewInTree(2131362008, view) as ImageView?
            if (headerIcon != null) {
                missingId = 2131362231
                val typeLayout = AdsHelper.findViewInTree(2131362231, view) as ConstraintLayout?
                if (typeLayout != null) {
                    missingId = 2131362233
                    val typeText = AdsHelper.findViewInTree(2131362233, view) as TextView?
                    if (typeText != null) {
                        missingId = 2131362234
                        val typeHint = AdsHelper.findViewInTree(2131362234, view) as TextView?
                        if (typeHint != null) {
                            missingId = 2131362296
                            val adView = AdsHelper.findViewInTree(2131362296, view)
                            if (adView != null) {
                                // The ad container is bound separately, and its adFrame and
                                // shimmerLayout are later handed to the native ad config.
                                val adBanner = AdBannerBinding.bind(adView)
                                missingId = 2131362715
                                val gapLabel = AdsHelper.findViewInTree(2131362715, view) as TextView?
                                if (gapLabel != null) {
                                    missingId = 2131362777
                                    val gapSeekBar = AdsHelper.findViewInTree(2131362777, view) as SeekBar?
                                    if (gapSeekBar != null) {
                                        missingId = 2131362821
                                        val gapLayout = AdsHelper.findViewInTree(2131362821, view) as ConstraintLayout?
                                        if (gapLayout != null) {
                                            missingId = 2131362885
                                            val settingsButton = AdsHelper.findViewInTree(2131362885, view) as MaterialButton?
                                            if (settingsButton != null) {
                                                missingId = 2131362911
                                                val titleText = AdsHelper.findViewInTree(2131362911, view) as TextView?
                                                if (titleText != null) {
                                                    missingId = 2131362915
                                                    val toolbarLayout =
                                                        AdsHelper.findViewInTree(2131362915, view) as ConstraintLayout?
                                                    if (toolbarLayout != null) {
                                                        // The cast is reached only after every lookup
                                                        // succeeded.
                                                        val root = view as ConstraintLayout
                                                        binding = FlashingTypeBinding(
                                                            root, typeLabel, headerIcon, typeLayout, typeText, typeHint,
                                                            adBanner, gapLabel, gapSeekBar, gapLayout, settingsButton,
                                                            titleText, toolbarLayout
                                                        )
                                                        setContentView(root)
                                                        setEdgeToEdgeContentView(binding.root)

                                                        analyticsManager.logEvent("opened", "FlashingTypeActivity")

                                                        cameraManager = getSystemService(Context.CAMERA_SERVICE) as CameraManager
                                                        // Requires the device to report at least one camera.
                                                        // Indexing an empty id array throws.
                                                        cameraId = cameraManager.cameraIdList[0]

                                                        // Load saved state
                                                        flashingType = sharedPrefHelper.getString("flashingType", "Continuous") ?: "Continuous"
                                                        flashGapDuration = sharedPrefHelper.getInt("flashGapDuration", 500).toLong()

                                                        binding.typeText.text = flashingType

                                                        // This maps the gap to seek bar progress, capped at
                                                        // 100. A 500 ms gap gives (500 - 50) / 4.5 = 100,
                                                        // and 200 ms gives 150 / 4.5 = 33.3, truncated to
                                                        // 33. Gaps under 50 ms give a negative value,
                                                        // because only an upper cap is applied.
                                                        val initialSeekBarProgress = (((flashGapDuration - 50) / 4.5).toInt())
                                                            .coerceAtMost(100)
                                                        binding.gapSeekBar.progress = initialSeekBarProgress


                                                        // The text shows the raw milliseconds, not the seek
                                                        // bar progress.
                                                        binding.gapValueText.text = flashGapDuration.toString()

                                                        Log.d(
                                                            "FlashingType",
                                                            "Loaded state - Type: $flashingType, Gap: $flashGapDuration, Progress: $initialSeekBarProgress"
                                                        )

                                                        // Listeners
                                                        binding.startButton.setOnClickListener(FlashingTypeClickListener(this, 1))

                                                        binding.stopButton.setOnClickListener(FlashingTypeClickListener(this, 2))

                                                        // This reuses the seek bar listener class, with an
                                                        // argument different from the one ColorTestActivity
                                                        // passes.
                                                        binding.gapSeekBar.setOnSeekBarChangeListener(SeekBarListener(this, 1))

                                                        binding.settingsButton.setOnClickListener(FlashingTypeClickListener(this, 0))

                                                        // Native ad
                                                        val adFrame = binding.adBanner.adFrame
                                                        val shimmerLayout = binding.adBanner.shimmerLayout
                                                        // The country and language codes are read from the
                                                        // device and passed as the last two fields of the ad
                                                        // config.
                                                        val countryCode = DeviceUtils.getCountryCode(this)
                                                        val languageCode = DeviceUtils.getLanguageCode(this)
                                                        val config = AdRequestConfig(
                                                            2131558621,
                                                            adFrame,
                                                            shimmerLayout,
                                                            false,
                                                            true,
                                                            true,
                                                            false,
                                                            true,
                                                            languageCode,
                                                            countryCode
                                                        )

                                                        // The unit id and the config built above are passed
                                                        // together. The BooleanCallback tag is 1.
                                                        adMobManager.nativeAdLoader.loadAdIntoView(adsIds.getNativeAdUnitId(), config, BooleanCallback(1))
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
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes any pending handler tasks and turns off a torch this activity lit before the
        // screen goes away.
        stopTorch()
    }


    fun startPattern() {
        // Clearing the handler first leaves only the task posted below queued, and the torch
        // starts from off.
        stopTorch()
        Log.d("FlashingType", "Starting pattern: $flashingType, gap: $flashGapDuration")

        when (flashingType) {
            "Remix" -> {
                // The task is posted rather than run directly, so it executes on the main looper
                // after startPattern returns.
                handler.post(FlashBlinkTask(this, 0))
            }

            "Continuous" -> {
                handler.post(FlashBlinkTask(this, 1))
            }

            else -> {
                // An unrecognised name only logs. Since stopTorch already ran, the torch stays
                // off.
                Log.e("FlashingType", "Unknown type: $flashingType")
            }
        }
    }

    fun stopTorch() {
        // A null token removes every callback and message queued on this handler, whatever posted
        // it.
        handler.removeCallbacksAndMessages(null)
        // Guarding on torchOn means cameraManager is never read when no torch change has succeeded
        // yet.
        if (torchOn) {
            try {
                cameraManager.setTorchMode(cameraId!!, false)
                // The flag is cleared only after setTorchMode succeeds. If it throws, torchOn
                // stays true and the stack trace is printed.
                torchOn = false
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    companion object {
        const val initialValue = 0

        @JvmStatic
        fun toggleTorch(activity: FlashingTypeActivity) {
            try {
                // The flag, not a query of the hardware, decides the direction. With torchOn
                // false, the torch is set on and the flag becomes true.
                if (activity.torchOn) {
                    activity.cameraManager.setTorchMode(activity.cameraId!!, false)
                    activity.torchOn = false
                } else {
                    activity.cameraManager.setTorchMode(activity.cameraId!!, true)
                    activity.torchOn = true
                }
            } catch (e: Exception) {
                // Any exception from setTorchMode leaves torchOn unchanged, so the next call tries
                // the same direction again.
                e.printStackTrace()
            }
        }
    }
}
