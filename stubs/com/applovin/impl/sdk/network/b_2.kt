// Stand-ins for AppLovin SDK network internals (shrunk names, not served): b_2.f dispatches a postback
// to d_2's endpoint; with no network service here the listener is not called.
package com.applovin.impl.sdk.network

import com.applovin.sdk.AppLovinPostbackListener

open class d_2(val url: String? = null)

open class b_2 {
    companion object {
        @JvmStatic
        fun f(service: b_2?, endpoint: d_2?, listener: AppLovinPostbackListener?) = Unit
    }
}
