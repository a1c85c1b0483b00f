/*
 * Starts two independent product-detail queries on the shared billing client, one for the in-app
 * product and one for the two subscription products. Each query gets its own
 * BillingUpdateListener: mode 0 for the one-time product, mode 1 for subscriptions. Each listener
 * is wrapped in a callback that receives the async result, so the two results can arrive in either
 * order. onDisconnected logs the loss of the connection. When the target is on the PremiumActivity
 * side, it also schedules a PremiumTask on the main thread after 5000 ms.
 */
package billing

import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.QueryProductDetailsParams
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

/** Queries the one-time and subscription products once the billing connection is ready. */
class ProductQuery(
    target: PurchaseCallback,
    val billing: BillingHolder,
    val context: Context
) {
    /**
     * Kept as PurchaseTarget for the listeners; every use casts back to PurchaseCallback, which
     * holds because the constructor parameter already has that type.
     */
    val target: PurchaseTarget = target

    fun onDisconnected() {
        val callback = target as PurchaseCallback
        when (callback.mode) {
            0 -> Log.d((callback.context as App).logTag, "InappBilling connection disconnected.")
            else -> {
                val activity = callback.context as PremiumActivity
                Log.d(activity.tag, "InappBilling connection disconnected.")
                Handler(Looper.getMainLooper()).postDelayed(PremiumTask(activity, 0), 5000L)
            }
        }
    }

    fun queryProducts(billingResult: BillingResult) {
        // Mode 0 routes results through the PurchaseRecord branch of BillingUpdateListener.
        val oneTimeListener = BillingUpdateListener(billing, target, 0)
        val oneTimeProduct = QueryProductDetailsParams.Product.newBuilder()
        oneTimeProduct.setProductId("lifetime_purchases")
        oneTimeProduct.setProductType("inapp")
        val oneTimeList = listOf(oneTimeProduct.build())
        val oneTimeParams = QueryProductDetailsParams.newBuilder()
        oneTimeParams.setProductList(oneTimeList)
        val client = billing.billingClient
        // build() throws IllegalArgumentException on an empty product list before any query is sent.
        client.queryProductDetailsAsync(oneTimeParams.build(), ProductDetailsCallback(oneTimeListener, billing, "lifetime_purchases", 5))

        // Mode 1 selects the subscription branch; any non-zero mode would behave the same.
        val subscriptionListener = BillingUpdateListener(billing, target, 1)
        val monthly = QueryProductDetailsParams.Product.newBuilder()
        monthly.setProductId("monthly_sub")
        monthly.setProductType("subs")
        val monthlyProduct = monthly.build()
        val yearly = QueryProductDetailsParams.Product.newBuilder()
        yearly.setProductId("yearly_sub")
        yearly.setProductType("subs")
        val subscriptionList = listOf(monthlyProduct, yearly.build())
        val subscriptionParams = QueryProductDetailsParams.newBuilder()
        subscriptionParams.setProductList(subscriptionList)
        val subscriptionClient = billing.billingClient
        subscriptionClient.queryProductDetailsAsync(subscriptionParams.build(), SubscriptionDetailsCallback(10, subscriptionListener, billing))
    }
}
