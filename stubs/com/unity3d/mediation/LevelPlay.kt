// Stand-in for the Unity LevelPlay mediation SDK's types (com.unity3d.ads-mediation:mediation-sdk), not served here: the types library copies name.
package com.unity3d.mediation

class LevelPlayAdError(val errorCode: Int, val errorMessage: String)

class LevelPlayAdInfo(val adUnitId: String)

class LevelPlayInitRequest(val appKey: String)

interface LevelPlayInitListener {
    fun onInitSuccess(configuration: Any?)
    fun onInitFailed(error: LevelPlayAdError)
}
