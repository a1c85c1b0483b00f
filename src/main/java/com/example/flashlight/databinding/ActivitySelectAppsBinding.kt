/*
 * Binds an already-inflated select-apps view: the root must be a LinearLayout holding the button,
 * list and ad slot ids, or bind throws; there is no inflate here, so the view comes from outside.
 */
package com.example.flashlight.databinding

import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import androidx.core.view.ViewCompat.requireViewById
import androidx.recyclerview.widget.RecyclerView
import com.example.flashlight.R
import databinding.AdBannerBinding

/** View binding of R.layout.activity_select_apps. */
class ActivitySelectAppsBinding(
    val root: LinearLayout,
    val button: Button,
    val recyclerView: RecyclerView,
    val adBanner: AdBannerBinding,
) {
    companion object {
        fun bind(view: View) = ActivitySelectAppsBinding(
            view as LinearLayout,
            requireViewById(view, R.id.button),
            requireViewById(view, R.id.recycler_view),
            AdBannerBinding.bind(requireViewById(view, R.id.ad_view)),
        )
    }
}
