/*
 * Fetches the UMP consent information for the given activity once, at construction, and keeps it.
 */
package consent

import android.app.Activity
import com.google.android.ump.ConsentInformation
import com.google.android.ump.UserMessagingPlatform

/** The activity's UMP consent state. */
class ConsentHelper(activity: Activity) {
    val consentInformation: ConsentInformation = UserMessagingPlatform.getConsentInformation(activity)
}
