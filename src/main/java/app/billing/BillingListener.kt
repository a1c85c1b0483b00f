package app.billing

/** Receives the records built from a billing query, or the Play Billing response code of a failure. */
interface BillingListener {
    fun onPurchasesUpdated(list: List<*>)
    fun onBillingError(code: Int)
}
