package analytics

import ads.AdMobManager
import android.content.Context
import android.os.Bundle
import com.google.android.gms.ads.AdValue
import com.google.android.ump.UserMessagingPlatform
import com.google.firebase.analytics.FirebaseAnalytics
import utils.DeviceUtils

/** Gate for every ad request, and the log of the revenue each shown ad reports. */
object AdEventTracker {
    // No request for pro users, without consent to request ads, or offline.
    fun canServeAds(context: Context): Boolean =
        !AdMobManager.isProUser &&
            UserMessagingPlatform.getConsentInformation(context).canRequestAds() &&
            DeviceUtils.isOnline(context)

    fun trackPaidEvent(adUnitId: String, format: String, value: AdValue, context: Context) {
        FirebaseAnalytics.getInstance(context).logEvent("ad_impression", Bundle().apply {
            putString("ad_platform", "AdMob")
            putString("ad_unit_name", adUnitId)
            putString("ad_format", format)
            putDouble("value", value.valueMicros / 1_000_000.0)
            putString("currency", value.currencyCode)
            putInt("precision", value.precisionType)
        })
    }
}
