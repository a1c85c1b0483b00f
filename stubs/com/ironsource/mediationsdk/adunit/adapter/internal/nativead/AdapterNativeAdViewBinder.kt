// Stand-in for the IronSource SDK's native-ad view binder (LevelPlay mediation-sdk), not served here: the type library copies name.
package com.ironsource.mediationsdk.adunit.adapter.internal.nativead

abstract class AdapterNativeAdViewBinder
