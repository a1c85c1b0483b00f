package app.nativead

import android.util.Log
import app.callbacks.LoadResultCallback
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError

/** A native preload that failed answers (false, null); a loaded ad is answered by NativeAdLoadedListener. */
class NativeAdFailedListener(private val loader: NativeAdLoader, private val callback: LoadResultCallback) : AdListener() {
    override fun onAdFailedToLoad(adError: LoadAdError) {
        Log.d("AdmobNative", "Monetization :- preload failed: ${adError.message}")
        callback.onResult(false, null)
    }
}
