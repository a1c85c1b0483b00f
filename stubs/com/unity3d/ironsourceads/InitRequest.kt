// Stand-in for the Unity ironSource ads SDK's init types (LevelPlay mediation-sdk), not served here: the types library copies name.
package com.unity3d.ironsourceads

class InitRequest(val appKey: String)

interface InitListener {
    fun onInitSuccess()
    fun onInitFailed(error: Any?)
}
