/*
 * Runs the splash interstitial in two steps chosen by mode: step 0 cancels the startup job and
 * asks the interstitial loader to show the splash ad, handing it a new step-1 callback, and step 1
 * moves to the next screen.
 */
package app.callbacks

import android.util.Log
import com.example.flashlight.activity.StartActivity
import results.LoadCallback

class AdLoadCallback(
    private val activity: StartActivity,
    private val mode: Int
) : LoadCallback {

    /**
     * The status argument is never read, so any result, including null, takes the same path for a
     * given mode.
     */
    override fun onResult(status: Boolean?) {

        if (mode == 0) {
            activity.startupJob?.cancel()
            Log.d("dffgh", "initializeAds: load and show Inter Splash ${activity.startupJob?.isActive}")
            // Mode 1 is called back once the splash interstitial flow is done
            activity.adMobManager.interstitialLoader.showAd(
                activity,
                activity.adsIds.config.adsConfig?.interstitialAdIdSplash
                    ?: "ca-app-pub-0000000000000000/0000000000",
                AdLoadCallback(activity, 1)
            )
        } else {
            activity.goToNextScreen()
        }
    }
}
