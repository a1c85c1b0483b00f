// Stand-in for an IronSource SDK internal (shrunk name a5_2, not served): the static call a copied
// branch of app.dispatch.DispatchTask makes; with no SDK here there is nothing to forward to.
package com.ironsource

open class a5_2 {
    companion object {
        @JvmStatic
        fun b(target: a5_2?, listener: com.ironsource.mediationsdk.impressionData.ImpressionDataListener?, data: com.ironsource.mediationsdk.impressionData.ImpressionData?) = Unit
    }
}
