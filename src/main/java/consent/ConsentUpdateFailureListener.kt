package consent

import android.util.Log
import com.google.android.ump.ConsentInformation
import com.google.android.ump.FormError

/** UMP could not update the consent state (mode 21): the splash goes on as after the form. */
class ConsentUpdateFailureListener(private val mode: Int, private val consentHelper: ConsentHelper, private val next: ConsentFormDismissedListener) :
    ConsentInformation.OnConsentInfoUpdateFailureListener {
    override fun onConsentInfoUpdateFailure(formError: FormError) {
        Log.w("ConsentHelper", "Consent update failed: ${formError.message}")
        next.onConsentFormDismissed(formError)
    }
}
