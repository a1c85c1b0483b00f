/*
 * Continues an activity's flow once a LoadCallback reports back; the mode given at construction
 * decides which activity is expected and what follows, and the Boolean result itself is never
 * read. Mode 0 opens app selection, 1 ends onboarding, 2 closes the app picker, and any other mode
 * opens an LED preview built from the editor's inputs.
 */
package app.callbacks

import android.content.Intent
import results.LoadCallback
import com.example.flashlight.R
import com.example.flashlight.activity.AppAlertsActivity
import com.example.flashlight.activity.BaseActivity
import com.example.flashlight.activity.OnBoard
import com.example.flashlight.activity.SelectAppsActivity
import com.example.flashlight.activity.led.LedLightActivity
import com.example.flashlight.activity.led.LedPreviewActivity

class ActivityBooleanCallback(val activity: BaseActivity, val mode: Int) : LoadCallback {
    override fun onResult(result: Boolean?) {
        // Each branch casts activity to the class it expects, so a mode paired with a different
        // activity throws ClassCastException.
        when (mode) {
            0 -> {
                (activity as AppAlertsActivity).startActivity(
                    Intent(
                        activity,
                        SelectAppsActivity::class.java
                    )
                )
            }

            1 -> {
                (activity as OnBoard).adLoaded = false
                (activity as OnBoard).finishOnboarding()
            }

            2 -> {
                (activity as SelectAppsActivity).finish()
            }

            else -> {
                activity as LedLightActivity
                var text = activity.binding.ledTextInput.text.toString()
                if (text.isEmpty()) {
                    // Empty input is replaced by a string resource, so the preview never receives
                    // empty text.
                    text = activity.getString(R.string.code_ngi)
                }

                val intent = Intent(activity, LedPreviewActivity::class.java).apply {
                    // Sizes are passed with the editor's offsets (+1, +1, +10) and the hue as is.
                    // The preview must read them back under these same keys.
                    putExtra("ledText", text)
                    putExtra("ledSize", activity.binding.ledSizeSeekBar.progress + 1)
                    putExtra("ledSpace", activity.binding.ledSpaceSeekBar.progress + 1)
                    putExtra("textSize", activity.binding.textSizeSeekBar.progress + 10)
                    putExtra("textColor", activity.binding.colorSeekBar.progress)
                }
                // Only starts the preview; the editor is not finished and stays beneath it.
                activity.startActivity(intent)

            }

        }
    }
}
