package ads

import androidx.camera.core.impl.utils.futures.Futures
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.concurrent.futures.CallbackToFutureAdapter
import camera.CameraProvider
import core.CameraCore

/** Resolver of the shared camera init future: completes it when the camera core has initialized. */
class ProviderInitTask(val kind: Int, val provider: CameraProvider, val cameraCore: CameraCore) :
    CallbackToFutureAdapter.Resolver<ProcessCameraProvider> {
    override fun attachCompleter(completer: CallbackToFutureAdapter.Completer<ProcessCameraProvider>): Any {
        Futures.propagate(cameraCore.initialize(), completer)
        return "CameraProvider-initialize"
    }
}
