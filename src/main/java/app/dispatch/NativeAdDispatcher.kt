package app.dispatch

import app.nativead.AdRequestConfig
import app.nativead.NativeAdLoader
import com.google.android.gms.ads.nativead.NativeAd
import kotlin.jvm.internal.Ref

/** A native ad loaded for a screen's frame: kept as the loader's ad and shown in the frame at once. */
class NativeAdDispatcher(
    private val loader: NativeAdLoader,
    private val adRef: Ref.ObjectRef<NativeAd?>,
    private val config: AdRequestConfig,
    private val adUnitId: String
) : NativeAd.OnNativeAdLoadedListener {
    override fun onNativeAdLoaded(nativeAd: NativeAd) {
        adRef.element = nativeAd
        loader.lastAd = nativeAd
        loader.nativeAd = nativeAd
        loader.showNativeAd(config, adUnitId)
    }
}
