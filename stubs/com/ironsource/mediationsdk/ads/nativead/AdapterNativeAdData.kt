// Stand-in for the IronSource SDK's native-ad adapter data (LevelPlay mediation-sdk), not served here: the type library copies name.
package com.ironsource.mediationsdk.ads.nativead

abstract class AdapterNativeAdData {
    abstract fun getTitle(): String?
}
