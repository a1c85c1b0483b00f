package app.flashlight;

import com.example.flashlight.manager.AdsConfig;

public final class AdIds {
    public static AdIds instance;
    public final AdsManager config;

    public AdIds(AdsManager adsManager) {
        this.config = adsManager;
    }

    /**
     * Each getter returns a placeholder literal when adsConfig or the configured id is null.
     * adsConfig is read on every call, so later changes show up.
     */
    public final String getBannerAdUnitId() {
        String mBannerAdId;
        AdsConfig adsConfig = this.config.adsConfig;
        return (adsConfig == null || (mBannerAdId = adsConfig.getBannerAdId()) == null) ? "YOUR_BANNER_AD_UNIT_ID" : mBannerAdId;
    }

    public final String getInterstitialAdUnitId() {
        String mInterstitialAdId;
        AdsConfig adsConfig = this.config.adsConfig;
        return (adsConfig == null || (mInterstitialAdId = adsConfig.getInterstitialAdId()) == null) ? "YOUR_INTERSTITIAL_AD_UNIT_ID" : mInterstitialAdId;
    }

    public final String getNativeOnboardingAdUnitId() {
        String mNativeAdIdOnBoarding;
        AdsConfig adsConfig = this.config.adsConfig;
        return (adsConfig == null || (mNativeAdIdOnBoarding = adsConfig.getNativeAdIdOnBoarding()) == null) ? "YOUR_NATIVE_ONBOARDING_AD_UNIT_ID" : mNativeAdIdOnBoarding;
    }
}
