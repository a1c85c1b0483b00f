package billing

import N1.m_2

abstract class ProductItem(val details: m_2) {
    /**
     * productId is read once at construction.
     */
    val productId: String = details.c
}
