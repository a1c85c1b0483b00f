// Stand-in for the AppLovin SDK (com.applovin:applovin-sdk), not served here: the privacy settings the app passes on are kept, nothing else.
package com.applovin.sdk

import android.content.Context

object AppLovinPrivacySettings {
    private var hasUserConsent = false
    private var doNotSell = false

    @JvmStatic
    fun setHasUserConsent(hasUserConsent: Boolean, context: Context) {
        this.hasUserConsent = hasUserConsent
    }

    @JvmStatic
    fun setDoNotSell(doNotSell: Boolean, context: Context) {
        this.doNotSell = doNotSell
    }
}

fun interface AppLovinPostbackListener {
    fun onPostbackSuccess(url: String)
}
