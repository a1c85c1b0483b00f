// Stand-in for an IronSource SDK internal image loader (shrunk name n4_2, not served): c.b loads an
// image url into its target; with no SDK here nothing is loaded.
package com.ironsource

open class n4_2 {
    class d_2(val width: Int, val height: Int)

    object c {
        @JvmStatic
        fun b(target: n4_2?, url: String?, dimensions: d_2?) = Unit
    }
}
