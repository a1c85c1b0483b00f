/*
 * Handles button taps for two unrelated owners, with `kind` choosing the action and deciding how
 * `owner` and `extra` are cast. Kinds 0 and 1 close a dialog shown by a `FlashAlertsFragment`, and
 * kind 1 then opens the call simulation screen. Every other kind tears down a `NativeAdView`
 * belonging to a `NativeAdLoader`. Because the casts depend only on `kind`, a `kind` that does not
 * match the objects passed in throws a `ClassCastException` at click time.
 */
package app.ui.listeners

import android.app.Dialog
import android.content.Intent
import android.util.Log
import android.view.KeyEvent
import android.view.View
import app.nativead.NativeAdLoader
import com.example.flashlight.activity.simulation.CallSimulationActivity
import com.example.flashlight.fragment.FlashAlertsFragment
import com.google.android.gms.ads.nativead.NativeAdView

/**
 * Multi-purpose click listener whose behavior is selected by [kind].
 */
class DialogClickListener(
    val owner: Any,
    val extra: KeyEvent.Callback,
    val kind: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (kind) {
            // FlashAlertsFragment / cancel
            0 -> {
                // Both casts rely on the kind-0 contract: `owner` must be the fragment and `extra`
                // the dialog it showed.
                val fragment = owner as FlashAlertsFragment
                val dialog = extra as Dialog
                fragment.analyticsManager.logEvent("clicked", "FlashAlerts_callSimulationDialogCancel")
                dialog.dismiss()
            }
            // FlashAlertsFragment / ok
            1 -> {
                val fragment = owner as FlashAlertsFragment
                val dialog = extra as Dialog
                fragment.analyticsManager.logEvent("clicked", "FlashAlerts_callSimulationDialogOk")
                dialog.dismiss()
                // The dialog is dismissed before the activity starts, so it is already gone when
                // the user returns to the fragment.
                fragment.startActivity(Intent(fragment.requireContext(), CallSimulationActivity::class.java))
            }
            // NativeAdLoader / close button
            else -> {
                val loader = owner as NativeAdLoader
                val adView = extra as NativeAdView
                Log.d("NativeAd", "Ad Close Clicked")
                adView.visibility = View.GONE
                // The view is hidden, emptied and destroyed, and then the loader's ad is
                // destroyed. Clearing `nativeAd` afterwards stops the loader from holding a
                // reference to the destroyed ad.
                adView.removeAllViews()
                adView.destroy()
                loader.nativeAd?.destroy()
                loader.nativeAd = null
            }
        }
    }
}
