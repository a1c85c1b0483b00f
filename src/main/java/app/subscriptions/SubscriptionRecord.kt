package app.subscriptions

import app.purchases.PurchaseDetails
import billing.ProductItem
import com.android.billingclient.api.ProductDetails

/** A subscription product; details is set only when the user owns it. */
class SubscriptionRecord(productDetails: ProductDetails) : ProductItem(productDetails) {
    var details: PurchaseDetails? = null
    val purchaseToken: String? get() = details?.value as String?
    val pricingPhase: ProductDetails.PricingPhase?
        get() = productDetails.subscriptionOfferDetails?.firstOrNull()?.pricingPhases?.pricingPhaseList?.firstOrNull()
}
