package app.purchases

import billing.ProductItem
import com.android.billingclient.api.ProductDetails

/** A one-time product; details is set only when the user owns it. */
class PurchaseRecord(productDetails: ProductDetails) : ProductItem(productDetails) {
    var details: PurchaseDetails? = null
    val purchaseToken: String? get() = details?.value as String?
    val formattedPrice: String? get() = productDetails.oneTimePurchaseOfferDetails?.formattedPrice
}
