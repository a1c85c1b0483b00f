package ads

import ads.banner.BannerAdLoader
import android.content.Context
import app.ads.InterstitialAdLoader
import app.nativead.NativeAdLoader
import dagger.hilt.android.qualifiers.ApplicationContext
import prefs.SharedPrefHelper
import settings.AdConfig
import javax.inject.Inject
import javax.inject.Singleton

/** The app's ad loaders over one AdConfig; isReady once the ad SDK has started. */
@Singleton
class AdMobManager @Inject constructor(@ApplicationContext context: Context, sharedPrefHelper: SharedPrefHelper) {
    val adConfig = AdConfig()
    val bannerLoader = BannerAdLoader()
    val interstitialLoader = InterstitialAdLoader(context, adConfig)
    val nativeAdLoader = NativeAdLoader(context)
    val openAdLoader = AppOpenAdLoader(adConfig)
    var isReady = false

    init {
        isProUser = sharedPrefHelper.isProUser()
    }

    companion object {
        // Pro (premium) users get no ad requests; AdEventTracker reads this before every load.
        @JvmStatic
        var isProUser = false

        var isPremium: Boolean
            get() = isProUser
            set(value) {
                isProUser = value
            }
    }
}
