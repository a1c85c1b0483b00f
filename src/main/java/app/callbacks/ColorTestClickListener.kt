/*
 * Handles the colour test screen's buttons, with kind choosing the action: 0 starts the
 * multi-colour cycle, 1 starts siren mode, 2 steps through the background images and any other
 * value finishes the activity. Each branch logs a click event first and then reads and writes
 * flags held on the activity, so whether a press has any effect depends on those flags.
 */
package app.callbacks

import android.graphics.Color
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.example.flashlight.activity.ColorTestActivity
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ColorTestClickListener(private val activity: ColorTestActivity, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            0 -> {
                activity.analyticsManager.logEvent("clicked", "multi_color_mode")

                if (!activity.patternActive) {
                    activity.startCycling()
                }
            }
            1 -> {
                activity.analyticsManager.logEvent("clicked", "siren_mode")

                // A second press while siren mode is on does nothing, because the flag is set
                // right after stopCycling is called.
                if (!activity.cyclingStarted) {
                    activity.stopCycling()
                    activity.cyclingStarted = true

                    val binding = activity.binding!!
                    binding.colorSeekBar.setVisibility(View.GONE)
                    binding.stopButton.setVisibility(View.GONE)
                    binding.patternButton.setImageResource(2131231166)

                    activity.resetBackgrounds()

                    // Alternate the two siren halves every 100 ms while siren mode is on
                    activity.colorJob = activity.lifecycleScope.launch {
                        // The flag is checked once per 200 ms round, so clearing cyclingStarted
                        // lets the loop exit at its next check. The job runs in the activity's
                        // lifecycle scope and is stored in colorJob.
                        while (activity.cyclingStarted) {
                            activity.binding!!.colorLayout.setBackgroundColor(Color.WHITE)
                            activity.binding!!.colorFrame.setBackgroundColor(ContextCompat.getColor(activity, 2131100539))
                            delay(100L)
                            activity.binding!!.colorLayout.setBackgroundColor(ContextCompat.getColor(activity, 2131100540))
                            activity.binding!!.colorFrame.setBackgroundColor(Color.WHITE)
                            delay(100L)
                        }
                    }
                }
            }
            2 -> {
                activity.analyticsManager.logEvent("clicked", "swap_multi_color_images")

                if (activity.patternActive) {
                    // The index wraps around: with 4 backgrounds and colorIndex 3, the next index
                    // is (3 + 1) % 4 = 0.
                    activity.colorIndex = (activity.colorIndex + 1) % activity.colorBackgrounds.size

                    val resourceId = activity.colorBackgrounds[activity.colorIndex]
                    activity.binding!!.root.setBackgroundResource(resourceId)
                }

            }
            else -> {
                activity.analyticsManager.logEvent("clicked", "back_button")
                // Guard against finishing twice
                if (!activity.running) {
                    // The flag is cleared in finally, so it is reset even if finish throws.
                    activity.running = true
                    try {
                        activity.finish()
                    } finally {
                        activity.running = false
                    }
                }
            }
        }

    }
}
