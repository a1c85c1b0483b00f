/*
 * Reacts to the SDK's load, click and impression events for an ad requested by
 * NativeAdLoader.loadAdIntoView. When a load ends it hides the shimmer placeholder held in the
 * shared AdRequestConfig, and it reports each event to analytics through the loader's context.
 */
package app.nativead

import analytics.AnalyticsManager
import android.util.Log
import android.view.View
import results.LoadCallback
import util.MathUtils
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError

class NativeAdListener(
    private val manager: NativeAdLoader,
    private val holder: AdRequestConfig,
    private val callback: LoadCallback?
) : AdListener() {

    override fun onAdClicked() {
        super.onAdClicked()
        Log.d("NativeAd", "Monetization :- onAdClicked()")
        AnalyticsManager.instance.tracker(manager.context).logEvent("ad_clicked", "NativeAd")
    }

    override fun onAdClosed() {
        super.onAdClosed()
    }

    /**
     * Failure stops and hides the shimmer, shows a toast, then reports false;
     * itemsHolder.container, hidden when the request started, stays hidden.
     */
    override fun onAdFailedToLoad(adError: LoadAdError) {
        super.onAdFailedToLoad(adError)
        Log.d("AdmobNative", "Monetization :- onAdFailedToLoad() ${adError.message}")
        
        holder.shimmer?.stopShimmer()
        holder.shimmer?.visibility = View.GONE
        MathUtils.showToast(manager.context, "Failed to load native ad")
        
        callback?.onResult(false)
        
        AnalyticsManager.instance.tracker(manager.context).logEvent("ad_failed", "NativeAd")
    }

    override fun onAdImpression() {
        super.onAdImpression()
        AnalyticsManager.instance.tracker(manager.context).logEvent("ad_shown", "NativeAd")
    }

    /**
     * Success hides the shimmer and reports true but leaves the container alone, so this callback
     * does not itself reveal the ad.
     */
    override fun onAdLoaded() {
        super.onAdLoaded()
        Log.d("AdmobNative", "Monetization :- onAdLoaded: Admob")
        
        holder.shimmer?.stopShimmer()
        holder.shimmer?.visibility = View.GONE
        
        callback?.onResult(true)
        
        AnalyticsManager.instance.tracker(manager.context).logEvent("ad_loaded", "NativeAd")
    }
}
