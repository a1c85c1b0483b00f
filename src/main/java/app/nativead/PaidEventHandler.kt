/*
 * Forwards each paid event of a native ad to AdEventTracker.trackPaidEvent, tagged with the ad
 * unit ID and the "Native" format. NativeAdLoader.showNativeAd attaches it to each ad it displays.
 */
package app.nativead

import analytics.AdEventTracker
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.OnPaidEventListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PaidEventHandler(
    private val adUnitId: String,
    private val adLoader: NativeAdLoader,
    private val kind: Int // Track request kind
) : OnPaidEventListener {
    /**
     * Each event starts a new coroutine on Dispatchers.IO whose job is not kept. onPaidEvent
     * therefore returns at once, and tracking runs with the application context rather than the
     * loader's context.
     */
    override fun onPaidEvent(adValue: AdValue) {
        when (kind) {
            0 -> {
                CoroutineScope(Dispatchers.IO).launch {
                    AdEventTracker.trackPaidEvent(
                        adUnitId = adUnitId,
                        format = "Native",
                        value = adValue,
                        context = adLoader.context.applicationContext
                    )
                }
            }
            else -> {
                CoroutineScope(Dispatchers.IO).launch {
                    AdEventTracker.trackPaidEvent(
                        adUnitId = adUnitId,
                        format = "Native",
                        value = adValue,
                        context = adLoader.context.applicationContext
                    )
                }
            }
        }
    }
}
