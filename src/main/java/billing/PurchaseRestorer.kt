package billing

import N1.m_2
import N1.p_2
import app.billing.BillingListener
import app.client.BillingHolder
import app.purchases.PurchaseDetails
import app.purchases.PurchaseRecord
import com.android.billingclient.api.Purchase
import i.v_2
import kotlinx.coroutines.CompletableDeferred

/**
 * Matches the owned in-app purchases against the queried products, optionally
 * limited to one product id, and reports the resulting records to the listener.
 */
class PurchaseRestorer(
    private val billing: BillingHolder,
    private val products: List<m_2>,
    private val productId: String?,
    private val results: MutableList<PurchaseRecord>,
    private val callback: BillingListener
) {
    /**
     * This suspends until the owned "inapp" purchases are delivered into the deferred. With a
     * non-empty productId, every product whose id differs gets no record at all.
     */
    suspend fun restore() {
        val client = billing.billingClient
        val deferred = CompletableDeferred<p_2>()
        client.m("inapp", v_2(deferred, 26))
        val res = deferred.await()
        for (item in products) {
            var notFound = true
            for (p in res.b as Iterable<Purchase>) {
                for (sku in p.a()) {
                    // The break leaves only the sku loop. A product matching two purchases
                    // therefore adds two records, one for each purchase.
                    if (item.c == sku && (productId.isNullOrEmpty() || item.c == productId && sku == productId)) {
                        val pr = PurchaseRecord(item)
                        pr.details = PurchaseDetails(
                            p.c.optLong("purchaseTime"),
                            sku,
                            p.purchaseToken,
                            0
                        )
                        results.add(pr)
                        notFound = false
                        break
                    }
                }
            }
            // A product with no matching purchase still gets one record whose details stay unset.
            if (notFound && (productId.isNullOrEmpty() || item.c == productId)) {
                results.add(PurchaseRecord(item))
            }
        }
        // results is only appended to and never cleared, so a reused list reports its earlier
        // entries again.
        callback.onPurchasesUpdated(results)
    }
}
