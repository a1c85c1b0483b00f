package app.purchases

/** One owned purchase; for kind 0 the value is the purchase token. */
data class PurchaseDetails(val purchaseTime: Long, val productId: String, val value: Any?, val kind: Int)
