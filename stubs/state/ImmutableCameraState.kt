// Stand-in for CameraX's immutable zoom state: a snapshot of a mutable one.
package state

import app.dispatch.MutableCameraState

class ImmutableCameraState private constructor(val value: Float) {
    companion object {
        @JvmStatic
        fun copyOf(state: MutableCameraState) = ImmutableCameraState(state.current)
    }
}
