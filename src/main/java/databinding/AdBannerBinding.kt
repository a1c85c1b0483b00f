package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.ViewCompat.requireViewById
import com.example.flashlight.R
import com.facebook.shimmer.ShimmerFrameLayout

/** View binding of R.layout.ad_banner, the ad slot screens include: the frame the ad goes into and its loading shimmer. */
class AdBannerBinding(
    val root: FrameLayout,
    val adFrame: FrameLayout,
    val shimmerLayout: ShimmerFrameLayout,
) {
    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attach: Boolean = false) =
            bind(inflater.inflate(R.layout.ad_banner, parent, attach))

        fun bind(view: View) = AdBannerBinding(
            view as FrameLayout,
            requireViewById(view, R.id.ad_frame),
            requireViewById(view, R.id.shimmer_layout),
        )
    }
}
