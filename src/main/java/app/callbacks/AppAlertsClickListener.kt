/*
 * Handles two clicks on the app-alerts screen: mode 0 logs the back button and goes back, while
 * any other mode logs the select-apps tap and shows an interstitial whose ActivityBooleanCallback
 * in mode 0 opens SelectAppsActivity once the ad flow reports, whatever its result.
 */
package app.callbacks

import android.view.View
import com.example.flashlight.activity.AppAlertsActivity

class AppAlertsClickListener(val activity: AppAlertsActivity, val mode: Int) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        when (mode) {
            0 -> {
                activity.analyticsManager.logEvent("clicked", "AppAlerts_backButton")
                activity.onBackPressedDispatcher.onBackPressed()
            }

            else -> {
                activity.analyticsManager.logEvent("clicked", "AppAlerts_selectAppsContainer")
                activity.adMobManager.interstitialLoader.showAd(
                    activity,
                    activity.adsIds.getInterstitialAdUnitId(),
                    ActivityBooleanCallback(
                        activity,
                        0
                    )
                )
            }
        }
    }

}
