/*
 * Supplies the ad unit ids for banner, interstitial, onboarding native and native placements from
 * the adsConfig held by the injected AdsManager. Each getter follows the same null-checked lookup
 * and keeps no state of its own beyond that injected reference.
 */
package app.flashlight;

import com.example.flashlight.manager.AdsConfig;
import javax.inject.Inject;

public final class AdIds {
    public static AdIds instance;
    public final AdsManager config;

    @Inject
    public AdIds(AdsManager adsManager) {
        this.config = adsManager;
    }

    /**
     * Each getter returns the test unit id when adsConfig or the configured id is null.
     * adsConfig is read on every call, so later changes show up.
     */
    public final String getBannerAdUnitId() {
        String mBannerAdId;
        AdsConfig adsConfig = this.config.adsConfig;
        // The id is assigned inside the condition, so each getter calls the config method only
        // once. The short-circuit || skips that call entirely when adsConfig is null.
        return (adsConfig == null || (mBannerAdId = adsConfig.getBannerAdId()) == null) ? "ca-app-pub-0000000000000000/0000000000" : mBannerAdId;
    }

    public final String getInterstitialAdUnitId() {
        String mInterstitialAdId;
        AdsConfig adsConfig = this.config.adsConfig;
        return (adsConfig == null || (mInterstitialAdId = adsConfig.getInterstitialAdId()) == null) ? "ca-app-pub-0000000000000000/0000000000" : mInterstitialAdId;
    }

    public final String getNativeOnboardingAdUnitId() {
        String mNativeAdIdOnBoarding;
        AdsConfig adsConfig = this.config.adsConfig;
        return (adsConfig == null || (mNativeAdIdOnBoarding = adsConfig.getNativeAdIdOnBoarding()) == null) ? "ca-app-pub-0000000000000000/0000000000" : mNativeAdIdOnBoarding;
    }

    public final String getNativeAdUnitId() {
        String mNativeId;
        AdsConfig adsConfig = this.config.adsConfig;
        return (adsConfig == null || (mNativeId = adsConfig.getNativeId()) == null) ? "ca-app-pub-0000000000000000/0000000000" : mNativeId;
    }
}
