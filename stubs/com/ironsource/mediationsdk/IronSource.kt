// Stand-in for the IronSource / Unity LevelPlay SDK (com.unity3d.ads-mediation:mediation-sdk), not served here: the consent and metadata the app passes on are kept.
package com.ironsource.mediationsdk

object IronSource {
    private var consent = false
    private val metaData = HashMap<String, String>()

    @JvmStatic
    fun setConsent(consent: Boolean) {
        this.consent = consent
    }

    @JvmStatic
    fun setMetaData(key: String, value: String) {
        metaData[key] = value
    }
}
