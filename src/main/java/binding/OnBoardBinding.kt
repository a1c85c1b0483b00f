/*
 * Binds the onboarding layout's views: inflate creates the tree and passes it to bind, which casts
 * the root to ConstraintLayout and finds each view by id, so a layout lacking one of those ids
 * fails at bind time rather than later.
 */
package binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat.requireViewById
import androidx.viewpager.widget.ViewPager
import com.example.flashlight.R
import com.tbuonomo.viewpagerdotsindicator.DotsIndicator
import databinding.AdBannerBinding

/** View binding of R.layout.activity_onboard: pager, dots, the next/start button and two ad slots. */
class OnBoardBinding(
    val root: ConstraintLayout,
    val vpOnboard: ViewPager,
    val dotsIndicator: DotsIndicator,
    @JvmField val tvTextStart: AppCompatButton,
    val adMobNative: AdBannerBinding,
    val lytAdMobNativeBanner: AdBannerBinding,
) {
    companion object {
        /**
         * With the defaults the view is built without a parent and is not attached; with a parent
         * and attach true, the inflater returns the parent instead, so bind would cast the parent
         * and search it for the ids.
         */
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attach: Boolean = false) =
            bind(inflater.inflate(R.layout.activity_onboard, parent, attach))

        /**
         * requireViewById throws instead of returning null, so every field is non-null; the two ad
         * ids each become a separate AdBannerBinding, so both must contain the frame and shimmer
         * that binding looks up.
         */
        fun bind(view: View) = OnBoardBinding(
            view as ConstraintLayout,
            requireViewById(view, R.id.vp_onboard),
            requireViewById(view, R.id.dots_indicator),
            requireViewById(view, R.id.tv_text_start),
            AdBannerBinding.bind(requireViewById(view, R.id.ad_native)),
            AdBannerBinding.bind(requireViewById(view, R.id.ad_banner_onboard)),
        )
    }
}
