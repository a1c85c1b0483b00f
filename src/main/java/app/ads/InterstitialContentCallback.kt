package app.ads

import ads.util.AdsHelper
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback

/**
 * The shown interstitial's end (mode 2): the ad is released first, so the callback can load the
 * next one; a dismissed ad also restarts the frequency cap (counter and time).
 */
class InterstitialContentCallback(
    private val loader: InterstitialAdLoader,
    private val callback: ShowAfterLoadCallback,
    private val mode: Int
) : FullScreenContentCallback() {
    override fun onAdDismissedFullScreenContent() {
        loader.interstitialAd = null
        loader.interstitialCounter = 0
        AdsHelper.lastLoadTime = System.currentTimeMillis()
        callback.onResult(true)
    }

    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        loader.interstitialAd = null
        callback.onResult(false)
    }
}
