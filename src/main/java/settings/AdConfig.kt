package settings

import app.flashlight.AdsManager

/**
 * Settings shared by the ad loaders: the app-open values StartActivity sets, and the interstitial
 * frequency cap, read from the remote AdsConfig on every use (counter 2 and 20 s when it has none).
 */
class AdConfig {
    var isScreenVisible = false
    var openAdUnitId = ""
    var refreshIntervalSec = 0
    var loadTimeoutSec = 0
    var maxRetries = 0
    var openResumeAdSec = 20L

    val adCounter: Int get() = (AdsManager.instance.adsConfig?.interstitialCounter ?: 2L).toInt()
    val minTime: Long get() = AdsManager.instance.adsConfig?.interstitialTimer ?: 20L
    // Past this many seconds an interstitial shows whatever the counter says.
    var maxTime = 60L
}
