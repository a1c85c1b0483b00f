/*
 * Builds purchase records from owned in-app purchases. restore suspends on a CompletableDeferred
 * until queryPurchasesAsync returns those purchases. It then adds to the caller's results list a
 * record with details for each matching purchase and a bare record for each eligible unowned
 * product. Finally it passes the list to onPurchasesUpdated.
 */
package billing

import app.billing.BillingListener
import app.client.BillingHolder
import app.purchases.PurchaseDetails
import app.purchases.PurchaseRecord
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryPurchasesParams
import kotlinx.coroutines.CompletableDeferred

/**
 * Matches the owned in-app purchases against the queried products, optionally
 * limited to one product id, and reports the resulting records to the listener.
 */
class PurchaseRestorer(
    private val billing: BillingHolder,
    private val products: List<ProductDetails>,
    private val productId: String?,
    private val results: MutableList<PurchaseRecord>,
    private val callback: BillingListener
) {
    suspend fun restore() {
        val client = billing.billingClient
        val deferred = CompletableDeferred<List<Purchase>>()
        client.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType("inapp").build()) { _, list -> deferred.complete(list) }
        val res = deferred.await()
        for (item in products) {
            var notFound = true
            for (p in res) {
                for (sku in p.products) {
                    // With productId null or empty every queried product is eligible, otherwise
                    // only the one with that id. Example: products A and B with one purchase of A
                    // give [A with details, B without] for a null productId, and [B without] for
                    // productId B.
                    if (item.productId == sku && (productId.isNullOrEmpty() || item.productId == productId && sku == productId)) {
                        val pr = PurchaseRecord(item)
                        pr.details = PurchaseDetails(
                            p.purchaseTime,
                            sku,
                            p.purchaseToken,
                            0
                        )
                        results.add(pr)
                        notFound = false
                        // break leaves only the sku loop, so a second purchase of the same product
                        // adds a further record.
                        break
                    }
                }
            }
            if (notFound && (productId.isNullOrEmpty() || item.productId == productId)) {
                results.add(PurchaseRecord(item))
            }
        }
        // results is appended to and never cleared here, so records already in it are reported
        // too.
        callback.onPurchasesUpdated(results)
    }
}
