// Stand-in for an IronSource SDK internal (shrunk name an, not served): the static call a copied
// branch of app.dispatch.DispatchTask makes; with no SDK here there is nothing to forward to.
package com.ironsource

open class an {
    companion object {
        @JvmStatic
        fun P(target: an?, data: com.ironsource.mediationsdk.ads.nativead.AdapterNativeAdData?, binder: com.ironsource.mediationsdk.adunit.adapter.internal.nativead.AdapterNativeAdViewBinder?) = Unit
    }
}
