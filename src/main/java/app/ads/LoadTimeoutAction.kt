package app.ads

import kotlin.jvm.internal.Ref
import results.LoadCallback
import util.MathUtils

class LoadTimeoutAction(
    private val delayMillis: Long,
    private val loader: InterstitialAdLoader,
    private val callbackRef: Ref.ObjectRef<LoadCallback?>
) {
    // Reports a failed load once if no ad arrived within the delay.
    suspend fun run() {
        MathUtils.delay(delayMillis)
        // Checked only after the delay. If an ad has arrived by then, the callback is left for the
        // load path to answer.
        if (loader.interstitialAd == null) {
            callbackRef.element?.onResult(false)
            // Clearing the shared ref stops this callback from being answered again through the
            // same ref.
            callbackRef.element = null
        }
    }
}
