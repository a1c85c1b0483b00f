/*
 * Runnable that performs one premium-screen step chosen by mode. Mode 0 starts the billing
 * connection with a purchase callback and a relaunch handler. Mode 1 applies loaded lifetime
 * products to the activity and its price label, and any other value applies loaded subscriptions.
 * Modes 1 and 2 read product lists already stored on the activity, so they must run after those
 * lists are filled; a null list throws on !!, and the exception is caught and printed.
 */
package app.callbacks

import app.listeners.PurchaseCallback
import com.example.flashlight.activity.PremiumActivity

class PremiumTask(
    private val activity: PremiumActivity,
    private val mode: Int
) : Runnable {

    override fun run() {

        when (mode) {

            // ---------------------------------------------------------
            // MODE 0 → Billing setup
            // ---------------------------------------------------------
            0 -> {
                activity.billingManager.startConnection(
                    activity = activity,
                    purchaseCallback = PurchaseCallback(
                        activity,
                        1
                    ),
                    relaunchListener = RelaunchHandler(activity)
                )
            }

            // ---------------------------------------------------------
            // MODE 1 → Lifetime Products Load
            // ---------------------------------------------------------
            1 -> {
                try {
                    val products = activity.lifetimeDetails!!

                    // Every product with details is assigned to lifetimePurchase, so the last such
                    // product in the list wins.
                    for (product in products) {

                        if (product.productDetails != null) {
                            activity.lifetimePurchase = product
                        }

                        val price = product.formattedPrice

                        // Only the product with this exact id updates the lifetime price label.
                        if (product.productId == "lifetime_purchases") {
                            activity.binding?.tvLifetimePrice?.text = price
                        }
                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            // ---------------------------------------------------------
            // MODE 2 → Subscriptions Load (default)
            // ---------------------------------------------------------
            else -> {
                try {
                    val subs = activity.subscriptionDetails!!

                    for (product in subs) {

                        // Every product with details is assigned here, and a yearly_sub match
                        // below assigns it again, so the final monthlySubscription depends on list
                        // order.
                        if (product.productDetails != null) {
                            activity.monthlySubscription = product
                        }

                        // The price comes from each product's own pricing phase, whatever the
                        // variable name says, so the monthly label below gets the monthly
                        // product's price; a null phase leaves the price null.
                        val yearlyDetail = product.pricingPhase
                        val yearlyPrice = yearlyDetail?.formattedPrice

                        if (product.productId == "yearly_sub") {

                            activity.binding?.tvYearlyPrice?.text = yearlyPrice
                            activity.monthlySubscription = product
                        }
                        else if (product.productId == "monthly_sub") {

                            activity.binding?.tvMonthlyPrice?.text = yearlyPrice
                        }
                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }
}
