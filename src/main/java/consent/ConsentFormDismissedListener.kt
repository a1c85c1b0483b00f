package consent

import com.example.flashlight.activity.StartActivity
import com.google.android.ump.ConsentForm
import com.google.android.ump.FormError

/**
 * The splash's step after the consent flow (mode 2): whatever the form answered, the ad networks
 * get the consent UMP now reports, then ads start.
 */
class ConsentFormDismissedListener(private val mode: Int, private val activity: StartActivity, private val consentHelper: ConsentHelper) :
    ConsentForm.OnConsentFormDismissedListener {
    override fun onConsentFormDismissed(formError: FormError?) {
        StartActivity.applyUserConsent(consentHelper.consentInformation.canRequestAds(), activity)
        activity.initAds()
    }
}
