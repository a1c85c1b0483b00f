/*
 * Binds the language picker's views: inflate builds the layout and passes the result to bind,
 * which casts the root to ConstraintLayout and resolves the list, the button and the ad slot by
 * id.
 */
package com.example.flashlight.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat.requireViewById
import androidx.recyclerview.widget.RecyclerView
import com.example.flashlight.R
import databinding.AdBannerBinding

/** View binding of R.layout.activity_select_language, the language picker screen. */
class ActivitySelectLanguageBinding(
    val root: ConstraintLayout,
    val recyclerView: RecyclerView,
    val button: TextView,
    val adBanner: AdBannerBinding,
) {
    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attach: Boolean = false) =
            bind(inflater.inflate(R.layout.activity_select_language, parent, attach))

        /**
         * The view with the button id must be a TextView or a subclass of it, and the ad_view
         * child is wrapped as its own AdBannerBinding.
         */
        fun bind(view: View) = ActivitySelectLanguageBinding(
            view as ConstraintLayout,
            requireViewById(view, R.id.recycler_view),
            requireViewById(view, R.id.button),
            AdBannerBinding.bind(requireViewById(view, R.id.ad_view)),
        )
    }
}
