// Stand-in for the Mintegral SDK (com.mbridge.msdk.oversea), not served here: the consent values the app passes on are kept.
package com.mbridge.msdk.out

import android.content.Context

class MBridgeSDK internal constructor() {
    private var consentStatus = -1
    private var doNotTrack = false

    fun setConsentStatus(context: Context, status: Int) {
        consentStatus = status
    }

    fun setDoNotTrackStatus(context: Context, doNotTrack: Boolean) {
        this.doNotTrack = doNotTrack
    }
}

object MBridgeSDKFactory {
    private val sdk = MBridgeSDK()

    @JvmStatic
    fun getMBridgeSDK() = sdk
}
