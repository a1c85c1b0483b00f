/*
 * Turns seek bar movement into screen state for three activities, with kind choosing both the cast
 * target and the behaviour: a hue for the colour test, the flash gap for flashing types, and the
 * flash count for advanced options. Each branch casts the activity without a check, so the
 * activity passed in must match the kind. onStopTrackingTouch does nothing for any kind.
 */
package app.callbacks

import android.graphics.Color
import android.widget.SeekBar
import android.widget.TextView
import com.example.flashlight.activity.BaseActivity
import com.example.flashlight.activity.ColorTestActivity
import com.example.flashlight.activity.FlashingTypeActivity
import com.example.flashlight.activity.advanced.AdvancedOptionsActivity

class SeekBarListener(private val activity: BaseActivity, private val kind: Int
    ) : SeekBar.OnSeekBarChangeListener {

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        when (kind) {
            0 -> {
                val colorTest = activity as ColorTestActivity
                if (colorTest.patternActive) {
                    // Progress is used directly as the HSV hue in degrees, at full saturation and
                    // value. For example, progress 120 gives pure green.
                    val color = Color.HSVToColor(floatArrayOf(progress.toFloat(), 1f, 1f))
                    colorTest.binding!!.root.setBackgroundColor(color)
                }
            }
            1 -> {
                val activity = activity as FlashingTypeActivity
                // Progress maps linearly to milliseconds and toLong truncates the result. Progress
                // 0 gives 50, 20 gives 140, and 3 gives 63.5, which becomes 63.
                val gapTime = (progress * 4.5 + 50).toLong()
                (activity.binding.gapValueText as TextView).setText(gapTime.toString())

                if (fromUser) {
                    activity.analyticsManager.logEvent("clicked", "FlashingType_gapDuration")
                }

                activity.sharedPrefHelper.saveInt(gapTime.toInt(), "flashGapDuration")

                activity.flashlightManager.updatePattern(gapTime, activity.flashingType)
                activity.flashGapDuration = gapTime
                // A running pattern is restarted so the new gap takes effect at once.
                if (activity.patternRunning) {
                    activity.stopTorch()
                    activity.startPattern()
                }
            }
            else -> {
                if (fromUser) {
                    (activity as AdvancedOptionsActivity).analyticsManager.logEvent("clicked", "AdvancedOptions_numberOfFlashesSeekbar")
                }

                // Progress 0 is raised to 1, so at least one flash is always stored.
                val value = if (progress == 0) 1 else progress
                val activity = activity as AdvancedOptionsActivity
                val numberOfFlashes = activity.viewModel
                numberOfFlashes.mutableNumberOfFlashes.value = value
                numberOfFlashes.sharedPrefHelper.saveInt(value, "number_of_flashes")
            }
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
        when (kind) {
            0 -> {
                val colorTest = activity as ColorTestActivity
                if (colorTest.patternActive) {
                    // Touching the bar clears any image background set by the swap button. The
                    // root stays blank until a progress change paints a hue.
                    colorTest.binding!!.root.setBackground(null)
                }
            }
            else -> {}
        }
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {

    }

}
