// Stand-ins for CameraX internals that the copied camera branches of app.dispatch.DispatchTask use:
// its logger, the camera-inactive error, a zoom value state and a surface request.
package camera

import android.util.Log
import android.util.Size
import java.util.concurrent.CompletableFuture

object CameraLog {
    @JvmStatic
    fun debug(tag: String, message: String) {
        Log.d(tag, message)
    }
}

class CameraNotActiveException(message: String) : Exception(message)

class CameraValueState(private val ratio: Float) {
    fun value(): Float = ratio
}

class PendingSurfaceRequest(val resolution: Size) {
    val completion = CompletableFuture<Any?>()
    var declined = false

    fun decline() {
        declined = true
    }
}
