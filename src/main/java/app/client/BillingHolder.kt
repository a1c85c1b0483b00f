package app.client

import android.content.Context
import billing.BillingState
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.PurchasesUpdatedListener

/** Holds the Play Billing client and the owned records reported so far on this connection. */
class BillingHolder(context: Context, listener: PurchasesUpdatedListener) {
    val billingClient: BillingClient = BillingClient.newBuilder(context).setListener(listener)
        .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build()).build()
    var onState: ((BillingState) -> Unit)? = null
    private val records = mutableListOf<Any>()

    /** The one-time and the subscription results arrive separately; each report carries both so far. */
    fun report(list: List<Any>) {
        records.addAll(list)
        onState?.invoke(BillingState.Success(records.toList()))
    }
}
