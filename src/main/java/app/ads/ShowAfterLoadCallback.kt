/*
 * Passes a show result on to the caller; on true it first starts loading the next ad into the
 * loader, without a callback.
 */
package app.ads

import results.LoadCallback

class ShowAfterLoadCallback(
    private val loader: InterstitialAdLoader,
    private val adUnitId: String,
    private val callback: LoadCallback?
) : LoadCallback {
    override fun onResult(value: Boolean?) {
        if (value == true) {
            loader.loadAd(adUnitId, null)
            callback?.onResult(true)
        } else {
            callback?.onResult(false)
        }
    }
}
