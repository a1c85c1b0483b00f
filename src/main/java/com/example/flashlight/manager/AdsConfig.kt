package com.example.flashlight.manager

import kotlinx.serialization.Serializable
import kotlinx.serialization.SerialName
import kotlinx.serialization.json.JsonElement

/**
 * Every property has a default, so AdsConfig() needs no arguments. interstitialCounter and
 * interstitialTimer are nullable even though their defaults are 2 and 20, so readers must handle
 * null as well. Most SerialName strings repeat the property names, but nativeDarkDesign and nativeDesign
 * use "NativeDark" and "Native"; keep each string unchanged when renaming.
 */
@Serializable
data class AdsConfig(
    @SerialName("forcefullyUpdate")
    val forcefullyUpdate: Boolean = false,
    @SerialName("isCollapsableBanner")
    val isCollapsableBanner: Boolean = false,
    @SerialName("onBoardingSkip")
    val onBoardingSkip: Boolean = false,
    @SerialName("openResumeAdSec")
    val openResumeAdSec: Long = 20L,
    @SerialName("toggleAd")
    val toggleAd: Int = 1,
    @SerialName("interstitialCounter")
    val interstitialCounter: Long? = 2,
    @SerialName("interstitialTimer")
    val interstitialTimer: Long? = 20,
    @SerialName("NativeDark")
    val nativeDarkDesign: List<JsonElement>? = null,
    @SerialName("Native")
    val nativeDesign: List<JsonElement>? = null,
    @SerialName("appOpenAdId")
    val appOpenAdId: String? = null,
    @SerialName("appOpenAdIdResume")
    val appOpenAdIdResume: String? = null,
    @SerialName("bannerAdId")
    val bannerAdId: String? = null,
    @SerialName("bannerExitId")
    val bannerExitId: String? = null,
    @SerialName("interstitialAdId")
    val interstitialAdId: String? = null,
    @SerialName("interstitialAdIdSplash")
    val interstitialAdIdSplash: String? = null,
    @SerialName("interstitialAdIdWelcome")
    val interstitialAdIdWelcome: String? = null,
    @SerialName("nativeId")
    val nativeId: String? = null,
    @SerialName("bannerAdIdOnBoarding")
    val bannerAdIdOnBoarding: String? = null,
    @SerialName("nativeAdIdLanguage")
    val nativeAdIdLanguage: String? = null,
    @SerialName("nativeAdIdOnBoarding")
    val nativeAdIdOnBoarding: String? = null,
    @SerialName("rewardedAdId")
    val rewardedAdId: String? = null,
    @SerialName("onBoardingMonetization")
    val onBoardingMonetization: Int = 0,
    @SerialName("showPremiumToolTip")
    val showPremiumToolTip: Int = 1,
    @SerialName("nativeAdRefreshTime")
    val nativeAdRefreshTime: Long = 60L,
    @SerialName("showOnBoardEveryTime")
    val showOnBoardEveryTime: Boolean = false
)
