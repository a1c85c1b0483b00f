// Stand-ins for CameraX's camera2 capture-session callback adapter: onSurfacePrepared is handed on
// to the wrapped framework callback.
package session

import android.hardware.camera2.CameraCaptureSession
import android.view.Surface

class SessionCallbackAdapter(val stateCallback: CameraCaptureSession.StateCallback)

object SessionCallbacks {
    @JvmStatic
    fun onSurfacePrepared(callback: CameraCaptureSession.StateCallback, session: CameraCaptureSession?, surface: Surface?) {
        if (session != null && surface != null) callback.onSurfacePrepared(session, surface)
    }
}
