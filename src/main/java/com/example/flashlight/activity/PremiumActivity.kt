/*
 * Shows the premium purchase screen and keeps the saved pro status in step with billing results.
 * onCreate connects BillingManager: a success state fills monthlySubscription and lifetimePurchase
 * from the returned records and saves pro status when either one carries a purchase token, while
 * the failure callback closes the screen. Each product card goes through handlePurchaseClick,
 * which activates pro for a product already owned and otherwise asks purchaseProduct to start a
 * purchase from the cached product lists. The binding is valid from onCreate until onDestroy.
 */
package com.example.flashlight.activity

import analytics.AnalyticsManager
import android.os.Bundle
import android.util.Log
import billing.BillingManager
import billing.BillingState
import binding.PremiumBinding
import com.example.flashlight.App
import com.example.flashlight.R
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import prefs.SharedPrefHelper
import app.purchases.PurchaseRecord
import app.subscriptions.SubscriptionRecord

@AndroidEntryPoint(BaseActivity::class)
class PremiumActivity : Hilt_PremiumActivity() {
    var binding: PremiumBinding? = null
    /**
     * Lists that purchaseProduct searches by exact productId; while one is null, a click on its
     * products launches no purchase.
     */
    var subscriptionDetails: List<SubscriptionRecord>? = null
    var lifetimeDetails: List<PurchaseRecord>? = null
    var monthlySubscription : SubscriptionRecord? = null
    var lifetimePurchase : PurchaseRecord? = null
    private var isProUser = false
    @Inject
    lateinit var sharedPrefHelper: SharedPrefHelper
    val tag = "PremiumActivity"

    @Inject
    lateinit var analyticsManager: AnalyticsManager

    val billingManager = BillingManager()
    // Safe accessor for binding
    private val _binding: PremiumBinding
        get() = binding ?: throw IllegalStateException("Binding is null; Activity view not available")

    /**
     * Saves pro status before asking App to restart, so the restart already sees the new flag,
     * then closes this screen.
     */
    private fun activatePro()
    {
        sharedPrefHelper.saveProStatus(true)
        (applicationContext as App).restartApp()
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = PremiumBinding.inflate(layoutInflater)
        setContentView(_binding.root)
        setEdgeToEdgeContentView(_binding.root)
        analyticsManager.logEvent("opened", "PremiumActivity")

        isProUser = sharedPrefHelper.readProStatus()
        Log.d("dfffgh", "Setting isProUser: $isProUser in onCreate")

        _binding.consPurchase.setOnClickListener {
            finish()
        }

        // The first lambda receives billing states and the second runs when connecting fails,
        // which closes the screen.
        billingManager.connect(this,{ state ->

            if (state is BillingState.Success) {
                // The owned subscription, monthly or yearly, so either card recognises it.
                monthlySubscription = state.purchase.filterIsInstance<SubscriptionRecord>()
                    .firstOrNull { it.purchaseToken != null }
                lifetimePurchase = state.purchase.filterIsInstance<PurchaseRecord>()
                    .firstOrNull { it.productId?.contains("lifetime_purchases") == true }
                // Pro if either record has a token; only true is written, so a result without a
                // purchase never clears an already stored pro status here.
                isProUser = monthlySubscription?.purchaseToken != null
                        || lifetimePurchase?.purchaseToken != null
                if(isProUser) sharedPrefHelper.saveProStatus(isProUser)
            }
        },{
            this.finish()
        })

        _binding.cvSubscriptionMonthly.setOnClickListener {
            handlePurchaseClick("monthly_sub")
        }
        _binding.cvSubscriptionYearly.setOnClickListener {
            handlePurchaseClick("yearly_sub")
        }
        _binding.cvLifetime.setOnClickListener {
            handlePurchaseClick("lifetime_purchases")
        }
        _binding.tvContinueWithAds.setOnClickListener {
            finish()
        }
        _binding.tvNoThanks.setOnClickListener {
            finish()
        }

        // Joins the two strings with a blank line between them.
        val fullText = "${getString(R.string.mircophone_permission_reason)}\n\n${getString(R.string.rationale)}"
        _binding.descriptionTV.text = fullText

    }


    override fun onDestroy() {

        super.onDestroy()
        // Cleared so the view hierarchy is not held after destruction; _binding throws from here
        // on.
        binding = null
    }

    /**
     * Skus containing "lifetime" are looked up in lifetimeDetails and all others in
     * subscriptionDetails; each record whose productId equals sku exactly starts a purchase flow.
     */
    private fun purchaseProduct(sku: String) {

        Log.d("buysku", "click")
        Log.d("skudetail", "$subscriptionDetails")
        Log.d("sku", sku)

        if (sku.contains("lifetime")) {
            lifetimeDetails?.forEach {
                if (it.productId == sku) billingManager.launchPurchaseFlow(this, it)
            }
        } else {
            subscriptionDetails?.forEach {
                if (it.productId == sku)
                {
                    Log.d("buysku", "click2")
                    billingManager.launchPurchaseFlow(this, it)
                }



            }
        }
    }

    /**
     * Example: a held record with productId "yearly_sub" and a token activates pro on the yearly
     * card, but a monthly click fails the "monthly_sub" check and goes on to
     * purchaseProduct("monthly_sub").
     */
    private fun handlePurchaseClick(sku: String) {
        when (sku) {
            "monthly_sub" -> {
                if (monthlySubscription?.purchaseToken != null && monthlySubscription?.productId?.contains("monthly_sub") == true) {
                    activatePro()
                } else {
                    Log.d("buysub", "click")
                    purchaseProduct("monthly_sub")
                }
            }
            "yearly_sub" -> {
                if (monthlySubscription?.purchaseToken != null && monthlySubscription?.productId?.contains("yearly_sub") == true)
                {
                    activatePro()
                } else {
                    purchaseProduct("yearly_sub")
                }
            }

            "lifetime_purchases" -> {
                if (lifetimePurchase?.purchaseToken != null && lifetimePurchase?.productId?.contains("lifetime_purchases") == true) {
                    activatePro()
                } else {
                    purchaseProduct("lifetime_purchases")
                }
            }
        }
    }

}
