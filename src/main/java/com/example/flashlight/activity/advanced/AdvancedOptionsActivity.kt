/*
 * Shows the advanced flashlight settings and keeps them in two-way sync with
 * AdvancedOptionsViewModel. Switches and the seek bar write user changes into the view model. Each
 * of the eight LiveData streams is observed and passed to AdvancedOptionsViewUpdater with its own
 * index, 0 to 7, so the views reflect the stored values. The timer start and end buttons open the
 * same TimerDialogFragment, told which time to edit by a boolean argument. A banner ad is loaded
 * into the layout's ad frame last.
 */
package com.example.flashlight.activity.advanced

import com.example.flashlight.activity.BaseActivity
import ads.AdMobManager
import analytics.AnalyticsManager
import app.callbacks.SeekBarListener
import app.flashlight.AdIds
import app.flashlight.advanced.AdvancedOptionsViewModel
import app.flashlight.advanced.AdvancedOptionsViewUpdater
import binding.AdvancedOptionsBinding
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import javax.inject.Inject

/**
 * Hilt injects the fields below during super.onCreate, which is why onCreate calls that first.
 */
@dagger.hilt.android.AndroidEntryPoint(BaseActivity::class)
class AdvancedOptionsActivity : Hilt_AdvancedOptionsActivity() {

    @Inject
    lateinit var analyticsManager: AnalyticsManager

    @Inject
    lateinit var admobManager: AdMobManager

    @Inject
    lateinit var adsIds: AdIds

    /**
     * Assigned in onCreate; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var binding: AdvancedOptionsBinding
    /**
     * Scoped to the activity and kept across configuration changes, so observers added after a
     * rotation receive the current values again.
     */
    val viewModel: AdvancedOptionsViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        binding = AdvancedOptionsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setEdgeToEdgeContentView(binding.root)

        analyticsManager.logEvent("opened", "AdvancedOptionsActivity")

        // Going through the dispatcher makes this button behave like system back, including any
        // registered back callbacks.
        val backButtonClickListener = View.OnClickListener {
            onBackPressedDispatcher.onBackPressed()
        }
        binding.backButton.setOnClickListener(backButtonClickListener)

        // Keep the views in sync with the view model
        viewModel.numberOfFlashes.observe(this, Observer { numberOfFlashes ->
            AdvancedOptionsViewUpdater(this, 0)(numberOfFlashes)
        })

        // Each observer is bound to this activity's lifecycle and builds a new updater for every
        // emitted value.
        viewModel.flashAlert.observe(this, Observer { alertIcon ->
            AdvancedOptionsViewUpdater(this, 1)(alertIcon)
        })

        viewModel.enableFlashRingtone.observe(this, Observer { enableRingtone ->
            AdvancedOptionsViewUpdater(this, 2)(enableRingtone)
        })

        viewModel.enableFlashVibrate.observe(this, Observer { enableVibrate ->
            AdvancedOptionsViewUpdater(this, 3)(enableVibrate)
        })

        viewModel.enableFlashMute.observe(this, Observer { enableMute ->
            AdvancedOptionsViewUpdater(this, 4)(enableMute)
        })

        viewModel.flashlightOffTimer.observe(this, Observer { offTimer ->
            AdvancedOptionsViewUpdater(this, 5)(offTimer)
        })

        viewModel.timerStartTime.observe(this, Observer { startTime ->
            AdvancedOptionsViewUpdater(this, 6)(startTime)
        })

        viewModel.timerEndTime.observe(this, Observer { endTime ->
            AdvancedOptionsViewUpdater(this, 7)(endTime)
        })

        // The seek bar listener is created with this activity and its own index, like the updaters
        // above.
        binding.seekBar.setOnSeekBarChangeListener(SeekBarListener(this, 2))


        // An OnCheckedChangeListener fires whenever the checked state changes, including changes
        // made from code, not only user taps.
        binding.flashAlertSwitch.setOnCheckedChangeListener { _, isChecked ->
            viewModel.setFlashAlert(isChecked)
        }
        binding.ringtoneSwitch.setOnCheckedChangeListener { _, isChecked ->
            viewModel.setEnableFlashRingtone(isChecked)
        }
        binding.vibrateSwitch.setOnCheckedChangeListener { _, isChecked ->
            viewModel.setEnableFlashVibrate(isChecked)
        }
        binding.muteSwitch.setOnCheckedChangeListener { _, isChecked ->
            viewModel.setEnableFlashMute(isChecked)
        }

        binding.timerSwitch.setOnCheckedChangeListener { _, isChecked ->
            viewModel.setFlashlightOffTimer(isChecked)

        }
        // A fragment's tag is null before it is added, so show() receives a null tag here.
        binding.timerStartButton.setOnClickListener(){
            val args = Bundle().apply {
                putBoolean(TimerDialogFragment.ARG_IS_START_TIME, true)
            }
            val dialogFragment = TimerDialogFragment().apply { arguments = args }
            dialogFragment.show(supportFragmentManager, dialogFragment.tag)
        }
        // Same dialog as the start button, but ARG_IS_START_TIME false makes it edit the end time.
        binding.timerEndButton.setOnClickListener(){
            val args = Bundle().apply {
                putBoolean(TimerDialogFragment.ARG_IS_START_TIME, false)
            }
            val dialogFragment = TimerDialogFragment().apply { arguments = args }
            dialogFragment.show(supportFragmentManager, dialogFragment.tag)

        }

        // The shimmer layout is passed with the frame so the loader can show a placeholder while
        // the banner loads.
        admobManager.bannerLoader.loadBanner(
            activity = this,
            container = binding.adBanner.adFrame,
            bannerShimmerFrameLayout = binding.adBanner.shimmerLayout,
            bannerId = adsIds.getBannerAdUnitId()
        )

    }

}
