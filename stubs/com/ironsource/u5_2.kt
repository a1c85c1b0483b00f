// Stand-in for an IronSource SDK internal (shrunk name u5_2, not served): the static call a copied
// branch of app.dispatch.DispatchTask makes; with no SDK here there is nothing to forward to.
package com.ironsource

open class u5_2 {
    companion object {
        @JvmStatic
        fun J(target: u5_2?, view: android.view.View?, params: android.widget.FrameLayout.LayoutParams?) = Unit
    }
}
