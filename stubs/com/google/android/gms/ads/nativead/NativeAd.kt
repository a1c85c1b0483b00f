// Stand-in for Google Mobile Ads' native format (play-services-ads), not served here: the views inflate, no ad ever arrives.
package com.google.android.gms.ads.nativead

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.google.android.gms.ads.MediaContent
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.VideoOptions

abstract class NativeAd {
    abstract val headline: String?
    abstract val body: String?
    abstract val callToAction: String?
    abstract val icon: Image?
    abstract val price: String?
    abstract val store: String?
    abstract val starRating: Double?
    abstract val advertiser: String?
    abstract val mediaContent: MediaContent?
    abstract fun setOnPaidEventListener(listener: OnPaidEventListener?)
    abstract fun destroy()

    abstract class Image {
        abstract val drawable: Drawable?
    }

    fun interface OnNativeAdLoadedListener {
        fun onNativeAdLoaded(nativeAd: NativeAd)
    }
}

class NativeAdOptions private constructor(val videoOptions: VideoOptions?) {
    class Builder {
        private var videoOptions: VideoOptions? = null
        fun setVideoOptions(options: VideoOptions) = apply { videoOptions = options }
        fun build() = NativeAdOptions(videoOptions)
    }
}

class MediaView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    var content: MediaContent? = null
        private set

    /**
     * Only stores the content here and draws nothing; the real MediaView shows the ad's image or
     * video.
     */
    fun setMediaContent(mediaContent: MediaContent?) {
        content = mediaContent
    }
}

class NativeAdView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    var headlineView: View? = null
    var bodyView: View? = null
    var callToActionView: View? = null
    var iconView: View? = null
    var priceView: View? = null
    var starRatingView: View? = null
    var storeView: View? = null
    var advertiserView: View? = null
    var mediaView: MediaView? = null
    /**
     * A plain field here, while the real setter registers the asset views for click and impression
     * tracking.
     */
    var nativeAd: NativeAd? = null

    fun destroy() {}
}
