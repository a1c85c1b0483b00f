// Stand-in for an IronSource SDK internal (shrunk name cl, not served): the static call a copied
// branch of app.dispatch.DispatchTask makes; with no SDK here there is nothing to forward to.
package com.ironsource

open class cl {
    companion object {
        @JvmStatic
        fun y(target: cl?, activity: android.app.Activity?, label: String?) = Unit
    }
}
