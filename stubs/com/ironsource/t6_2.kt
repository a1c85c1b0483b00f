// Stand-in for an IronSource SDK internal view helper (shrunk name t6_2, not served): a.h attaches one view to another.
package com.ironsource

open class t6_2 {
    object a {
        @JvmStatic
        fun h(target: t6_2?, view: android.view.View?, anchor: android.view.View?) = Unit
    }
}
