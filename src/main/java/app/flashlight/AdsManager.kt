package app.flashlight

import ads.AdService
import ads.AdServiceProvider
import com.example.flashlight.manager.AdsConfig
import utils.ServiceLocator

class AdsManager {
    var adsConfig: AdsConfig? = null

    /**
     * Resolved once from the ServiceLocator when this manager is constructed.
     */
    private val adService: AdService = ServiceLocator.getInstance()
        .getService(AdServiceProvider::class.java)
        .getAdService()

    companion object {
        var instance: AdsManager? = null
    }
}
