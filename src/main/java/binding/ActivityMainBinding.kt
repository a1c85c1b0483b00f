/*
 * Finds each view of activity_main by id once and keeps it in a typed field. The banner slot is
 * wrapped in its own AdBannerBinding.
 */
package binding

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.ViewCompat.requireViewById
import com.example.flashlight.R
import databinding.AdBannerBinding

/** View binding of R.layout.activity_main (MainActivity): toolbar, banner slot and the two tabs. */
class ActivityMainBinding(
    val root: LinearLayout,
    val toolbar: Toolbar,
    val adLayout: AdBannerBinding,
    val flashLightLl: LinearLayout,
    val flashLightIndicator: View,
    val ivFlashLight: ImageView,
    val tvFlashLight: TextView,
    val fxLl: LinearLayout,
    val fxIndicator: View,
    val ivFx: ImageView,
    val tvFx: TextView,
) {
    companion object {
        /**
         * The layout is inflated without a parent, so the caller attaches root itself, for example
         * with setContentView(binding.root).
         */
        fun inflate(inflater: LayoutInflater) = bind(inflater.inflate(R.layout.activity_main, null, false))

        /**
         * Arguments are positional and must follow the constructor's order. A root that is not a
         * LinearLayout throws ClassCastException, and a missing id makes requireViewById throw
         * IllegalArgumentException.
         */
        fun bind(view: View) = ActivityMainBinding(
            view as LinearLayout,
            requireViewById(view, R.id.toolbar),
            AdBannerBinding.bind(requireViewById(view, R.id.adLayout)),
            requireViewById(view, R.id.flashLightLl),
            requireViewById(view, R.id.flashLightIndicator),
            requireViewById(view, R.id.ivFlashLight),
            requireViewById(view, R.id.tvFlashLight),
            requireViewById(view, R.id.fxLl),
            requireViewById(view, R.id.fxIndicator),
            requireViewById(view, R.id.ivFx),
            requireViewById(view, R.id.tvFx),
        )
    }
}
