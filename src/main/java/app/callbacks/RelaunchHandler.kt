/*
 * Billing listener for the premium screen. A new purchase and an already-owned product take the
 * same path: mark the user premium in preferences, restart the app through App, then finish this
 * activity.
 */
package app.callbacks

import android.util.Log
import billing.ProductItem
import billing.RelaunchListener
import com.example.flashlight.App
import com.example.flashlight.activity.PremiumActivity

class RelaunchHandler(
    private val activity: PremiumActivity
) : RelaunchListener {

    override fun onPurchased(product: ProductItem) {
        activity.sharedPrefHelper.setPremium(true)
        Log.d("relaunchok", "relaunch")
        (activity.applicationContext as App).restartApp()
        activity.finish()
    }

    override fun onAlreadyOwned() {
        activity.sharedPrefHelper.setPremium(true)
        Log.d("relaunchown", "relaunch")
        (activity.applicationContext as App).restartApp()
        activity.finish()
    }
}
