/*
 * Drives a flashlight home screen: it builds its view binding by hand, turns a dial from
 * accelerometer and magnetometer readings, and routes button and slider events to
 * HomeClickListener and SliderChangeListener, which call back into the public methods here. Mode
 * and power state live in FlashlightManager. loadState copies that state into lightOn, sosMode and
 * blinkMode and redraws the icons, and savePreferences writes it to the FlashlightPrefs file.
 * onViewCreated must run before onResume because it sets the sensorManager that onResume and
 * onPause use. The binding is readable only between onCreateView and onDestroyView.
 */
package com.example.flashlight.fragment

import ads.AdMobManager
import analytics.AnalyticsManager
import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.media.MediaPlayer
import android.os.Build
import android.os.Bundle
import android.os.VibrationEffect
import android.os.Vibrator
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.edit
import androidx.fragment.app.Fragment
import ads.util.AdsHelper
import androidx.activity.addCallback
import androidx.lifecycle.lifecycleScope
import com.example.flashlight.databinding.AdsDialogExitLayoutBinding
import com.google.firebase.crashlytics.FirebaseCrashlytics
import kotlinx.coroutines.launch
import utils.DeviceUtils
import binding.FragmentHomeBinding
import app.callbacks.SliderChangeListener
import com.example.flashlight.R
import com.google.android.material.slider.Slider
import dagger.hilt.android.AndroidEntryPoint
import app.ui.listeners.HomeClickListener
import app.ui.listeners.VibrationStopCoroutine
import javax.inject.Inject
import kotlin.math.roundToInt
import app.flashlight.AdIds
import app.flashlight.FlashlightManager
import prefs.SharedPrefHelper

@AndroidEntryPoint(Fragment::class)
class Home : Hilt_Home(), SensorEventListener {

    companion object {
        /**
         * Used as the zero-millisecond initial delay at the head of the vibration waveform.
         */
        private const val DEFAULT_VALUE = 0
    }

    /**
     * Non-null view of _binding. Reading it before onCreateView sets it, or after onDestroyView
     * clears it, throws, so every method that touches views needs a live view.
     */
    val binding get() =
        _binding
            ?: throw IllegalStateException("Binding is null; Fragment view not available")

    private var _binding: FragmentHomeBinding? = null

    private lateinit var sensorManager: SensorManager
    var vibrator: Vibrator? = null
    private var mediaPlayer: MediaPlayer? = null
    var vibrationModeOn = false
    var soundModeOn = false

    /**
     * Time in ms of the last sensor event that updated the dial; events less than 100 ms later are
     * skipped.
     */
    private var lastSensorTime: Long = 0L
    var sosMode: Boolean = false
    var blinkMode: Boolean = false

    /**
     * Built in onViewCreated. It stays null if that step fails before assigning it, and the back
     * callback uses a safe call on it.
     */
    var exitDialog: AlertDialog? = null

    var lightOn: Boolean = false
    /**
     * Read once in onViewCreated and copied into AdMobManager.isProUser; when true, the exit
     * dialog's banner is hidden instead of loaded.
     */
    private var isProUser: Boolean = false

    @Inject
    lateinit var adsIds: AdIds

    @Inject
    lateinit var flashlightManager: FlashlightManager

    @Inject
    lateinit var sharedPrefHelper: SharedPrefHelper

    @Inject
    lateinit var adMobManager: AdMobManager

    @Inject
    lateinit var analyticsManager: AnalyticsManager

    //for sensor
    private val gravityValues = FloatArray(3)
    /**
     * Latest raw readings from each sensor. Both start at zero and onSensorChanged fills them in
     * place; getRotationMatrix can succeed only after each has received a real reading.
     */
    private val geomagneticValues = FloatArray(3)


    /**
     * Pattern view IDs paired with their flash patterns.
     */
    val patternsByIcon: Map<Int, String> = mapOf(
        2131361861 to "1011011001101101",
        2131361865 to "1101110111011101",
        2131361862 to "1010110110101100",
        2131361871 to "1001100110011001",
        2131361858 to "1001100110011001",
        2131361874 to "1010110110101101",
        2131361860 to "1001100110011001",
        2131361873 to "0100100101001001",
        2131361855 to "1101110111011101",
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        val view = inflater.inflate(2131558497, container, false)
        // Bind the required child views; the first missing one is reported below
        var missingId = 2131361962
        // run gives a label for leaving early. Each step stores the next ID in missingId before
        // searching for it, so when a lookup returns null, return@run skips the rest with
        // missingId naming that view.
        run {
            val imageView1 = AdsHelper.findViewInTree(2131361962, view) as ImageView? ?: return@run
            missingId = 2131362021
            val cardView1 = AdsHelper.findViewInTree(2131362021, view) as CardView? ?: return@run
            missingId = 2131362058
            // Some lookups keep no result and only check that the view exists; a missing one still
            // stops the binding.
            AdsHelper.findViewInTree(2131362058, view) as ImageView? ?: return@run
            missingId = 2131362095
            AdsHelper.findViewInTree(2131362095, view) as ImageView? ?: return@run
            missingId = 2131362096
            val linearLayout1 = AdsHelper.findViewInTree(2131362096, view) as LinearLayout? ?: return@run
            missingId = 2131362097
            AdsHelper.findViewInTree(2131362097, view) as TextView? ?: return@run
            missingId = 2131362098
            val textView1 = AdsHelper.findViewInTree(2131362098, view) as TextView? ?: return@run
            missingId = 2131362099
            AdsHelper.findViewInTree(2131362099, view) as ImageView? ?: return@run
            missingId = 2131362100
            val imageView2 = AdsHelper.findViewInTree(2131362100, view) as ImageView? ?: return@run
            missingId = 2131362162
            val imageView3 = AdsHelper.findViewInTree(2131362162, view) as ImageView? ?: return@run
            missingId = 2131362163
            val linearLayout2 = AdsHelper.findViewInTree(2131362163, view) as LinearLayout? ?: return@run
            missingId = 2131362166
            val slider1 = AdsHelper.findViewInTree(2131362166, view) as Slider? ?: return@run
            missingId = 2131362167
            AdsHelper.findViewInTree(2131362167, view) as TextView? ?: return@run
            missingId = 2131362246
            val textView2 = AdsHelper.findViewInTree(2131362246, view) as TextView? ?: return@run
            missingId = 2131362572
            val cardView2 = AdsHelper.findViewInTree(2131362572, view) as CardView? ?: return@run
            missingId = 2131362578
            val textView3 = AdsHelper.findViewInTree(2131362578, view) as TextView? ?: return@run
            missingId = 2131362579
            val constraintLayout1 = AdsHelper.findViewInTree(2131362579, view) as ConstraintLayout? ?: return@run
            missingId = 2131362620
            val imageView4 = AdsHelper.findViewInTree(2131362620, view) as ImageView? ?: return@run
            missingId = 2131362691
            AdsHelper.findViewInTree(2131362691, view) as ImageView? ?: return@run
            missingId = 2131362692
            val linearLayout3 = AdsHelper.findViewInTree(2131362692, view) as LinearLayout? ?: return@run
            missingId = 2131362693
            AdsHelper.findViewInTree(2131362693, view) as TextView? ?: return@run
            missingId = 2131362694
            val imageView5 = AdsHelper.findViewInTree(2131362694, view) as ImageView? ?: return@run
            missingId = 2131362695
            val constraintLayout2 = AdsHelper.findViewInTree(2131362695, view) as ConstraintLayout? ?: return@run
            missingId = 2131362696
            AdsHelper.findViewInTree(2131362696, view) as TextView? ?: return@run
            // The inflated root itself must be a ConstraintLayout; this cast throws
            // ClassCastException rather than reaching the missing-view report.
            val rootLayout = view as ConstraintLayout
            missingId = 2131362776
            val constraintLayout3 = AdsHelper.findViewInTree(2131362776, view) as ConstraintLayout? ?: return@run
            missingId = 2131362812
            val imageView6 = AdsHelper.findViewInTree(2131362812, view) as ImageView? ?: return@run
            missingId = 2131362813
            val linearLayout4 = AdsHelper.findViewInTree(2131362813, view) as LinearLayout? ?: return@run
            missingId = 2131362814
            val slider2 = AdsHelper.findViewInTree(2131362814, view) as Slider? ?: return@run
            missingId = 2131362815
            AdsHelper.findViewInTree(2131362815, view) as TextView? ?: return@run
            missingId = 2131362864
            val imageView7 = AdsHelper.findViewInTree(2131362864, view) as ImageView? ?: return@run
            missingId = 2131362974
            val imageView8 = AdsHelper.findViewInTree(2131362974, view) as ImageView? ?: return@run
            missingId = 2131362975
            val textView4 = AdsHelper.findViewInTree(2131362975, view) as TextView? ?: return@run
            // Arguments are passed by position and several share a type, so their order must match
            // FragmentHomeBinding's constructor parameters exactly.
            _binding = FragmentHomeBinding(
                rootLayout, imageView1, cardView1, linearLayout1,
                textView1, imageView2, imageView3, linearLayout2, slider1,
                textView2, cardView2, textView3, constraintLayout1, imageView4,
                linearLayout3, imageView5, constraintLayout2, constraintLayout3,
                imageView6, linearLayout4, slider2, imageView7,
                imageView8, textView4
            )
            return binding.root
        }
        // Reached only when a lookup failed; the resource name turns the stored numeric ID into a
        // readable one for the exception.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the player from onViewCreated; a new one is created when the view is created
        // again.
        mediaPlayer?.release()
        // Dropping the reference lets the old view tree be collected; binding throws from here
        // until the next onCreateView.
        _binding = null
    }

    override fun onPause() {
        super.onPause()
        // Unregister listeners to stop sensor data collection
        sensorManager.unregisterListener(this)
        // The player is paused rather than released, so it stays usable; playSoundIfOn starts it
        // only when it is not playing.
        if (mediaPlayer?.isPlaying == true) mediaPlayer?.pause()
    }

    override fun onResume() {
        super.onResume()
        // Register accelerometer listener
        sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)?.also { accelerometer ->
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI)
        }

        // Both sensors feed this one listener. On a device lacking either sensor, that sensor is
        // never registered, so its array keeps its zeros and the dial never updates.
        sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD)?.also { magneticField ->
            sensorManager.registerListener(this, magneticField, SensorManager.SENSOR_DELAY_UI)
        }
        // Re-syncs flags, slider and icons with FlashlightManager each time the fragment resumes.
        loadState()
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
        // Handle accuracy changes if needed
    }

    override fun onSensorChanged(event: SensorEvent?) {
        // A null event is ignored.
        event ?: return
        when (event.sensor.type) {
            Sensor.TYPE_ACCELEROMETER -> {
                // The values are copied rather than keeping event.values, because the framework
                // may reuse that array for later events.
                System.arraycopy(event.values, 0, gravityValues, 0, gravityValues.size)
            }

            Sensor.TYPE_MAGNETIC_FIELD -> {
                System.arraycopy(event.values, 0, geomagneticValues, 0, geomagneticValues.size)
            }
        }

        // Readings are stored before this check, so skipped events still keep the arrays current.
        // Example: an event processed at 1000 ms makes one at 1050 return here, while one at 1100
        // passes, since 100 is not below 100.
        val now = System.currentTimeMillis()
        // Throttle sensor updates (e.g., every 100ms)
        if (now - lastSensorTime < 100L) return
        lastSensorTime = now

        val R = FloatArray(9)
        val orientationAngles = FloatArray(3)

        // getRotationMatrix returns false when the gravity or magnetic vector is too weak,
        // including while either array still holds its initial zeros; the dial then keeps its last
        // angle.
        if (SensorManager.getRotationMatrix(R, null, gravityValues, geomagneticValues)) {
            SensorManager.getOrientation(R, orientationAngles)
            // orientationAngles[0] is the azimuth in radians. For example, 1.5708 becomes 90; the
            // dial is set to -90 so it turns against the device, and the label reads 90°.
            val azimuth = Math.toDegrees(orientationAngles[0].toDouble()).toFloat()
            binding.dial.rotation = -azimuth
            binding.degreeValue.text = "${azimuth.roundToInt()}°"
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        analyticsManager.logEvent("opened", "HomeFragment")

        isProUser = sharedPrefHelper.isProUser()
        Log.d("HomeFragment", "onViewCreated: isProUser $isProUser")
        // The shared flag is set before any ad loading below, so the exit banner choice and other
        // readers of AdMobManager.isProUser see the same value.
        AdMobManager.isProUser = isProUser

        // Must be set before onResume, which registers the listeners through it.
        sensorManager =
            requireActivity().getSystemService(Context.SENSOR_SERVICE) as SensorManager
        // create gives null when the sound cannot be opened; the click sound is then skipped.
        mediaPlayer = MediaPlayer.create(requireContext(), R.raw.sound_one)

        // A failure while inflating the dialog or loading the banner is logged and sent to
        // Crashlytics instead of crashing the screen.
        runCatching {
            val exitBinding = AdsDialogExitLayoutBinding.inflate(layoutInflater)
            val adLayout = exitBinding.bannerAd
            if (!isProUser) {
                val bannerExitId = adsIds.config.adsConfig?.bannerExitId
                    ?: "ca-app-pub-0000000000000000/0000000000"
                adMobManager.bannerLoader.loadBanner(
                    requireActivity(),
                    adLayout.adFrame,
                    adLayout.shimmerLayout,
                    bannerExitId
                )
            } else {
                adLayout.root.setVisibility(View.GONE)
            }

            // The dialog's content is the inflated exit layout, whose banner was prepared above.
            exitDialog = AlertDialog.Builder(requireContext()).create().also {
                it.setView(exitBinding.root)
            }

            exitBinding.run {
                // The dialog buttons get HomeClickListener with this fragment and codes 0 and 1,
                // the same listener type the screen controls get with codes 2 to 9.
                dialogYes.setOnClickListener(
                    HomeClickListener(
                        this@Home,
                        0
                    )
                )
                dialogNo.setOnClickListener(
                    HomeClickListener(
                        this@Home,
                        1
                    )
                )
            }
        }.onFailure {
            Log.e("TAG", "prepareExitDialog: ${it.message}")
            FirebaseCrashlytics.getInstance().recordException(it)
        }
        // Back on this screen asks before leaving the app.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner) { exitDialog?.show() }

        setFullScreenMode()

        // The sound key is the one Settings writes through sharedPrefHelper; the others are in the
        // file that savePreferences writes.
        val sharedPref = requireActivity().getSharedPreferences(
            "FlashlightPrefs", Context.MODE_PRIVATE)
        soundModeOn = sharedPrefHelper.getBoolean("isSoundModeOn", false)
        vibrationModeOn = sharedPref.getBoolean("isVibrationModeOn", false)
        lightOn = sharedPref.getBoolean("isLightOn", false)
        // A saved interval wins; the manager's current blinkGap is only the fallback when none has
        // been saved.
        flashlightManager.blinkGap = sharedPref.getInt("sosInterval", flashlightManager.blinkGap)

        binding.apply {
            // These two icons depend only on the preferences read here, so they are set here and
            // not in loadState.
            btnSound.setImageResource(
                if (soundModeOn) R.drawable.ic_sound_on
                else R.drawable.ic_sound_off
            )
            btnVibration.setImageResource(
                if (vibrationModeOn) R.drawable.ic_vibration_on
                else R.drawable.ic_vibration_off
            )
        }

        // loadState sets lightOn from flashlightManager.flashOn, replacing the value read above.
        loadState()

        binding.apply {
            btnPower.setOnClickListener(
                HomeClickListener(this@Home, 2)
            )
            btnVibration.setOnClickListener(
                HomeClickListener(this@Home, 3)
            )
            fullScreenLayout.setOnClickListener(
                HomeClickListener(this@Home, 4)
            )
            btnSound.setOnClickListener(
                HomeClickListener(this@Home, 5)
            )
            btnReddish.setOnClickListener(
                HomeClickListener(this@Home, 6)
            )
            btnHearing.setOnClickListener(
                HomeClickListener(this@Home, 7)
            )
            // The slider gets SliderChangeListener with code 1 instead of a click listener.
            slider.addOnChangeListener(
                SliderChangeListener(this@Home, 1)
            )
            fileManager.setOnClickListener(
                HomeClickListener(this@Home, 8)
            )
            modeCard.setOnClickListener(
                HomeClickListener(this@Home, 9)
            )
        }

        if (flashlightManager.flashOn) {
            binding.btnPower.setImageResource(R.drawable.ic_power_on)
        }
    }

    /**
     * View.VISIBLE is 0, so in dark mode this clears every system UI flag and the bars keep light
     * icons; otherwise the light status and navigation bar flags ask for dark icons. Either branch
     * replaces all other flags on the decor view.
     */
    private fun setFullScreenMode() {
        val context = requireContext()
        val window = requireActivity().window
        val decoder = window.decorView
        if (DeviceUtils.isDarkMode(context)) {
            decoder.systemUiVisibility = View.VISIBLE
        } else {
            decoder.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
        }
    }

    /**
     * Flips blink mode. Turning it on clears sosMode, so the two modes stay exclusive, and starts
     * a fixed pattern. Turning it off resets the manager's mode flags, then calls turnOn when
     * lightOn and flashOn are both true, or turns the flash off when lightOn is false. Views and
     * preferences are refreshed last, so they show the final flags.
     */
    fun toggleMode() {
        blinkMode = !blinkMode
        if (blinkMode) {
            sosMode = false
            flashlightManager.startBlinkPattern("1011011001101101")
            analyticsManager.logEvent("mode_selected", "blink")
        } else {
            flashlightManager.blinkMode = false

            if (lightOn) {
                flashlightManager.run {
                    cancelCallbacks()
                    continuousMode = false
                    blinkMode = false
                    // re-start flash engine
                    if (flashOn) {
                        turnOn()
                    }
                }

            } else {
                flashlightManager.cancelCallbacks()
                flashlightManager.turnOff()
            }
            analyticsManager.logEvent("mode_selected", "flash")
        }
        updateModeViews()
        savePreferences()
    }

    /**
     * Writes through core-ktx edit, which applies the change asynchronously. activeMode checks
     * sosMode first, so SOS takes priority over blink. sosInterval is written only in SOS mode, so
     * the last SOS interval survives other modes and is what onViewCreated reads back.
     */
    fun savePreferences() {
        val prefs = requireActivity().getSharedPreferences(
            "FlashlightPrefs", Context.MODE_PRIVATE
        )
        prefs.edit {
            putBoolean("isLightOn", lightOn)
            putString(
                "activeMode",
                when {
                    sosMode -> "sos"
                    blinkMode -> "blink"
                    else -> "flash"
                }
            )
            if (sosMode) putInt(
                "sosInterval",
                flashlightManager.blinkGap
            )
        }
    }

    /**
     * Takes the flags from FlashlightManager, not from preferences: continuousMode, checked first,
     * maps to SOS, blinkMode to blink, and anything else to flash. It then sets the slider and
     * redraws the mode and power views, so it needs a live binding.
     */
    private fun loadState() {
        lightOn = flashlightManager.flashOn

        val modeRaw = when {
            flashlightManager.continuousMode -> "sos"
            flashlightManager.blinkMode -> "blink"
            else -> "flash"
        }
        sosMode = (modeRaw == "sos")
        blinkMode = (modeRaw == "blink")

        val sliderMax = 100
        val minInterval = 100
        val interval = flashlightManager.blinkGap
        // Maps blinkGap from ms to slider units of 9 ms above 100 ms, capped at 100, then rounds
        // to a multiple of 20. Examples: 1000 ms gives 100; 550 ms gives 50, then 2.5 rounds to 3
        // for 60; 2000 ms is capped at 100; 100 ms gives 0.
        val linearProgValue = ((interval - minInterval) / 9f).coerceAtMost(sliderMax.toFloat())
        val steps = (linearProgValue / 20f).roundToInt() * 20f
        binding.slider.value = steps

        updateModeViews()
        updatePowerIcon()
    }

    fun updatePowerIcon() {
        binding.btnPower.setImageResource(
            if (lightOn) R.drawable.ic_power_on else R.drawable.ic_power_off
        )
    }

    /**
     * lightOn is set before savePreferences, so the saved isLightOn is true. Sound and vibration
     * follow only when their modes are on.
     */
    fun turnOnLight() {
        lightOn = true
        flashlightManager.toggleLight(true)
        binding.btnPower.setImageResource(R.drawable.ic_power_on)
        playSoundIfOn()
        if (vibrationModeOn) {
            vibrate()
        }
        savePreferences()
    }

    fun playSoundIfOn() {
        // isPlaying == false is false both for a null player and for one already playing, so
        // either case skips the start.
        if (soundModeOn && mediaPlayer?.isPlaying == false) mediaPlayer?.start()
    }

    /**
     * The waveform is 0 ms off then 200 ms on, and repeat index 0 loops it from the start, so the
     * motor keeps running until cancelled. Stopping is left to VibrationStopCoroutine, launched in
     * lifecycleScope so it is cancelled when the fragment's lifecycle is destroyed.
     */
    fun vibrate() {
        Log.d("Home", "Vibrating device")
        vibrator = requireActivity().getSystemService(Vibrator::class.java)
        val pattern = longArrayOf(DEFAULT_VALUE.toLong(), 200)
        // createWaveform exists from API 26; older devices use the deprecated overload with the
        // same timings and repeat index.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator?.vibrate(VibrationEffect.createWaveform(pattern, 0))
        } else {
            @Suppress("DEPRECATION")
            vibrator?.vibrate(pattern, 0)
        }
        lifecycleScope.launch { VibrationStopCoroutine(this@Home).stopVibration() }
    }

    /**
     * btnFlashMode follows sosMode and btnBlinkMode follows blinkMode. The interval slider shows
     * only in SOS and modeCard only in blink, while presetPattern shows in every mode.
     */
    fun updateModeViews() {
        binding.btnFlashMode.setImageResource(
            if (sosMode) R.drawable.ic_sos_on else R.drawable.ic_sos_off
        )
        binding.btnBlinkMode.setImageResource(
            if (blinkMode) R.drawable.ic_hearing_on else R.drawable.ic_hearing_off
        )
        binding.slider.setVisibility(if (sosMode) View.VISIBLE else View.GONE)
        binding.modeCard.setVisibility(if (blinkMode) View.VISIBLE else View.GONE)
        binding.presetPattern.setVisibility(View.VISIBLE)
    }
}
