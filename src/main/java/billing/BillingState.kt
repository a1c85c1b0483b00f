package billing

/** What a billing connection reports: Success carries the PurchaseRecord / SubscriptionRecord items. */
sealed class BillingState {
    data class Success(val purchase: List<Any>) : BillingState()
}
