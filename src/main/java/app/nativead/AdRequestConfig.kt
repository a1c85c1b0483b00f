package app.nativead

import android.widget.FrameLayout
import com.facebook.shimmer.ShimmerFrameLayout

/**
 * How a screen wants its native ad: the layout to inflate (0 = ad_unified_simple), the frame it
 * goes into, the shimmer shown while loading, which assets show, and the locale it is asked for.
 * The colours stay null, so the layout's own are kept.
 */
class AdRequestConfig(
    val layoutResId: Int,
    val container: FrameLayout?,
    val shimmer: ShimmerFrameLayout?,
    val showMedia: Boolean,
    val showHeadline: Boolean,
    val showBody: Boolean,
    val showCta: Boolean,
    val showIcon: Boolean,
    val languageCode: String?,
    val countryCode: String?,
    val backgroundColor: String? = null,
    val headlineColor: String? = null
)
