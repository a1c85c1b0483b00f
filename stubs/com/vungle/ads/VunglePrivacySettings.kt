// Stand-in for the Vungle / Liftoff SDK (com.vungle:vungle-ads), not served here: the privacy values the app passes on are kept.
package com.vungle.ads

object VunglePrivacySettings {
    private var gdprStatus: Boolean? = null
    private var ccpaStatus: Boolean? = null

    @JvmStatic
    fun setGDPRStatus(optIn: Boolean, consentMessageVersion: String?) {
        gdprStatus = optIn
    }

    @JvmStatic
    fun setCCPAStatus(optIn: Boolean) {
        ccpaStatus = optIn
    }
}
