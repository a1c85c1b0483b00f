package app.flashlight

import app.callbacks.LoadResultCallback
import app.nativead.NativeAdLoader
import com.google.android.gms.ads.nativead.NativeAd

/** A preloaded native ad (mode 20): kept in the loader for showNativeAd, and handed to the callback. */
class NativeAdLoadedListener(
    private val mode: Int,
    private val loader: NativeAdLoader,
    private val callback: LoadResultCallback
) : NativeAd.OnNativeAdLoadedListener {
    override fun onNativeAdLoaded(nativeAd: NativeAd) {
        loader.nativeAd = nativeAd
        callback.onResult(true, nativeAd)
    }
}
