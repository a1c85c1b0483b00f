/*
 * Holds one BillingHolder at a time. startConnection ends any previous client, builds a new one
 * with this manager as its purchase listener, and hands it to ProductQuery once setup returns OK.
 * launchPurchaseFlow remembers the item, so that onPurchasesUpdated can acknowledge new purchases
 * and tell the RelaunchListener what was bought. connect must run first if onState should reach
 * the holder, because startConnection copies it at creation.
 */
package billing

import android.app.Activity
import android.content.Context
import app.callbacks.MultiCallback
import app.callbacks.RelaunchHandler
import app.client.BillingHolder
import app.listeners.PurchaseCallback
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.example.flashlight.activity.PremiumActivity

/**
 * The app's Play Billing connection: connects, queries the products and the owned purchases
 * (ProductQuery), and runs the purchase flow. Without a store the client answers
 * BILLING_UNAVAILABLE and nothing is owned.
 */
class BillingManager : PurchasesUpdatedListener {
    /**
     * Stays null until startConnection, so launchPurchaseFlow and onPurchasesUpdated do nothing
     * before then.
     */
    private var holder: BillingHolder? = null
    private var callback: PurchaseCallback? = null
    private var relaunchListener: RelaunchListener? = null
    /**
     * Set only by connect and copied into each new holder; a bare startConnection passes whatever
     * was last set, which is null at first.
     */
    private var onState: ((BillingState) -> Unit)? = null
    private var onError: (() -> Unit)? = null
    /**
     * Holds the last item launched; it is not cleared after the flow ends.
     */
    private var pending: ProductItem? = null

    fun connect(activity: PremiumActivity, onState: (BillingState) -> Unit, onError: () -> Unit) {
        this.onState = onState
        this.onError = onError
        // Mode 1 sends billing results to PremiumActivity.
        startConnection(activity, PurchaseCallback(activity, 1), RelaunchHandler(activity))
    }

    fun startConnection(activity: Context, purchaseCallback: PurchaseCallback, relaunchListener: RelaunchListener?) {
        // Ending the old client first leaves at most one live connection per manager.
        holder?.billingClient?.endConnection()
        val billing = BillingHolder(activity, this)
        // Set before the connection starts, so every report from this holder reaches the callback.
        billing.onState = onState
        holder = billing
        callback = purchaseCallback
        this.relaunchListener = relaunchListener
        // A new ProductQuery is built for each connection and is used only after setup answers OK.
        val query = ProductQuery(purchaseCallback, billing, activity)
        billing.billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(result: BillingResult) {
                if (result.responseCode == BillingResponseCode.OK) {
                    query.queryProducts(result)
                } else {
                    // A setup failure, such as BILLING_UNAVAILABLE without a store, is reported
                    // both as a billing error and through onError.
                    BillingUpdateListener(billing, purchaseCallback, 1).onBillingError(result.responseCode)
                    onError?.invoke()
                }
            }

            // Disconnection is handed to ProductQuery; this class starts no reconnect itself.
            override fun onBillingServiceDisconnected() = query.onDisconnected()
        })
    }

    fun launchPurchaseFlow(activity: Activity, item: ProductItem) {
        // Without a connection, the flow is skipped without notice.
        val client = holder?.billingClient ?: return
        pending = item
        val product = BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(item.productDetails)
        // Only subscriptions have offer details; the first offer's token is used, and one-time
        // products go without a token.
        item.productDetails.subscriptionOfferDetails?.firstOrNull()?.let { product.setOfferToken(it.offerToken) }
        client.launchBillingFlow(activity, BillingFlowParams.newBuilder().setProductDetailsParamsList(listOf(product.build())).build())
    }

    override fun onPurchasesUpdated(result: BillingResult, purchases: MutableList<Purchase>?) {
        val billing = holder ?: return
        // OK handles purchased entries, and ITEM_ALREADY_OWNED only tells the relaunch listener.
        // Any other code, USER_CANCELED included, goes to BillingUpdateListener mode 1 as an
        // error.
        when (result.responseCode) {
            // Pending purchases are filtered out, so only PURCHASED entries are acknowledged and
            // reported.
            BillingResponseCode.OK -> purchases.orEmpty()
                .filter { it.purchaseState == Purchase.PurchaseState.PURCHASED }
                .forEach { purchase ->
                    if (!purchase.isAcknowledged) {
                        val params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
                        // The acknowledgement answers MultiCallback(5), and onPurchased does not
                        // wait for that answer.
                        billing.billingClient.acknowledgePurchase(params, MultiCallback(5))
                    }
                    // The product comes from pending, not from the purchase, so two purchased
                    // entries report the same item twice.
                    pending?.let { relaunchListener?.onPurchased(it) }
                }
            BillingResponseCode.ITEM_ALREADY_OWNED -> relaunchListener?.onAlreadyOwned()
            else -> callback?.let { BillingUpdateListener(billing, it, 1).onBillingError(result.responseCode) }
        }
    }
}
