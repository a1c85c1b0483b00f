// Stand-ins for CameraX internals (shrunk into app-side names) that the copied camera branches of
// app.dispatch.DispatchTask (0 and 1) use: the capture-callback set of a camera controller and a
// zoom-like state control that publishes a state and applies a value.
package app.dispatch

import androidx.fragment.app.Fragment
import cameracore.CaptureListener
import java.util.concurrent.Executor

class CaptureCallbackSet {
    val callbacks: MutableSet<CaptureListener?> = linkedSetOf()
    val callbackExecutors: MutableMap<CaptureListener?, Executor?> = linkedMapOf()
}

open class CameraController {
    val captureCallbacks = CaptureCallbackSet()
    var updates = 0

    fun submitUpdate() {
        updates++
    }
}

class MutableCameraState(initial: Float = 1.0F) {
    var current = initial
        private set

    fun setValue(newValue: Float) {
        current = newValue
    }
}

fun interface ValueApplier {
    fun apply(value: Float, completer: future.ResultCompleter)
}

class StateControl(
    var isActive: Boolean,
    val stateHolder: Any,
    val valueApplier: Any,
    val cameraController: Any,
) {
    var state: Any? = null

    fun updateState(newState: Any) {
        state = newState
    }
}

/** Fragment keeps this getter package-private; no enter-transition callback is set here. */
@Suppress("UnusedReceiverParameter")
fun Fragment.getEnterTransitionCallback(): androidx.core.app.SharedElementCallback? = null

