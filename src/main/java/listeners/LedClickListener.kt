/*
 * Handles the LED editor's two buttons by mode: back goes through the dispatcher, while preview
 * asks the interstitial loader to show an ad and leaves the next step to ActivityBooleanCallback
 * with mode 3.
 */
package listeners

import android.view.View
import app.callbacks.ActivityBooleanCallback
import com.example.flashlight.activity.led.LedLightActivity

/** LED editor buttons. Mode 0 is back; any other mode opens the preview once the interstitial step reports. */
class LedClickListener(val activity: LedLightActivity, val mode: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (mode) {
            0 -> {
                activity.analyticsManager.logEvent("clicked", "LedLight_backButton")
                // Going through the dispatcher lets any registered back callbacks take the press
                // first.
                activity.onBackPressedDispatcher.onBackPressed()
            }

            else -> {
                activity.analyticsManager.logEvent("clicked", "LedLight_previewButton")
                activity.adMobManager.interstitialLoader.showAd(
                    activity,
                    activity.adsIds.getInterstitialAdUnitId(),
                    ActivityBooleanCallback(activity, 3)
                )
            }
        }
    }
}
