/*
 * Requests an app-open ad through the Google Mobile Ads SDK and stores the loaded ad in appOpenAd.
 * While an ad is held, later calls make no request. When a callback is given, it learns whether an
 * ad is held once the call settles.
 */
package ads

import analytics.AdEventTracker
import android.content.Context
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd
import results.LoadCallback
import settings.AdConfig

/** Loads the app-open ad for AdConfig.openAdUnitId and keeps the one it gets. */
class AppOpenAdLoader(private val config: AdConfig) {
    var appOpenAd: AppOpenAd? = null

    fun loadAd(context: Context, callback: LoadCallback?) {
        // A held ad or a false from AdEventTracker.canServeAds ends the call at once. The callback
        // then reports true only in the first case.
        if (appOpenAd != null || !AdEventTracker.canServeAds(context)) {
            callback?.onResult(appOpenAd != null)
            return
        }
        AppOpenAd.load(context, config.openAdUnitId, AdRequest.Builder().build(), object : AppOpenAd.AppOpenAdLoadCallback() {
            override fun onAdLoaded(ad: AppOpenAd) {
                appOpenAd = ad
                callback?.onResult(true)
            }

            override fun onAdFailedToLoad(adError: LoadAdError) {
                callback?.onResult(false)
            }
        })
    }
}
