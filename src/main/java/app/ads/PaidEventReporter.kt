/*
 * Forwards a paid AdValue to AdEventTracker, tagged with the cached interstitial's unit id and
 * "Interstitial". report throws when the loader holds no ad or adValue is null.
 */
package app.ads

import analytics.AdEventTracker
import com.google.android.gms.ads.AdValue
import android.app.Activity

class PaidEventReporter(
    private val loader: InterstitialAdLoader,
    private val adValue: AdValue?,
    private val activity: Activity
) {
    fun report() {
        val currentAd = loader.interstitialAd!!
        AdEventTracker.trackPaidEvent(
            currentAd.adUnitId,
            "Interstitial",
            adValue!!,
            activity.application
        )
    }
}
