package camera

import android.content.Context
import androidx.arch.core.util.Function
import androidx.camera.lifecycle.ProcessCameraProvider

/** Stores the initialized ProcessCameraProvider in the shared CameraProvider and returns that. */
class ProviderConfigurator(val context: Context) : Function<ProcessCameraProvider, CameraProvider> {
    override fun apply(input: ProcessCameraProvider): CameraProvider {
        CameraProvider.instance.processCameraProvider = input
        return CameraProvider.instance
    }
}
