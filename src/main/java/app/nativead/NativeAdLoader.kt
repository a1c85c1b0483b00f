/*
 * Requests native ads from the Google Mobile Ads SDK and binds them into caller-supplied layouts.
 * loadAd reports to a LoadResultCallback through NativeAdLoadedListener and
 * NativeAdFailedListener. loadAdIntoView drives a shimmer placeholder in an AdRequestConfig,
 * passes successes to NativeAdDispatcher and failures to NativeAdListener. showNativeAd inflates a
 * layout for the ad held in the public nativeAd field, fills it through populateNativeAdView and
 * swaps it into the container. The public fields nativeAd and lastAd are shared state; this class
 * only reads nativeAd and only destroys and clears lastAd.
 */
package app.nativead

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.ConstraintLayout
import com.example.flashlight.R
import app.callbacks.LoadResultCallback
import app.dispatch.NativeAdDispatcher
import app.flashlight.NativeAdLoadedListener
import analytics.AdEventTracker
import app.ui.listeners.DialogClickListener
import util.MathUtils
import app.nativead.NativeAdFailedListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.VideoOptions
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.google.android.gms.ads.nativead.NativeAdView
import kotlin.jvm.internal.Ref
import results.LoadCallback

class NativeAdLoader(context: Context) {
    /**
     * Read by the listeners and handlers built here, as manager.context or adLoader.context, for
     * toasts, analytics and paid-event tracking.
     */
    val context: Context = context

    /**
     * Returns as soon as the request is queued; the result arrives later through
     * NativeAdLoadedListener or NativeAdFailedListener, both given the same callback.
     */
    fun loadAd(adUnitId: String, callback: LoadResultCallback) {
        // require throws IllegalArgumentException before any connectivity check or toast, so a
        // 37-character ID fails with "provided: 37".
        require(adUnitId.length == 38) {
            "Invalid Ad Unit ID. Expected length: 38, provided: ${adUnitId.length}"
        }

        val currentContext = context
        val isConnected = AdEventTracker.canServeAds(currentContext)

        // When offline or for a pro user, no request is built, no toast is shown, and the
        // callback gets (false, null).
        if (!isConnected) {
            callback.onResult(false, null)
            return
        }

        // The toast appears only on the path that really sends a request.
        MathUtils.showToast(currentContext, "Loading native ad")
        val adLoaderBuilder = AdLoader.Builder(currentContext, adUnitId)

        adLoaderBuilder.forNativeAd(NativeAdLoadedListener(20, this, callback))

        // Video plays with sound from the start; loadAdIntoView builds identical options.
        val videoOptionsInstance = VideoOptions.Builder()
            .setStartMuted(false)
            .build()

        val nativeAdOptionsInstance = NativeAdOptions.Builder()
            .setVideoOptions(videoOptionsInstance)
            .build()

        adLoaderBuilder.withNativeAdOptions(nativeAdOptionsInstance)
        val adLoaderInternal = adLoaderBuilder.withAdListener(NativeAdFailedListener(this, callback)).build()

        val adRequestInstance = AdRequest.Builder().build()
        adLoaderInternal.loadAd(adRequestInstance)
    }
    /**
     * Unlike loadAd, this works on the views in itemsHolder: the shimmer shows progress and the
     * container stays hidden during the load. Success goes to NativeAdDispatcher with the same
     * itemsHolder and adUnitId, while NativeAdListener stops the shimmer and reports true or
     * false.
     */
    fun loadAdIntoView(
        adUnitId: String,
        itemsHolder: AdRequestConfig,
        callback: LoadCallback,
    ) {
        require(adUnitId.length == 38) {
            "Invalid Ad Unit ID. Expected length: 38, provided: ${adUnitId.length}"
        }

        val activity = context
        val isConnected = AdEventTracker.canServeAds(activity)
        val nativeAdContainer = itemsHolder.shimmer

        // Offline, the shimmer is stopped and hidden and callback gets false, but lastAd and the
        // container are left untouched.
        if (!isConnected) {
            nativeAdContainer?.stopShimmer()
            nativeAdContainer?.visibility = View.GONE
            callback.onResult(false)
            return
        }

        // Destroy existing ad
        lastAd?.destroy()
        // Cleared before the new request is built, so the previous ad is gone even if this load
        // then fails.
        lastAd = null

        itemsHolder.container?.visibility = View.GONE

        nativeAdContainer?.startShimmer()
        nativeAdContainer?.visibility = View.VISIBLE

        val builder = AdLoader.Builder(activity, adUnitId)

        // Empty holder whose element starts null, shared with NativeAdDispatcher for the ad it
        // receives.
        val nativeAd = Ref.ObjectRef<NativeAd?>()
        builder.forNativeAd(NativeAdDispatcher(this, nativeAd, itemsHolder, adUnitId))

        val videoOptions = VideoOptions.Builder().setStartMuted(false).build()

        val adOptions = NativeAdOptions.Builder().setVideoOptions(videoOptions).build()

        builder.withNativeAdOptions(adOptions)

        val adLoader = builder.withAdListener(NativeAdListener(this, itemsHolder, callback)).build()

        val adRequest = AdRequest.Builder().build()
        adLoader.loadAd(adRequest)
    }

    fun populateNativeAdView(
        nativeAd: NativeAd,
        adView: NativeAdView,
        itemsHolder: AdRequestConfig,
    ): Boolean {
        // Any exception here, from a !! on a missing view or from parseColor, is logged and
        // swallowed; false then tells the caller not to show the partly filled view.
        return try {
            // The layout must contain the headline, body, CTA, icon, price, stars, store and
            // advertiser views, because each is dereferenced with !! below. native_ad_view is
            // needed only when backgroundColor is set, and ad_media_view only when showMedia is
            // true.
            val containerLayout: ConstraintLayout? = adView.findViewById(R.id.native_ad_view)
            val ctaView: AppCompatButton? = adView.findViewById(R.id.ad_call_to_action)
            val headlineView: TextView? = adView.findViewById(R.id.ad_headline)
            val bodyView: TextView? = adView.findViewById(R.id.ad_body)
            val iconView: ImageView? = adView.findViewById(R.id.ad_app_icon)
            val priceView: TextView? = adView.findViewById(R.id.ad_price)
            val mediaView: MediaView? = adView.findViewById(R.id.ad_media_view)
            val ratingView: RatingBar? = adView.findViewById(R.id.ad_stars)
            val storeView: TextView? = adView.findViewById(R.id.ad_store)
            val advertiserView: TextView? = adView.findViewById(R.id.ad_advertiser)

            val backgroundColorStr = itemsHolder.backgroundColor
            // parseColor accepts strings such as "#RRGGBB"; an unparsable string throws and makes
            // this method return false. The background is a rectangle with a 1px gray stroke.
            if (backgroundColorStr != null) {
                val drawable = GradientDrawable().apply {
                    shape = GradientDrawable.RECTANGLE
                    setStroke(1, Color.GRAY)
                    setColor(Color.parseColor(backgroundColorStr))
                }
                containerLayout!!.background = drawable
            }

            val headlineColorStr = itemsHolder.headlineColor
            if (headlineColorStr != null) {
                headlineView!!.setTextColor(Color.parseColor(headlineColorStr))
            }

            // The media view is registered with adView only on this branch; otherwise it and its
            // container are both GONE.
            if (itemsHolder.showMedia) {
                mediaView!!.setMediaContent(nativeAd.mediaContent)
                adView.mediaView = mediaView
            } else {
                mediaView?.visibility = View.GONE
                val mediaContainer: ConstraintLayout? = adView.findViewById(R.id.ad_media_container)
                mediaContainer?.visibility = View.GONE
            }

            // Registering the asset views lets the NativeAdView treat them as the ad's assets; the
            // casts below read them back through these properties.
            adView.headlineView = headlineView
            adView.bodyView = bodyView
            adView.callToActionView = ctaView
            adView.iconView = iconView
            adView.priceView = priceView
            adView.starRatingView = ratingView
            adView.storeView = storeView
            adView.advertiserView = advertiserView

            // First pass from the flags only; the blocks below overwrite body, CTA and icon
            // visibility with rules that also depend on the ad's content.
            headlineView!!.visibility = if (itemsHolder.showHeadline) View.VISIBLE else View.GONE
            bodyView!!.visibility = if (itemsHolder.showBody) View.VISIBLE else View.GONE
            ctaView!!.visibility = if (itemsHolder.showCta) View.VISIBLE else View.GONE
            iconView!!.visibility = if (itemsHolder.showIcon) View.VISIBLE else View.GONE

            // These start GONE, but the blocks below end with price, store and advertiser
            // INVISIBLE, so they still reserve space. The stars are VISIBLE only when a rating
            // exists.
            priceView!!.visibility = View.GONE
            ratingView!!.visibility = View.GONE
            storeView!!.visibility = View.GONE
            advertiserView!!.visibility = View.GONE

            // Populate views with ad content
            (adView.headlineView as TextView).apply {
                text = nativeAd.headline
            }

            (adView.bodyView as TextView).apply {
                // With showBody false, the line above sets GONE and this line sets INVISIBLE, so a
                // hidden body keeps its space; the same holds for the CTA.
                visibility = if (nativeAd.body == null || !itemsHolder.showBody) View.INVISIBLE else View.VISIBLE
                text = nativeAd.body
            }

            (adView.callToActionView as AppCompatButton).apply {
                visibility = if (nativeAd.callToAction == null || !itemsHolder.showCta) View.INVISIBLE else View.VISIBLE
                text = nativeAd.callToAction
            }

            (adView.iconView as ImageView).apply {
                // Unlike body and CTA, a hidden or missing icon stays GONE and takes no space.
                visibility = if (nativeAd.icon == null || !itemsHolder.showIcon) View.GONE else View.VISIBLE
                setImageDrawable(nativeAd.icon?.drawable)
            }

            (adView.priceView as TextView).apply {
                visibility = View.INVISIBLE
                text = nativeAd.price
            }

            (adView.storeView as TextView).apply {
                visibility = View.INVISIBLE
                text = nativeAd.store
            }

            (adView.starRatingView as RatingBar).apply {
                visibility = if (nativeAd.starRating == null) View.INVISIBLE else View.VISIBLE
                // For example, a starRating of 4.5 shows 4.5 stars; a missing rating leaves an
                // invisible bar at 0.
                rating = (nativeAd.starRating?.toFloat() ?: 0f)
            }

            (adView.advertiserView as TextView).apply {
                visibility = View.INVISIBLE
                text = nativeAd.advertiser
            }

            val adChoicesIcon: ImageView? = adView.findViewById(R.id.ad_choices_icon)
            // The AdChoices icon is optional; when present, its click listener gets this loader
            // and adView.
            adChoicesIcon?.setOnClickListener(DialogClickListener(this, adView, 2))

            // Done last, after every asset view is registered and filled.
            adView.nativeAd = nativeAd

            // VideoController lifecycle
            val vc = nativeAd.mediaContent?.videoController
            // Lifecycle callbacks are attached only when the ad carries video, with a fresh
            // NativeVideoLifecycleCallbacks each time.
            if (vc != null && vc.hasVideoContent()) {
                vc.setVideoLifecycleCallbacks(NativeVideoLifecycleCallbacks())
            }
            true
        } catch (e: Exception) {
            Log.e("Populate Error", "populateNativeAdView: ${e.message}")
            false
        }
    }

    /**
     * Does not load anything; it renders the ad currently held in nativeAd. When that field is
     * null, it returns after the connectivity check without touching any view.
     */
    fun showNativeAd(
        itemsHolder: AdRequestConfig,
        adUnitId: String,
    ) {
        require(adUnitId.length == 38) {
            "Invalid Ad Unit ID. Expected length: 38, provided: ${adUnitId.length}"
        }

        val isConnected = AdEventTracker.canServeAds(context)
        val nativeAdContainer = itemsHolder.shimmer

        // This path has no callback, so being offline (or a pro user) only hides the shimmer.
        if (!isConnected) {
            nativeAdContainer?.stopShimmer()
            nativeAdContainer?.visibility = View.GONE
            return
        }

        // Copied to a local so the mutable property can be used as non-null below.
        val currentLastAd = nativeAd

        if (currentLastAd != null) {
            nativeAdContainer?.stopShimmer()
            nativeAdContainer?.visibility = View.GONE

            val inflater = LayoutInflater.from(context)
            val layoutResId = itemsHolder.layoutResId

            // A layoutResId of 0 selects R.layout.ad_unified_simple. The inflated root must be a
            // NativeAdView, or the cast throws here, outside populateNativeAdView's catch.
            val adView = inflater.inflate(
                if (layoutResId == 0) R.layout.ad_unified_simple else layoutResId,
                null
            ) as NativeAdView

            // On failure the shimmer is already hidden, the container keeps its old content, and
            // no paid-event listener is set.
            if (!populateNativeAdView(currentLastAd, adView, itemsHolder)) return

            val container = itemsHolder.container
            container?.removeAllViews()
            container?.addView(adView)

            // Only GONE is reversed, so a container set to INVISIBLE by the caller stays
            // invisible.
            if (container != null && container.visibility == View.GONE) {
                container.visibility = View.VISIBLE
            }

            // Paid events are tracked only for ads that made it into the container.
            currentLastAd.setOnPaidEventListener(PaidEventHandler(adUnitId,this,0))
        }
    }

    var nativeAd: NativeAd? = null
    var lastAd: NativeAd? = null


}
