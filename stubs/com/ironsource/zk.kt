// Stand-in for an IronSource SDK internal (shrunk name zk, not served): the static call a copied
// branch of app.dispatch.DispatchTask makes; with no SDK here there is nothing to forward to.
package com.ironsource

open class zk {
    companion object {
        @JvmStatic
        fun p(target: zk?, info: com.unity3d.mediation.LevelPlayAdInfo?, error: com.unity3d.mediation.LevelPlayAdError?) = Unit
    }
}
