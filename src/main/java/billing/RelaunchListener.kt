package billing

/** Told when a purchase flow completes or the product is already owned. */
interface RelaunchListener {
    fun onPurchased(product: ProductItem)
    fun onAlreadyOwned()
}
