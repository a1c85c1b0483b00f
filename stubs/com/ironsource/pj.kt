// Stand-in for an IronSource SDK internal (shrunk name pj, not served): the static call a copied
// branch of app.dispatch.DispatchTask makes; with no SDK here there is nothing to forward to.
package com.ironsource

open class pj {
    companion object {
        @JvmStatic
        fun d(request: com.unity3d.ironsourceads.InitRequest?, context: android.content.Context?, listener: com.unity3d.ironsourceads.InitListener?) = Unit
    }
}
