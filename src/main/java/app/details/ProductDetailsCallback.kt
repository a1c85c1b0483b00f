/*
 * Handles the one-time products' details query. On OK, it builds PurchaseRecord entries through
 * PurchaseRestorer on the main thread and appends them to the BillingHolder's running report. Any
 * other response code goes only to the listener.
 */
package app.details

import app.billing.BillingListener
import app.client.BillingHolder
import billing.PurchaseRestorer
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetailsResponseListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** The one-time products' details: matches them with the owned "inapp" purchases. */
class ProductDetailsCallback(
    private val listener: BillingListener,
    private val billing: BillingHolder,
    private val productId: String?,
    private val mode: Int
) : ProductDetailsResponseListener {
    override fun onProductDetailsResponse(result: BillingResult, list: List<ProductDetails>) {
        // A failed query returns early with its code, and nothing is added to the holder's
        // records.
        if (result.responseCode != BillingClient.BillingResponseCode.OK) return listener.onBillingError(result.responseCode)
        // The restore runs in a new main-thread scope that is tied to no lifecycle.
        CoroutineScope(Dispatchers.Main).launch {
            val records = mutableListOf<app.purchases.PurchaseRecord>()
            // PurchaseRestorer fills records in place, and the list is reported only after
            // restore() returns.
            PurchaseRestorer(billing, list, productId, records, listener).restore()
            billing.report(records)
        }
    }
}
