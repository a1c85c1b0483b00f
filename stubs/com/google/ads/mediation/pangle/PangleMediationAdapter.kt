// Stand-in for the Pangle mediation adapter (com.google.ads.mediation:pangle), not served here: the consent value the app passes on is kept.
package com.google.ads.mediation.pangle

object PangleMediationAdapter {
    private var gdprConsent = -1

    @JvmStatic
    fun setGDPRConsent(gdpr: Int) {
        gdprConsent = gdpr
    }
}
