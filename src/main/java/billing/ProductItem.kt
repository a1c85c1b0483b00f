/*
 * Base type that keeps queried ProductDetails and copies its product id once at construction.
 */
package billing

import com.android.billingclient.api.ProductDetails

abstract class ProductItem(val productDetails: ProductDetails) {
    val productId: String = productDetails.productId
}
