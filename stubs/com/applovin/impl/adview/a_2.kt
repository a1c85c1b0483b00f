// Stand-in for an AppLovin SDK internal (shrunk name, not served): n = report an ad-view event; nothing to report to here.
package com.applovin.impl.adview

open class a_2 {
    companion object {
        @JvmStatic
        fun n(target: a_2?, id: String?, message: String?) = Unit
    }
}
