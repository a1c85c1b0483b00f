package billing

import N1.h_2
import N1.q_2
import N1.s_2
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import app.billing.PurchaseTarget
import app.callbacks.PremiumTask
import app.client.BillingHolder
import app.details.ProductDetailsCallback
import app.listeners.PurchaseCallback
import app.queries.SubscriptionDetailsCallback
import com.example.flashlight.App
import com.example.flashlight.activity.PremiumActivity
import i.P_2

/** Queries the one-time and subscription products once the billing connection is ready. */
class ProductQuery(
    target: PurchaseCallback,
    val billing: BillingHolder,
    val context: Context
) {
    /**
     * The target is kept as a PurchaseTarget so listeners can take it, and every user casts it
     * back to PurchaseCallback.
     */
    val target: PurchaseTarget = target

    fun onDisconnected() {
        val callback = target as PurchaseCallback
        when (callback.mode) {
            0 -> Log.d((callback.context as App).logTag, "InappBilling connection disconnected.")
            else -> {
                val activity = callback.context as PremiumActivity
                Log.d(activity.tag, "InappBilling connection disconnected.")
                // For an activity target, PremiumTask(activity, 0) is posted 5 s later on the main
                // looper. This is the same delay the generic billing error uses.
                Handler(Looper.getMainLooper()).postDelayed(PremiumTask(activity, 0), 5000L)
            }
        }
    }

    /**
     * Two queries are issued. The first is "lifetime_purchases" of type "inapp" with a mode 0
     * listener, and the second is "monthly_sub" and "yearly_sub" of type "subs" with a mode 1
     * listener.
     */
    fun queryProducts(billingResult: h_2) {
        val oneTimeListener = BillingUpdateListener(billing, target, 0)
        val oneTimeProduct = q_2()
        oneTimeProduct.a = "lifetime_purchases"
        oneTimeProduct.b = "inapp"
        val oneTimeList = listOf(oneTimeProduct.a())
        val oneTimeParams = P_2()
        oneTimeParams.s(oneTimeList)
        val client = billing.billingClient
        // An unset product list throws IllegalArgumentException before any query is sent. Here the
        // throw also skips the subscription query below.
        if (oneTimeParams.c == null) {
            throw IllegalArgumentException("Product list must be set to a non empty list.")
        }
        client.d(s_2(oneTimeParams), ProductDetailsCallback(oneTimeListener, billing, "lifetime_purchases", 5))

        val subscriptionListener = BillingUpdateListener(billing, target, 1)
        val monthly = q_2()
        monthly.a = "monthly_sub"
        monthly.b = "subs"
        val monthlyProduct = monthly.a()
        val yearly = q_2()
        yearly.a = "yearly_sub"
        yearly.b = "subs"
        val subscriptionList = listOf(monthlyProduct, yearly.a())
        val subscriptionParams = P_2()
        subscriptionParams.s(subscriptionList)
        val subscriptionClient = billing.billingClient
        if (subscriptionParams.c == null) {
            throw IllegalArgumentException("Product list must be set to a non empty list.")
        }
        subscriptionClient.d(s_2(subscriptionParams), SubscriptionDetailsCallback(10, subscriptionListener, billing))
    }
}
