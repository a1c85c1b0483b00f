package app.ads

import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import kotlin.jvm.internal.Ref
import results.LoadCallback

/**
 * Keeps a loaded interstitial in the loader and answers the caller. Mode 0 answers the callback
 * given to loadAd; mode 1 (the splash) answers through the ref it shares with LoadTimeoutAction,
 * cancels that timeout and clears the ref, so the splash hears only one answer.
 */
class InterstitialLoadCallback(
    private val loader: InterstitialAdLoader,
    private val target: Any?,
    private val mode: Int
) : InterstitialAdLoadCallback() {
    override fun onAdLoaded(ad: InterstitialAd) {
        loader.interstitialAd = ad
        report(true)
    }

    override fun onAdFailedToLoad(adError: LoadAdError) {
        loader.interstitialAd = null
        report(false)
    }

    @Suppress("UNCHECKED_CAST")
    private fun report(loaded: Boolean) {
        if (mode == 1) {
            loader.loadJob?.cancel()
            val ref = target as Ref.ObjectRef<LoadCallback?>
            ref.element?.onResult(loaded)
            ref.element = null
        } else {
            (target as LoadCallback?)?.onResult(loaded)
        }
    }
}
