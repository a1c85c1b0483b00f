// Stand-in for the IronSource SDK's impression-data types (LevelPlay mediation-sdk), not served here: the types library copies name.
package com.ironsource.mediationsdk.impressionData

class ImpressionData(val adUnit: String?, val revenue: Double?)

fun interface ImpressionDataListener {
    fun onImpressionSuccess(impressionData: ImpressionData?)
}
