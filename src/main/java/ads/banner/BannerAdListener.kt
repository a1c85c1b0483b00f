package ads.banner

import android.app.Activity
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError

/** Ends a banner load: the shimmer stops and goes; the container shows the banner, or hides when none came. */
class BannerAdListener(
    private val activity: Activity,
    private val loader: BannerAdLoader,
    private val container: FrameLayout,
    private val shimmer: ShimmerFrameLayout?
) : AdListener() {
    override fun onAdLoaded() {
        shimmer?.stopShimmer()
        shimmer?.visibility = View.GONE
        container.visibility = View.VISIBLE
    }

    override fun onAdFailedToLoad(adError: LoadAdError) {
        Log.d("BannerAdLoader", "Monetization :- onAdFailedToLoad: ${adError.message}")
        shimmer?.stopShimmer()
        shimmer?.visibility = View.GONE
        container.visibility = View.GONE
    }
}
