package camera

import android.util.Log
import androidx.camera.core.CameraSelector
import androidx.camera.core.Preview
import com.example.flashlight.activity.CameraActivity
import com.google.common.util.concurrent.ListenableFuture

/**
 * The app's runnable for a finished future. Kind 12: CameraActivity's camera provider is ready, so
 * the preview is bound to the back camera for the activity's lifecycle and the torch gets the
 * screen's initial state.
 */
class CameraBindTask(val kind: Int, val owner: Any, val future: ListenableFuture<*>) : Runnable {
    override fun run() {
        val activity = owner as CameraActivity
        try {
            val session = future.get() as CameraProvider
            val binding = activity.binding ?: return
            val preview = Preview.Builder().build()
            preview.setSurfaceProvider(binding.previewView.surfaceProvider)
            session.processCameraProvider!!.unbindAll()
            activity.cameraController = session.processCameraProvider!!.bindToLifecycle(
                activity, CameraSelector.DEFAULT_BACK_CAMERA, preview
            )
            activity.cameraSession = session
            activity.cameraController?.cameraControl?.enableTorch(activity.cameraReady)
        } catch (e: Exception) {
            Log.e("CameraActivity", "Camera binding failed", e)
        }
    }
}
