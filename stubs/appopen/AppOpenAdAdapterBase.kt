// Stand-in for the Vungle AdMob adapter's abstract app-open ad (no SDK is served): it keeps the
// configuration, load callback and signal listener, and leaves loading and the bid token to subclasses.
package appopen

import com.google.android.gms.ads.mediation.MediationAdLoadCallback
import com.google.android.gms.ads.mediation.MediationAppOpenAdConfiguration
import com.vungle.ads.AdConfig
import rtb.RtbSignalListener

abstract class AppOpenAdAdapterBase(
    val configuration: MediationAppOpenAdConfiguration,
    val callback: MediationAdLoadCallback<*, *>,
    val rtbSignalListener: RtbSignalListener,
) {
    abstract fun loadAd(vungleConfig: AdConfig?, mediationAppOpenAdConfiguration: MediationAppOpenAdConfiguration)

    abstract fun getBidToken(mediationAppOpenAdConfiguration: MediationAppOpenAdConfiguration): String?
}
