/*
 * Builds an AdMob banner inside a caller-supplied FrameLayout, either as an anchored adaptive
 * banner sized to the screen width or as a fixed medium rectangle. Both methods follow the same
 * order. They check the ad unit ID length, then ask AdEventTracker.canServeAds whether to go on,
 * then hide the container and start the shimmer placeholder. Next they attach a new AdView, a
 * BannerAdListener (given this loader, the container and the shimmer) and a
 * BannerPaidEventListener, and finally start the load. When ads may not be served, only the
 * shimmer is hidden.
 */
package ads.banner

import analytics.AdEventTracker
import android.app.Activity
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView

class BannerAdLoader {

    companion object{
        private const val TAG = "BannerAdLoader"
    }
    fun loadBanner(activity: Activity, container: FrameLayout, bannerShimmerFrameLayout: ShimmerFrameLayout?, bannerId: String) {
        // The check sits outside the try, so a wrong-length ID reaches the caller as
        // IllegalArgumentException instead of being logged; a 37-character ID, for example, fails
        // with "provided: 37".
        if (bannerId.length != 38) {
            throw IllegalArgumentException("Invalid Ad Unit ID. Expected length: 38, provided: ${bannerId.length}")
        }
        try {
            if (AdEventTracker.canServeAds(activity)) {

                // The container stays hidden while the shimmer plays; nothing in this method makes
                // it visible again.
                container.setVisibility(View.GONE)
                bannerShimmerFrameLayout?.startShimmer()
                bannerShimmerFrameLayout?.setVisibility(View.VISIBLE)

                val mAdView = AdView(activity)
                mAdView.adUnitId = bannerId
                // Clearing first keeps repeated calls from stacking several AdViews in one
                // container.
                container.removeAllViews()
                container.addView(mAdView)

                val display = activity.windowManager.defaultDisplay
                val outMetrics = DisplayMetrics()
                display.getMetrics(outMetrics)
                val widthPixels = outMetrics.widthPixels
                val density = outMetrics.density
                // Converts pixels to dp and truncates, so 1080 px at density 2.625 gives 411 dp.
                val adWidth = (widthPixels / density).toInt()
                // The SDK picks the banner height for this width in the current orientation.
                mAdView.setAdSize(AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth))

                val adRequest = AdRequest.Builder().build()
                mAdView.adListener = BannerAdListener(activity,this, container, bannerShimmerFrameLayout)
                // Set Paid Event Listener
                mAdView.onPaidEventListener = BannerPaidEventListener(mAdView,activity,0)
                // Paid-event mode 0 makes BannerPaidEventListener report this ad as "Banner".
                mAdView.loadAd(adRequest)

            } else {
                bannerShimmerFrameLayout?.setVisibility(View.GONE)
            }
        } catch (e: Exception) {
            // This path only logs, so the shimmer and container stay as they were when the
            // exception was thrown.
            Log.d(TAG, "Monetization :- loadBanner: ${e.message}" )
        }

    }


    /**
     * Follows the same flow as loadBanner, but with the fixed 300x250 dp size and paid-event mode
     * 1 ("MemRecBanner").
     */
    fun loadMediumRectangle(activity: Activity, container: FrameLayout, bannerShimmerFrameLayout: ShimmerFrameLayout?, bannerId: String) {
        if (bannerId.length != 38) {
            throw IllegalArgumentException("Invalid Ad Unit ID. Expected length: 38, provided: ${bannerId.length}")
        }
        try {
            if (AdEventTracker.canServeAds(activity)) {

                container.setVisibility(View.GONE)
                bannerShimmerFrameLayout?.startShimmer()
                bannerShimmerFrameLayout?.setVisibility(View.VISIBLE)

                val mAdView = AdView(activity)
                mAdView.adUnitId = bannerId
                container.removeAllViews()
                container.addView(mAdView)
                mAdView.setAdSize(AdSize.MEDIUM_RECTANGLE)
                val adRequest = AdRequest.Builder().build()
                mAdView.adListener = BannerAdListener(activity,this, container, bannerShimmerFrameLayout)
                // Set Paid Event Listener
                mAdView.onPaidEventListener = BannerPaidEventListener(mAdView,activity,1)
                mAdView.loadAd(adRequest)

            } else {
                bannerShimmerFrameLayout?.setVisibility(View.GONE)
            }
        } catch (e: Exception) {
            // On failure, the shimmer is stopped and both views are hidden so that no placeholder
            // is left on screen.
            bannerShimmerFrameLayout?.stopShimmer()
            bannerShimmerFrameLayout?.setVisibility(View.GONE)
            container.setVisibility(View.GONE)
            Log.d(TAG, "loadMediumRectangle: ${e.message}")
        }
    }



}
