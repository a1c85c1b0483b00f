package camera

import androidx.camera.lifecycle.ProcessCameraProvider
import com.google.common.util.concurrent.ListenableFuture

/**
 * The app's shared camera provider state (ProcessCameraProvider.getInstance written out in
 * CameraActivity.startCamera): one initialization future per process, guarded by lock.
 */
class CameraProvider {
    val lock = Any()
    var initFuture: ListenableFuture<ProcessCameraProvider>? = null
    var processCameraProvider: ProcessCameraProvider? = null

    /** Unbinds every use case, which releases the camera. */
    fun release() {
        processCameraProvider?.unbindAll()
    }

    companion object {
        val instance = CameraProvider()
    }
}
