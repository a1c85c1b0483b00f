// Stand-in for an IronSource SDK internal (shrunk name z6_2, not served): the static call a copied
// branch of app.dispatch.DispatchTask makes; with no SDK here there is nothing to forward to.
package com.ironsource

open class z6_2 {
    companion object {
        @JvmStatic
        fun b(target: z6_2?, agent: mj?, bid: qg?) = Unit
    }
}
