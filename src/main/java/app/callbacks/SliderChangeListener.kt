/*
 * Applies Material slider changes either to the camera zoom or to the home screen's SOS blink gap,
 * chosen by kind. Both branches act only on changes made by the user.
 */
package app.callbacks

import android.util.Log
import com.example.flashlight.activity.CameraActivity
import com.example.flashlight.fragment.Home
import com.google.android.material.slider.Slider

class SliderChangeListener(private val owner: Any, private val kind: Int) : Slider.OnChangeListener {
    override fun onValueChange(slider: Slider, value: Float, fromUser: Boolean) {
        when (kind) {
            0 -> {
                val activity = owner as CameraActivity
                if (fromUser) {
                    activity.analyticsManager.logEvent("clicked", "Camera_zoomSeekbar")

                    // A slider value v maps to a zoom ratio of v / 5 + 1, so 0 gives 1x and 10
                    // gives 3x.
                    val zoomRatio = value / 5f + 1

                    activity.cameraController?.cameraControl?.setZoomRatio(zoomRatio)
                    Log.d("CameraActivity", "Zoom level set to: $zoomRatio")
                }
            }
            else -> {
                val home = owner as Home
                if (fromUser && home.sosMode && home.lightOn) {
                    // The gap is the truncated value times 9 plus 100, so 4.7 becomes 4 and then
                    // 136. It is saved only while SOS mode is on and the light is lit.
                    home.flashlightManager.blinkGap = value.toInt() * 9 + 100
                    home.savePreferences()
                }
            }
        }
    }

}
