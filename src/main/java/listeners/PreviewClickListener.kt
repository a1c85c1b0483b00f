package listeners

import android.view.View
import com.example.flashlight.activity.led.LedPreviewActivity

/** LED preview taps. Mode 0 (the screen) shows the close button and hides it again after 3 s; mode 1 closes. */
class PreviewClickListener(val activity: LedPreviewActivity, val mode: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (mode) {
            0 -> {
                activity.binding.closeButton.visibility = View.VISIBLE
                activity.handler.removeCallbacks(activity.hideRunnable)
                activity.handler.postDelayed(activity.hideRunnable, 3000L)
            }

            else -> {
                activity.analyticsManager.logEvent("clicked", "LedPreview_closeButton")
                activity.finish()
            }
        }
    }
}
