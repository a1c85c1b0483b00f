/*
 * Loads and shows a Google Mobile Ads interstitial. loadAd requests an ad unless one is cached or
 * AdEventTracker refuses, and InterstitialLoadCallback receives the result. showAd first decides
 * from a first-show flag, a call counter and the seconds since AdsHelper's last load. It then
 * shows the cached ad with content and paid-event listeners, or starts a reload.
 */
package app.ads

import ads.util.AdsHelper
import analytics.AdEventTracker
import android.app.Activity
import android.content.Context
import android.util.Log
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.interstitial.InterstitialAd
import kotlinx.coroutines.Job
import listeners.MultiListener
import results.LoadCallback
import settings.AdConfig
import util.MathUtils

class InterstitialAdLoader(
    val context: Context,
    val config: AdConfig
) {
    var interstitialAd: InterstitialAd? = null
    var interstitialCounter = 0
    var firstShow = true
    var loadJob: Job? = null

    fun loadAd(adUnitId: String, callback: LoadCallback?) {
        // Any id whose length is not 38 throws IllegalArgumentException before anything else runs.
        require(adUnitId.length == 38) {
            "Invalid Ad Unit ID. Expected length: 38, provided: ${adUnitId.length}"
        }
        // A cached ad reports success at once and requests nothing.
        if (interstitialAd != null) {
            callback?.onResult(true)
            return
        }
        if (!AdEventTracker.canServeAds(context)) {
            callback?.onResult(false)
            return
        }
        MathUtils.logDebug(context, "Loading Interstitial Ad")
        val request = AdRequest.Builder().build()
        InterstitialAd.load(context, adUnitId, request, InterstitialLoadCallback(this, callback, 0))
    }

    fun showAd(activity: Activity, adUnitId: String, callback: LoadCallback) {
        val shouldShowAfterTimeAndCounter: Boolean
        // The first call always passes without counting; every later call increments the counter,
        // whether or not it ends up showing.
        if (firstShow) {
            firstShow = false
            shouldShowAfterTimeAndCounter = true
        } else {
            interstitialCounter++
            val leastRecentTime = if (AdsHelper.loading) {
                (System.currentTimeMillis() - AdsHelper.lastLoadTime) / 1000
            } else 0L
            // Seconds are counted only while AdsHelper.loading is set; otherwise elapsed is 0.
            val adCounterMet = interstitialCounter >= config.adCounter
            val minTimeMet = leastRecentTime >= config.minTime
            val maxTimeMet = leastRecentTime >= config.maxTime
            Log.d(
                "InterstitialAdLoader",
                "Monetization :- shouldShowInterstitialAd: mInterstitialAdCounter: $interstitialCounter, elapsedTime: $leastRecentTime, adCounterMet: $adCounterMet, minTimeMet: $minTimeMet, maxTimeMet: $maxTimeMet"
            )
            // With adCounter 3, minTime 30 and maxTime 120: counter 3 at 45 s shows, counter 1 at
            // 45 s does not, and counter 1 at 130 s shows.
            shouldShowAfterTimeAndCounter = (adCounterMet && minTimeMet) || maxTimeMet
        }
        if (!shouldShowAfterTimeAndCounter) {
            callback.onResult(false)
            return
        }
        Log.d(
            "InterstitialAdLoader",
            "Monetization :- showAdWithTimeAndCounter: mInterstitialAdCounter: $interstitialCounter"
        )
        // The wrapped callback starts the next load when the show reports success.
        if (interstitialAd != null) {
            val wrappedCb = ShowAfterLoadCallback(this, adUnitId, callback)
            if (!AdEventTracker.canServeAds(context)) {
                wrappedCb.onResult(false)
                return
            }
            if (interstitialAd != null) {
                interstitialAd?.fullScreenContentCallback = InterstitialContentCallback(this, wrappedCb, 2)
                interstitialAd?.onPaidEventListener = MultiListener(19, this, activity)
                interstitialAd?.show(activity)
            } else {
                wrappedCb.onResult(false)
                loadAd(adUnitId, null)
            }
        } else {
            // With no cached ad, this reports false and starts a load without a callback.
            callback.onResult(false)
            loadAd(adUnitId, null)
        }
    }
}
