// Stand-in for CameraX's SurfaceView preview implementation as the copied branch 8 of
// app.dispatch.DispatchTask drives it: one pending surface request, provided when a surface exists.
package preview

import android.util.Size
import android.view.SurfaceView
import async.ResultListener
import camera.PendingSurfaceRequest

class SurfacePreviewImpl(val surfaceView: SurfaceView) {
    val requestCallback = RequestCallback(this)

    class RequestCallback(val owner: SurfacePreviewImpl) {
        var request: PendingSurfaceRequest? = null
        var listener: ResultListener? = null
        var targetSize: Size? = null
        var provided = false
        var detached = false

        fun clearRequest() {
            request = null
            listener = null
        }

        fun tryProvideSurface(): Boolean {
            val surface = owner.surfaceView.holder.surface
            if (request == null || surface == null || !surface.isValid) return false
            provided = true
            listener?.onResult(surface)
            return true
        }
    }
}
