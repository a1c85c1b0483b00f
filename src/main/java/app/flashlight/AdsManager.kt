/*
 * Keeps a single lazily built AdsManager that holds a nullable ads configuration beside the
 * Firebase Remote Config instance.
 */
package app.flashlight

import com.example.flashlight.manager.AdsConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

class AdsManager {
    @JvmField
    var adsConfig: AdsConfig? = null

    /**
     * The Remote Config that fills adsConfig (InitCompleteListener).
     */
    val firebaseRemoteConfig: FirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()

    companion object {
        val instance: AdsManager by lazy { AdsManager() }
    }
}
