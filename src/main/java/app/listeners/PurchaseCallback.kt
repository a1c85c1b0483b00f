package app.listeners

import android.content.Context
import app.billing.PurchaseTarget

/** The receiver of billing results: mode 0 is the App (premium flag), any other mode the PremiumActivity. */
class PurchaseCallback(val context: Context, val mode: Int) : PurchaseTarget
