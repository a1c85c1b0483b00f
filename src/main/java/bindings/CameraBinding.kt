package bindings

import android.widget.ImageView
import android.widget.TextView
import androidx.camera.view.PreviewView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.slider.Slider

/**
 * View binding of the camera screen (activity_camera), built by CameraActivity from the views it
 * looked up. The root is passed twice (as root and as the layout slot); kind is the binding's
 * variant number.
 */
class CameraBinding(
    val root: ConstraintLayout,
    val switchCameraButton: ImageView,
    val flashButton: ImageView,
    val previewView: PreviewView,
    val rootLayout: ConstraintLayout,
    val zoomSlider: Slider,
    val zoomLabel: TextView,
    val kind: Int
)
