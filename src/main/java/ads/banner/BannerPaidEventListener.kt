/*
 * Reports each paid event from a banner AdView to AdEventTracker.trackPaidEvent on a background
 * coroutine. The event is labelled by the mode given at construction: loadBanner passes 0 and
 * loadMediumRectangle passes 1.
 */
package ads.banner

import analytics.AdEventTracker
import android.app.Activity
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.OnPaidEventListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

// mode 0 reports an adaptive banner, any other value a medium rectangle
class BannerPaidEventListener(private val adView: AdView, private val activity: Activity,private val mode: Int) : OnPaidEventListener {
    /**
     * Every event launches in a fresh CoroutineScope on Dispatchers.IO that is tied to no
     * lifecycle. The event passes the AdView's current ad unit ID and the application, not the
     * activity.
     */
    override fun onPaidEvent(adValue: AdValue) {
        when (mode) {
            0 ->{
                CoroutineScope(Dispatchers.IO).launch {
                    AdEventTracker.trackPaidEvent(
                        adView.adUnitId,"Banner",adValue,activity.application)
                }
            }
            else ->{
                CoroutineScope(Dispatchers.IO).launch {
                    AdEventTracker.trackPaidEvent(
                        adView.adUnitId,"MemRecBanner",adValue,activity.application)
                }
            }
        }
    }
}
