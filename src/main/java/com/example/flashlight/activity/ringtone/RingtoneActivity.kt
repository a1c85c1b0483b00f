/*
 * Runs a screen for getting a ringtone from an audio file, from the system ringtone picker or from
 * text-to-speech, with its state held in RingtoneViewModel. onCreate inflates the view binding,
 * wires the click handlers, loads a native ad into the shimmer frame and observes three LiveData
 * values. These values drive the input text, the create button's opacity and which controls are
 * enabled while a ringtone is being created. Results from both activity-result launchers go to
 * RingtoneResultListener, and the play and create clicks go to RingtoneClickListener.
 */
package com.example.flashlight.activity.ringtone

import com.example.flashlight.activity.BaseActivity
import ads.AdMobManager
import analytics.AnalyticsManager
import android.content.Intent
import android.media.RingtoneManager
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import binding.ActivityRingtoneBinding
import com.example.flashlight.R
import dagger.hilt.android.AndroidEntryPoint
import app.flashlight.AdIds
import javax.inject.Inject
import app.nativead.AdRequestConfig
import app.ringtone.RingtoneViewModel
import app.ringtone.RingtoneClickListener
import app.ringtone.RingtoneResultListener
import utils.DeviceUtils

@AndroidEntryPoint(BaseActivity::class)
class RingtoneActivity : Hilt_RingtoneActivity() {

    @Inject
    lateinit var adsIds: AdIds

    @Inject
    lateinit var adMobManager: AdMobManager

    @Inject
    lateinit var analyticsManager: AnalyticsManager

    val viewModel: RingtoneViewModel by viewModels()
    lateinit var binding: ActivityRingtoneBinding

    /**
     * Registered as a field initializer because registerForActivityResult must be called before
     * the activity is started. Both launchers build the same listener type and differ only in the
     * integer they pass it.
     */
    val audioPickLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            RingtoneResultListener(this, 0).onActivityResult(it)
        }

    private val ringtonePickerLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            RingtoneResultListener(this, 1).onActivityResult(it)
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityRingtoneBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setEdgeToEdgeContentView(binding.root)
        analyticsManager.logEvent("opened", "RingtoneActivity")

        binding.ctlRTBack.setOnClickListener {
            viewModel.setRingtoneName("")
            finish()
        }

        binding.ctlRTSelectFM.setOnClickListener {
            audioPickLauncher.launch(Intent(Intent.ACTION_GET_CONTENT).apply {
                addCategory(Intent.CATEGORY_OPENABLE)
                type = "audio/*"
            })
        }

        binding.ctlRTCreateRingtone.setOnClickListener {
            // There are three outcomes: create only when TTS already reports ready, otherwise
            // check TTS availability if permission is held, otherwise request permission. After
            // permission or TTS setup completes, the user has to tap again to actually create.
            if (viewModel.isTtsReady.value == true)
                RingtoneClickListener(this, 3).onClick(it)
            else if (viewModel.hasPermission(this))
                viewModel.checkTtsAvailability(this)
            else
                viewModel.requestPermission(this)
        }

        binding.playButton.setOnClickListener(RingtoneClickListener(this, 2))

        binding.ctlRTDefaultSound.setOnClickListener {
            openRingtonePicker()
        }

        val shimmer = binding.tlRTNative
        val country = DeviceUtils.getCountryCode(this)
        val locale = DeviceUtils.getLocaleCode(this)
        val adRequest =
            AdRequestConfig(R.layout.ad_unified, shimmer.adFrame, shimmer.shimmerLayout, false, true, true, false, true, locale, country)

        adMobManager.nativeAdLoader.loadAdIntoView(
            adsIds.getNativeAdUnitId(),
            adRequest,
        ) { }

        viewModel.currentRingtoneName.observe(this) {
            binding.edtRTInput.setText(it)
            // Moves the cursor to the end of the new text, so for "Hello" the selection index is
            // 5.
            binding.edtRTInput.setSelection(it.length)
        }

        viewModel.isTtsReady.observe(this) {
            // Dims the button to 0.6 unless TTS is ready and permission is held. Permission is
            // read only when isTtsReady emits, and the button stays clickable either way because
            // the click handler decides what to do.
            binding.ctlRTCreateRingtone.alpha =
                if (it && viewModel.hasPermission(this)) 1f else 0.6f
        }

        // While creation runs, the input and the three source buttons are disabled and the
        // progress bar is shown. The play button is not touched.
        viewModel.isCreatingRingtone.observe(this) {
            binding.edtRTInput.isEnabled = !it
            binding.ctlRTCreateRingtone.isEnabled = !it
            binding.ctlRTSelectFM.isEnabled = !it
            binding.ctlRTDefaultSound.isEnabled = !it
            binding.pbRT.visibility = if (it) View.VISIBLE else View.GONE
        }
    }

    fun openRingtonePicker() {
        // Starting the picker can throw, for example ActivityNotFoundException when no app handles
        // ACTION_RINGTONE_PICKER, so any exception is shown as a short toast.
        try {
            val intent = Intent(RingtoneManager.ACTION_RINGTONE_PICKER).apply {
                putExtra(
                    RingtoneManager.EXTRA_RINGTONE_TYPE,
                    RingtoneManager.TYPE_RINGTONE
                )
                putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, "Select Ringtone")
                putExtra(
                    RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT,
                    false
                )
                // The picker list hides the silent entry and shows the default entry.
                putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true)
            }

            ringtonePickerLauncher.launch(intent)
        } catch (e: Exception) {
            Toast.makeText(this, "Failed to open ringtone picker: ${e.message}", Toast.LENGTH_SHORT)
                .show()
        }
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }

}
