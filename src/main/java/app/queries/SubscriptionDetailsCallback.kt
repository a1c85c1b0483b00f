/*
 * Runs after the subscription details query answers. On OK, it queries the owned SUBS purchases
 * and builds one SubscriptionRecord per product, giving it details from the first purchase that
 * names it. The records go to the listener first and are then appended to the holder's report.
 */
package app.queries

import app.billing.BillingListener
import app.client.BillingHolder
import app.purchases.PurchaseDetails
import app.subscriptions.SubscriptionRecord
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetailsResponseListener
import com.android.billingclient.api.QueryPurchasesParams

/** The subscriptions' details: one record per product, with details when an owned "subs" purchase names it. */
class SubscriptionDetailsCallback(
    private val mode: Int,
    private val listener: BillingListener,
    private val billing: BillingHolder
) : ProductDetailsResponseListener {
    override fun onProductDetailsResponse(result: BillingResult, list: List<ProductDetails>) {
        // On a non-OK code no purchase query runs and nothing is reported.
        if (result.responseCode != BillingClient.BillingResponseCode.OK) return listener.onBillingError(result.responseCode)
        val params = QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build()
        // The purchases query's own BillingResult is not checked, so records are built from
        // whatever list it passes.
        billing.billingClient.queryPurchasesAsync(params) { _, purchases ->
            val records = list.map { item ->
                SubscriptionRecord(item).apply {
                    // With details for [monthly, yearly] and one owned yearly purchase, two
                    // records result, and only yearly gets details.
                    purchases.firstOrNull { item.productId in it.products }?.let {
                        // Kind 0 marks value as the token, which SubscriptionRecord.purchaseToken
                        // reads back.
                        details = PurchaseDetails(it.purchaseTime, item.productId, it.purchaseToken, 0)
                    }
                }
            }
            listener.onPurchasesUpdated(records)
            // report appends to the holder's list, so onState sees these records together with any
            // one-time records already added.
            billing.report(records)
        }
    }
}
