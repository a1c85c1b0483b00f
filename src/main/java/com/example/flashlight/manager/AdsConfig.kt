package com.example.flashlight.manager

import kotlinx.serialization.Serializable
import kotlinx.serialization.SerialName as b_2
import kotlinx.serialization.json.JsonElement

/**
 * Every property has a default, so AdsConfig() needs no arguments. interstitialCounter and
 * interstitialTimer are nullable even though their defaults are 2 and 20, so readers must handle
 * null as well. Most b_2 strings repeat the property names, but nativeDarkDesign and nativeDesign
 * use "NativeDark" and "Native"; keep each string unchanged when renaming.
 */
@Serializable
data class AdsConfig(
    @b_2("forcefullyUpdate")
    val forcefullyUpdate: Boolean = false,
    @b_2("isCollapsableBanner")
    val isCollapsableBanner: Boolean = false,
    @b_2("onBoardingSkip")
    val onBoardingSkip: Boolean = false,
    @b_2("openResumeAdSec")
    val openResumeAdSec: Long = 20L,
    @b_2("toggleAd")
    val toggleAd: Int = 1,
    @b_2("interstitialCounter")
    val interstitialCounter: Long? = 2,
    @b_2("interstitialTimer")
    val interstitialTimer: Long? = 20,
    @b_2("NativeDark")
    val nativeDarkDesign: List<JsonElement>? = null,
    @b_2("Native")
    val nativeDesign: List<JsonElement>? = null,
    @b_2("appOpenAdId")
    val appOpenAdId: String? = null,
    @b_2("appOpenAdIdResume")
    val appOpenAdIdResume: String? = null,
    @b_2("bannerAdId")
    val bannerAdId: String? = null,
    @b_2("bannerExitId")
    val bannerExitId: String? = null,
    @b_2("interstitialAdId")
    val interstitialAdId: String? = null,
    @b_2("interstitialAdIdSplash")
    val interstitialAdIdSplash: String? = null,
    @b_2("interstitialAdIdWelcome")
    val interstitialAdIdWelcome: String? = null,
    @b_2("nativeId")
    val nativeId: String? = null,
    @b_2("bannerAdIdOnBoarding")
    val bannerAdIdOnBoarding: String? = null,
    @b_2("nativeAdIdLanguage")
    val nativeAdIdLanguage: String? = null,
    @b_2("nativeAdIdOnBoarding")
    val nativeAdIdOnBoarding: String? = null,
    @b_2("rewardedAdId")
    val rewardedAdId: String? = null,
    @b_2("onBoardingMonetization")
    val onBoardingMonetization: Int = 0,
    @b_2("showPremiumToolTip")
    val showPremiumToolTip: Int = 1,
    @b_2("nativeAdRefreshTime")
    val nativeAdRefreshTime: Long = 60L,
    @b_2("showOnBoardEveryTime")
    val showOnBoardEveryTime: Boolean = false
)
