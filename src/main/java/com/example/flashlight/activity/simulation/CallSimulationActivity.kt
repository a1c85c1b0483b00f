/*
 * Simulates an incoming call: onCreate plays a looping sound, vibrates in a repeating pattern and
 * asks FlashlightManager to flash for the call. Touching the first Lottie control stops sound,
 * vibration and flash and swaps it for the second. The second must then be dragged at least
 * SWIPE_THRESHOLD pixels to end the simulation. stopSimulation runs both after a successful swipe
 * and again in onDestroy, so it is built to be called twice.
 */
package com.example.flashlight.activity.simulation

import com.example.flashlight.activity.BaseActivity
import analytics.AnalyticsManager
import android.media.MediaPlayer
import android.os.Build
import android.os.Bundle
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.MotionEvent
import android.view.View
import android.view.animation.OvershootInterpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isGone
import androidx.core.view.isVisible
import com.airbnb.lottie.LottieAnimationView
import com.example.flashlight.R
import dagger.hilt.android.AndroidEntryPoint
import app.flashlight.FlashlightManager
import javax.inject.Inject
import kotlin.math.sqrt
import ads.util.AdsHelper
import binding.CallSimulationBinding

@AndroidEntryPoint(BaseActivity::class)
class CallSimulationActivity : Hilt_CallSimulationActivity() {

    @Inject
    lateinit var flashlightManager: FlashlightManager

    @Inject
    lateinit var analyticsManager: AnalyticsManager

    /**
     * Nullable so that onDestroy can drop the view references.
     */
    private var binding: CallSimulationBinding? = null
    private var mediaPlayer: MediaPlayer? = null
    private var vibrator: Vibrator? = null

    /**
     * Drag state shared by the DOWN, MOVE and UP branches of the second control's listener. rawX
     * and rawY are screen coordinates, so moving the view itself does not skew the deltas.
     */
    var downX = 0f
    var downY = 0f
    var isDragging = false
    val SWIPE_THRESHOLD = 200
    /** How far (px) CallSimulationTouchListener lets a button follow the finger. */
    val MAX_SWIPE_DISTANCE = 250f
    /**
     * Used as the duration in milliseconds both for following the finger and for the fly-out.
     */
    private val TIMEOUT_MS = 1000

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view = layoutInflater.inflate(2131558430, null, false)
        // Bind the layout's views, reporting the first one that is missing
        var missingId = 2131361963
        // missingId is set before each lookup, so when run returns null it holds the ID that
        // failed, and the exception reports that view's resource name.
        val createdBinding = run {
            val lottieView = AdsHelper.findViewInTree(2131361963, view) as LottieAnimationView?
                ?: return@run null
            missingId = 2131361964
            val lottieView2 = AdsHelper.findViewInTree(2131361964, view) as LottieAnimationView?
                ?: return@run null
            missingId = 2131362255
            val extraView = AdsHelper.findViewInTree(2131362255, view) ?: return@run null
            missingId = 2131362292
            val imageView = AdsHelper.findViewInTree(2131362292, view) as ImageView?
                ?: return@run null
            // The root is cast rather than looked up, so a root of another type throws
            // ClassCastException instead of the NullPointerException below.
            val layout = view as ConstraintLayout
            missingId = 2131362895
            val textView = AdsHelper.findViewInTree(2131362895, view) as TextView?
                ?: return@run null
            missingId = 2131362896
            val textView2 = AdsHelper.findViewInTree(2131362896, view) as TextView?
                ?: return@run null
            CallSimulationBinding(layout, lottieView, lottieView2, extraView, imageView, layout, textView, textView2)
        } ?: throw NullPointerException(
            "Missing required view with ID: " + view.resources.getResourceName(missingId)
        )
        binding = createdBinding
        setContentView(view)
        setEdgeToEdgeContentView(binding!!.f as ConstraintLayout)
        analyticsManager.logEvent("opened", "CallSimulationActivity")
        // Start sounds and vibration
        mediaPlayer = MediaPlayer.create(this, R.raw.incomming_call)?.apply { isLooping = true }
        mediaPlayer?.start()

        vibrator = getSystemService(Vibrator::class.java)
        // Timings in milliseconds are 0 delay, 500 on and 1000 off. Repeat index 0 loops the whole
        // pattern until cancel is called.
        val pattern = longArrayOf(0, 500, 1000)

        // VibrationEffect exists only from API 26, so older devices use the array overload with
        // the same repeat index.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator?.vibrate(
                VibrationEffect.createWaveform(
                    pattern,
                    0
                )
            )
        } else {
            vibrator?.vibrate(pattern, 0)
        }

        flashlightManager.toggleLightForCall(true)

        (binding!!.b as LottieAnimationView).setOnTouchListener { view, event ->
            if (event.action == MotionEvent.ACTION_DOWN || event.action == MotionEvent.ACTION_UP) {
                mediaPlayer?.stop()
                vibrator?.cancel()
                // Answering ends the call flash too, as OFFHOOK does in CallBroadcastReceiver.
                flashlightManager.toggleLightForCall(false)

                (binding?.b as? LottieAnimationView)?.isGone = true
                (binding?.c as? LottieAnimationView)?.isVisible = true
                resetViewPosition(binding!!.b as LottieAnimationView)
                true
            } else {
                false
            }
        }

        // Setup swipe end call logic
        (binding!!.c as LottieAnimationView).setOnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    downX = event.rawX
                    downY = event.rawY
                    isDragging = true
                }

                MotionEvent.ACTION_MOVE -> {
                    if (!isDragging) return@setOnTouchListener false
                    // Negative deltas are clamped to 0, so the view follows only drags to the
                    // right and down. Alpha falls linearly: 100 px right plus 100 px down gives 1
                    // - 200/400 = 0.5. Each move starts a new 1000 ms animation, so the view
                    // trails the finger.
                    val deltaX = (event.rawX - downX).coerceAtLeast(0f)
                    val deltaY = (event.rawY - downY).coerceAtLeast(0f)
                    v.animate()
                        .translationX(deltaX)
                        .translationY(deltaY)
                        .alpha(1f - (deltaX + deltaY) / (SWIPE_THRESHOLD * 2))
                        .setDuration(TIMEOUT_MS.toLong())
                        .start()
                }

                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    if (!isDragging) return@setOnTouchListener false
                    isDragging = false
                    // These deltas are not clamped, so a swipe up or left also counts. For
                    // example, 120 px right and 160 px up gives sqrt(14400 + 25600) = 200, exactly
                    // the threshold.
                    val deltaX = event.rawX - downX
                    val deltaY = event.rawY - downY
                    val distance = sqrt(deltaX * deltaX + deltaY * deltaY)

                    if (distance >= SWIPE_THRESHOLD) {
                        // ✅ Swipe achieved → stop simulation & finish
                        v.animate().translationX(1000f).translationY(1000f).alpha(0f)
                            .setDuration(TIMEOUT_MS.toLong()).withEndAction {
                                stopSimulation()
                                finish()
                            }.start()
                    } else {
                        // ❌ Not enough swipe → reset
                        resetViewPosition(v)
                    }
                }
            }
            // Returning true keeps the view receiving the rest of the gesture. The early returns
            // above give false when no drag began on this view.
            true
        }

    }

    companion object {
        @JvmStatic
        fun resetViewPosition(view: View) {
        // Animates translation back to 0 and alpha back to 1 over 300 ms. Overshoot tension 0.5
        // lets the view pass the rest point slightly before settling.
        view.animate()
            .translationX(0f)
            .translationY(0f)
            .alpha(1f)
            .setDuration(300L)
            .setInterpolator(OvershootInterpolator(0.5f))
            .start()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // After a swipe has already stopped the simulation, the player is null here, so only the
        // vibrator cancel and the flashlight calls repeat.
        stopSimulation()
        binding = null
    }

    fun stopSimulation() {
        mediaPlayer?.stop()
        // Release frees the player, and nulling it makes a later call skip both stop and release.
        mediaPlayer?.release()
        mediaPlayer = null

        vibrator?.cancel()

        // Ends the call flash first, then calls cancelCallbacks and turnOff, in that order.
        flashlightManager.toggleLightForCall(false)
        flashlightManager.cancelCallbacks()
        flashlightManager.turnOff()
    }

}
