package app.billing

/** Marks who gets the billing results; the listeners cast it back to PurchaseCallback. */
interface PurchaseTarget
