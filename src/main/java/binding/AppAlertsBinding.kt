/*
 * Wraps the App alerts layout's views in typed fields: inflate builds the view tree and hands its
 * root to bind, which casts that root and looks up each child by id, nesting the ad slot as its
 * own AdBannerBinding.
 */
package binding

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.core.view.ViewCompat.requireViewById
import com.example.flashlight.R
import databinding.AdBannerBinding

/** View binding of R.layout.app_alerts (App alerts screen). */
class AppAlertsBinding(
    val root: LinearLayout,
    val actionText: TextView,
    val actionIcon: TextView,
    val alertsSwitch: SwitchCompat,
    val statusText: TextView,
    val appIconsContainer: LinearLayout,
    val emptyAppsText: TextView,
    val adLayout: AdBannerBinding,
) {
    companion object {
        /**
         * Inflates with no parent and without attaching, so the returned root is the layout's own
         * LinearLayout, and its XML layout params are not resolved against any container.
         */
        fun inflate(inflater: LayoutInflater) = bind(inflater.inflate(R.layout.app_alerts, null, false))

        fun bind(view: View) = AppAlertsBinding(
            view as LinearLayout,
            requireViewById(view, R.id.action_text),
            requireViewById(view, R.id.action_icon),
            requireViewById(view, R.id.alerts_switch),
            requireViewById(view, R.id.status_text),
            requireViewById(view, R.id.app_icons_container),
            requireViewById(view, R.id.empty_apps_text),
            AdBannerBinding.bind(requireViewById(view, R.id.ad_layout)),
        )
    }
}
