package listeners

import android.app.Activity
import app.ads.InterstitialAdLoader
import app.ads.PaidEventReporter
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.ump.ConsentInformation
import com.google.android.ump.UserMessagingPlatform
import com.example.flashlight.activity.StartActivity
import consent.ConsentFormDismissedListener
import consent.ConsentHelper

/**
 * Mode 19: the shown interstitial's revenue, reported through PaidEventReporter.
 * Mode 16: UMP has the consent state, so the form is shown if one is required, then the splash goes on.
 */
class MultiListener private constructor(private val mode: Int, private val owner: Any, private val activity: Activity, private val next: ConsentFormDismissedListener?) :
    OnPaidEventListener, ConsentInformation.OnConsentInfoUpdateSuccessListener {
    constructor(mode: Int, loader: InterstitialAdLoader, activity: Activity) : this(mode, loader, activity, null)
    constructor(activity: StartActivity, consentHelper: ConsentHelper, next: ConsentFormDismissedListener, mode: Int) : this(mode, consentHelper, activity, next)

    override fun onPaidEvent(adValue: AdValue) = PaidEventReporter(owner as InterstitialAdLoader, adValue, activity).report()

    override fun onConsentInfoUpdateSuccess() = UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity, next!!)
}
