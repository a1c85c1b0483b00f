/*
 * Turns billing results into app state and premium flags. onPurchasesUpdated acknowledges each
 * record that carries a purchase token. It then either stores the owned purchase on the App and
 * updates the premium flag in shared preferences and AdMobManager, or hands the list to
 * PremiumActivity and runs a PremiumTask. The listener's mode picks the record type:
 * PurchaseRecord for 0, SubscriptionRecord otherwise. The target's own mode picks whether its
 * context is the App or a PremiumActivity. One instance per mode reports independently, so each
 * branch reads the App's oneTimePurchase and subscriptionPurchase fields, which the other branch
 * writes, when deciding premium.
 */
package billing

import ads.AdMobManager
import android.os.Handler
import android.os.Looper
import android.util.Log
import app.billing.BillingListener
import app.billing.PurchaseTarget
import app.callbacks.MultiCallback
import app.callbacks.PremiumTask
import app.client.BillingHolder
import app.listeners.PurchaseCallback
import app.purchases.PurchaseRecord
import app.subscriptions.SubscriptionRecord
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.example.flashlight.App
import com.example.flashlight.activity.PremiumActivity

/**
 * Listens to billing updates for different purchase types.
 * Mode 0 handles one-time purchases, any other mode handles subscriptions.
 */
class BillingUpdateListener(
    val billing: BillingHolder,
    val target: PurchaseTarget,
    val mode: Int
) : BillingListener {

    /**
     * onBillingError compares its code against these constants; any code outside them, such as 0,
     * falls through both when blocks and nothing is logged.
     */
    companion object {
        const val FEATURE_NOT_SUPPORTED_ERROR = -2
        const val SERVICE_DISCONNECT_ERROR = -1
        const val USER_CANCELED_ERROR = 1
        const val SERVICE_UNAVAILABLE_ERROR = 2
        const val BILLING_UNAVAILABLE_ERROR = 3
        const val ITEM_UNAVAILABLE_ERROR = 4
        const val DEVELOPER_ERROR = 5
        const val ERROR = 6
        const val ITEM_ALREADY_OWNED_ERROR = 7
        const val ITEM_NOT_OWNED_ERROR = 8
    }

    /**
     * With mode 0 every error is dropped. Otherwise the second when logs to the App's logTag or to
     * the PremiumActivity's tag, depending on the target's mode. USER_CANCELED_ERROR,
     * ITEM_ALREADY_OWNED_ERROR and ITEM_NOT_OWNED_ERROR log nothing.
     */
    override fun onBillingError(code: Int) {
        when (mode) {
            0 -> Unit
            else -> {
                when (code) {
                    FEATURE_NOT_SUPPORTED_ERROR, SERVICE_DISCONNECT_ERROR, USER_CANCELED_ERROR,
                    SERVICE_UNAVAILABLE_ERROR, BILLING_UNAVAILABLE_ERROR, ITEM_UNAVAILABLE_ERROR,
                    DEVELOPER_ERROR, ERROR, ITEM_ALREADY_OWNED_ERROR, ITEM_NOT_OWNED_ERROR -> Unit
                    else -> code.toString()
                }
                when (code) {
                    FEATURE_NOT_SUPPORTED_ERROR -> {
                        // target must be a PurchaseCallback whose context is App when its mode is
                        // 0 and PremiumActivity otherwise; any other pairing throws
                        // ClassCastException, and every branch below relies on the same pairing.
                        val callback = target as PurchaseCallback
                        when (callback.mode) {
                            0 -> Log.d((callback.context as App).logTag, "InappBilling feature not available.")
                            else -> Log.d((callback.context as PremiumActivity).tag, "InappBilling feature not available.")
                        }
                    }
                    SERVICE_DISCONNECT_ERROR -> {
                        val callback = target as PurchaseCallback
                        when (callback.mode) {
                            0 -> Log.d((callback.context as App).logTag, "InappBilling service disconnected.")
                            else -> Log.d((callback.context as PremiumActivity).tag, "InappBilling service disconnected.")
                        }
                    }
                    SERVICE_UNAVAILABLE_ERROR -> {
                        val callback = target as PurchaseCallback
                        when (callback.mode) {
                            0 -> Log.d(
                                (callback.context as App).logTag,
                                "InappBilling service unavailable, retrying..."
                            )
                            else -> Log.d((callback.context as PremiumActivity).tag, "InappBilling service unavailable.")
                        }
                    }
                    BILLING_UNAVAILABLE_ERROR -> {
                        val callback = target as PurchaseCallback
                        when (callback.mode) {
                            0 -> Log.d((callback.context as App).logTag, "InappBilling billing unavailable.")
                            else -> Log.d((callback.context as PremiumActivity).tag, "InappBilling billing unavailable.")
                        }
                    }
                    ITEM_UNAVAILABLE_ERROR -> {
                        val callback = target as PurchaseCallback
                        when (callback.mode) {
                            0 -> Log.d((callback.context as App).logTag, "InappBilling item not available.")
                            else -> Log.d((callback.context as PremiumActivity).tag, "InappBilling item not available.")
                        }
                    }
                    DEVELOPER_ERROR -> {
                        val callback = target as PurchaseCallback
                        when (callback.mode) {
                            0 -> Log.d((callback.context as App).logTag, "InappBilling developer error.")
                            else -> Log.d((callback.context as PremiumActivity).tag, "InappBilling developer error.")
                        }
                    }
                    ERROR -> {
                        val callback = target as PurchaseCallback
                        when (callback.mode) {
                            0 -> Log.d((callback.context as App).logTag, "InappBilling simple error.")
                            else -> {
                                val activity = callback.context as PremiumActivity
                                Log.d(activity.tag, "InappBilling simple error.")
                                // The handler is bound to the main looper, so the PremiumTask runs
                                // on the UI thread 5000 ms later even if this callback arrived on
                                // another thread.
                                val handler = Handler(Looper.getMainLooper())
                                handler.postDelayed(PremiumTask(activity, 0), 5000L)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The list must hold PurchaseRecord elements for mode 0 and SubscriptionRecord elements
     * otherwise, or the cast throws. An empty list acknowledges nothing and, on the App side, sets
     * the stored record to null.
     */
    override fun onPurchasesUpdated(list: List<*>) {
        when (mode) {
            0 -> {
                // Send the purchase token of every owned item back to the billing client
                list.forEach { item ->
                    val pr = item as PurchaseRecord
                    val p = billing.billingClient
                    val details = pr.details
                    if (details != null) {
                        val kind = details.kind
                        val v = details.value
                        // Both kinds read value as a nullable String token; a record whose value
                        // is null is skipped and not acknowledged.
                        val token = when (kind) {
                            0 -> v as String?
                            else -> v as String?
                        }
                        if (token != null) {
                            val params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(token).build()
                            // acknowledgePurchase is asynchronous, so the premium state below is
                            // written before its result reaches MultiCallback.
                            p.acknowledgePurchase(params, MultiCallback(4))
                        }
                    }
                }
                val callback = target as PurchaseCallback
                when (callback.mode) {
                    0 -> {
                        val app = callback.context as App
                        // The first record with details decides premium. When nothing is owned here,
                        // premium stays only if the subscription listener found one, so the two
                        // results do not overwrite each other.
                        val found = list.firstOrNull { (it as PurchaseRecord).details != null } as PurchaseRecord?
                        app.oneTimePurchase = found
                        val tag = app.logTag
                        // Example: for a list of a record without details followed by one with
                        // details, found is the second record and premium becomes true. For a list
                        // of only detail-less records, found is null and premium equals whether a
                        // subscription is stored.
                        if (found != null) {
                            app.sharePrefs.setPremium(true)
                            AdMobManager.isPremium = true
                            Log.d(tag, "One-time purchase details: ${app.oneTimePurchase}")
                        } else {
                            app.sharePrefs.setPremium(app.subscriptionPurchase != null)
                            AdMobManager.isPremium = app.subscriptionPurchase != null
                            Log.d(tag, "No one-time purchase found.")
                        }
                    }
                    else -> {
                        val activity = callback.context as PremiumActivity
                        // Unchecked cast; the whole list, including records without details, is
                        // handed to the activity unfiltered.
                        activity.lifetimeDetails = list as List<PurchaseRecord>
                        Log.d(activity.tag, "ok: $list")
                        val runnable = PremiumTask(activity, 1)
                        // runOnUiThread runs the task at once when already on the UI thread and
                        // posts it to the UI thread otherwise.
                        activity.runOnUiThread(runnable)
                    }
                }
            }
            else -> {
                // Same acknowledgement pass as the one-time branch, reading SubscriptionRecord
                // details instead.
                list.forEach { item ->
                    val sr = item as SubscriptionRecord
                    val p = billing.billingClient
                    val details = sr.details
                    if (details != null) {
                        val kind = details.kind
                        val v = details.value
                        val token = when (kind) {
                            0 -> v as String?
                            else -> v as String?
                        }
                        if (token != null) {
                            val params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(token).build()
                            p.acknowledgePurchase(params, MultiCallback(5))
                        }
                    }
                }
                val callback = target as PurchaseCallback
                when (callback.mode) {
                    0 -> {
                        val app = callback.context as App
                        Log.d(
                            app.logTag,
                            "InappBilling connection ok, processing subscription items. $list"
                        )
                        // rec is null when no element has details; an owned one-time purchase
                        // still keeps premium on. This is the same rule as the one-time branch.
                        val rec = list.firstOrNull { (it as SubscriptionRecord).details != null } as SubscriptionRecord?
                        app.subscriptionPurchase = rec
                        // Example: rec null with a stored one-time purchase gives active true; rec
                        // null with none gives false.
                        val active = rec?.details != null || app.oneTimePurchase != null
                        app.sharePrefs.setPremium(active)
                        AdMobManager.isPremium = active
                    }
                    else -> {
                        val activity = callback.context as PremiumActivity
                        Log.d(activity.tag, "InappBilling connection ok do other .")
                        activity.subscriptionDetails = list as List<SubscriptionRecord>
                        val runnable = PremiumTask(activity, 2)
                        activity.runOnUiThread(runnable)
                    }
                }
            }
        }
    }
}
