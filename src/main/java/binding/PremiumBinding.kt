/*
 * Binds the premium screen's views by id: inflate builds the tree, optionally under parent, and
 * bind casts its root and resolves the purchase area, the description, the three plan cards with
 * their price labels, and the two dismiss texts.
 */
package binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat.requireViewById
import com.example.flashlight.R

/** View binding of R.layout.activity_premium: the three plan cards with their prices and the close links. */
class PremiumBinding(
    val root: ConstraintLayout,
    val consPurchase: View,
    val descriptionTV: TextView,
    val cvSubscriptionMonthly: CardView,
    val tvMonthlyPrice: TextView,
    val cvSubscriptionYearly: CardView,
    val tvYearlyPrice: TextView,
    val cvLifetime: CardView,
    val tvLifetimePrice: TextView,
    val tvContinueWithAds: TextView,
    val tvNoThanks: TextView,
) {
    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attach: Boolean = false) =
            bind(inflater.inflate(R.layout.activity_premium, parent, attach))

        fun bind(view: View) = PremiumBinding(
            view as ConstraintLayout,
            requireViewById(view, R.id.cons_purchase),
            requireViewById(view, R.id.description_tv),
            requireViewById(view, R.id.cv_subscription_monthly),
            requireViewById(view, R.id.tv_monthly_price),
            requireViewById(view, R.id.cv_subscription_yearly),
            requireViewById(view, R.id.tv_yearly_price),
            requireViewById(view, R.id.cv_lifetime),
            requireViewById(view, R.id.tv_lifetime_price),
            requireViewById(view, R.id.tv_continue_with_ads),
            requireViewById(view, R.id.tv_no_thanks),
        )
    }
}
