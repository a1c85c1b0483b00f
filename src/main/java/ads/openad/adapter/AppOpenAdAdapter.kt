/*
 * Hands the app-open mediation configuration, load callback and RTB signal listener unchanged to
 * AppOpenAdAdapterBase, and overrides its load and bid-token hooks.
 */
package ads.openad.adapter

import appopen.AppOpenAdAdapterBase
import com.google.android.gms.ads.mediation.MediationAdLoadCallback
import com.google.android.gms.ads.mediation.MediationAppOpenAdConfiguration
import com.vungle.ads.AdConfig
import rtb.RtbSignalListener

class AppOpenAdAdapter
    (
    configuration: MediationAppOpenAdConfiguration, callback: MediationAdLoadCallback<*, *>,
    rtbSignalListener: RtbSignalListener
) :
    AppOpenAdAdapterBase(
        configuration,
        callback,
        rtbSignalListener
    ) {
    // The body is empty, so this override neither requests an ad nor calls the load callback.
    override fun loadAd(
        vungleConfig: AdConfig?,
        mediationAppOpenAdConfiguration: MediationAppOpenAdConfiguration
    ) {

    }

    // Returns null for every configuration.
    override fun getBidToken(mediationAppOpenAdConfiguration: MediationAppOpenAdConfiguration): String? {
        return null
    }
}
