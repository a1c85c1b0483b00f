package app.handlers

import ads.util.AdsHelper
import app.callbacks.LoadResultCallback
import com.example.flashlight.activity.StartActivity
import com.google.android.gms.ads.nativead.NativeAd

/** The language screen's native ad preloaded by the splash (mode 15): kept for SelectLanguageActivity. */
class NativeAdHandler(private val activity: StartActivity, private val mode: Int) : LoadResultCallback {
    override fun onResult(success: Boolean, ad: Any?) {
        if (success) AdsHelper.nativeAd = ad as NativeAd?
    }
}
