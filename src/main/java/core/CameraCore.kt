package core

import android.content.Context
import androidx.camera.lifecycle.ProcessCameraProvider

/** The camera core of one context: CameraX initialized through its ProcessCameraProvider. */
class CameraCore(val context: Context) {
    fun initialize() = ProcessCameraProvider.getInstance(context)
}
