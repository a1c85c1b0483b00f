package app.callbacks

import android.view.View
import android.widget.ImageView
import com.example.flashlight.activity.CameraActivity

class CameraClickListener(private val activity: CameraActivity, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            0 -> {
                activity.analyticsManager.logEvent("clicked", "back_button")

                // For back, the torch is switched off and the provider unbound before finish. The safe calls skip
                // either one when it is not set.
                activity.cameraController?.cameraControl?.enableTorch(false)
                activity.cameraSession?.release()

                // Guard against finishing twice
                if (!activity.torchEnabled) {
                    // The flag is set before finish and cleared in finally, so a click arriving
                    // during finish is ignored and an exception still resets it.
                    activity.torchEnabled = true
                    try {
                        activity.finish()
                    } finally {
                        activity.torchEnabled = false
                    }
                }
            }
            else -> {
                activity.analyticsManager.logEvent("clicked", "Camera_flashToggle")

                // The state is flipped first because both the icon and enableTorch read the new value.
                activity.cameraReady = !activity.cameraReady

                (activity.binding!!.flashButton as ImageView).setImageResource(
                    if (activity.cameraReady) 2131231101 else 2131231100
                )

                activity.cameraController?.cameraControl?.enableTorch(activity.cameraReady)
            }
        }
    }
}
