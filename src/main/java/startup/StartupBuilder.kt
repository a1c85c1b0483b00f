package startup

import android.content.Context
import app.listeners.PurchaseCallback
import billing.BillingManager
import config.StartupOptions

/** App start: connects Play Billing for the App target, whose results set the premium flag. */
class StartupBuilder(val mode: Int) {
    fun initialize(context: Context, callback: PurchaseCallback, options: StartupOptions) {
        BillingManager().startConnection(context, callback, null)
    }
}
