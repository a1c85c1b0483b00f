/*
 * Binds the exit dialog's views: inflate builds the layout, and bind casts its root to
 * LinearLayout, wraps the ad_view child as an AdBannerBinding and finds the yes and no buttons.
 */
package com.example.flashlight.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import androidx.core.view.ViewCompat.requireViewById
import com.example.flashlight.R
import databinding.AdBannerBinding

/** View binding of R.layout.ads_dialog_exit_layout, the exit dialog with its banner slot. */
class AdsDialogExitLayoutBinding(
    val root: LinearLayout,
    val bannerAd: AdBannerBinding,
    val dialogYes: Button,
    val dialogNo: Button,
) {
    companion object {
        /**
         * The defaults inflate without a parent; with attach true the inflater returns the parent,
         * which bind then casts and searches.
         */
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attach: Boolean = false) =
            bind(inflater.inflate(R.layout.ads_dialog_exit_layout, parent, attach))

        fun bind(view: View) = AdsDialogExitLayoutBinding(
            view as LinearLayout,
            AdBannerBinding.bind(requireViewById(view, R.id.ad_view)),
            requireViewById(view, R.id.dialog_yes),
            requireViewById(view, R.id.dialog_no),
        )
    }
}
