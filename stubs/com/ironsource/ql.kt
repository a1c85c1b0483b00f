// Stand-in for an IronSource SDK internal (shrunk name ql, not served): the static call a copied
// branch of app.dispatch.DispatchTask makes; with no SDK here there is nothing to forward to.
package com.ironsource

open class ql {
    companion object {
        @JvmStatic
        fun d(context: android.content.Context?, request: com.unity3d.mediation.LevelPlayInitRequest?, listener: com.unity3d.mediation.LevelPlayInitListener?) = Unit
    }
}
