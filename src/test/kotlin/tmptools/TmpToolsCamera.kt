package tmptools

import com.example.flashlight.R

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CameraMetadata
import android.media.RingtoneManager
import android.net.Uri
import android.provider.MediaStore
import android.provider.Settings
import android.speech.tts.TextToSpeech
import android.util.Range
import android.util.Size
import android.widget.ImageView
import android.widget.SeekBar
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.core.content.ContextCompat
import androidx.test.core.app.ApplicationProvider
import camera.CameraProvider
import app.callbacks.SliderChangeListener
import com.example.flashlight.activity.CameraActivity
import com.example.flashlight.activity.ColorTestActivity
import com.example.flashlight.activity.led.LedLightActivity
import com.example.flashlight.activity.led.LedPreviewActivity
import com.example.flashlight.activity.ringtone.RingtoneActivity
import com.example.flashlight.view.LedTextView
import java.util.Locale
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowTextToSpeech
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.StreamConfigurationMapBuilder

@RunWith(RobolectricTestRunner::class)
class TmpToolsCamera {
    private val app: Application = ApplicationProvider.getApplicationContext()

    /** Runs the main looper until [done] holds, letting CameraX / IO threads work in between. */
    private fun idleUntil(done: () -> Boolean) {
        repeat(200) {
            ShadowLooper.idleMainLooper()
            if (done()) return
            Thread.sleep(25)
        }
    }

    private fun backCamera(): CameraCharacteristics {
        val c = ShadowCameraCharacteristics.newCameraCharacteristics()
        val map = StreamConfigurationMapBuilder.newBuilder()
        // Internal formats: PRIVATE, YUV_420_888 and BLOB (JPEG).
        for (format in intArrayOf(ImageFormat.PRIVATE, ImageFormat.YUV_420_888, 0x21)) {
            map.addOutputSize(format, Size(1920, 1080)).addOutputSize(format, Size(640, 480))
                .addOutputSize(format, Size(320, 240)).addOutputSize(format, Size(176, 144))
        }
        shadowOf(c).apply {
            set(CameraCharacteristics.LENS_FACING, CameraMetadata.LENS_FACING_BACK)
            set(CameraCharacteristics.SENSOR_ORIENTATION, 90)
            set(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL, CameraMetadata.INFO_SUPPORTED_HARDWARE_LEVEL_LIMITED)
            set(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES,
                intArrayOf(CameraMetadata.REQUEST_AVAILABLE_CAPABILITIES_BACKWARD_COMPATIBLE))
            set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, map.build())
            set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true)
            set(CameraCharacteristics.CONTROL_ZOOM_RATIO_RANGE, Range(1f, 4f))
            set(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM, 4f)
            set(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE, Rect(0, 0, 1920, 1080))
        }
        return c
    }

    @Test
    fun bind() {
        org.robolectric.shadows.ShadowLog.stream = System.out
        // Granted: CameraX binds the preview to the back camera.
        shadowOf(app.getSystemService(CameraManager::class.java)).addCamera("0", backCamera())
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val screen = Robolectric.buildActivity(CameraActivity::class.java).setup().get()
        idleUntil { screen.cameraController != null }
        val camera = screen.cameraController
        assertNotNull(camera)
        val b = screen.binding!!
        idleUntil { camera!!.cameraInfo.torchState.value == 1 }
        assertEquals(1, camera!!.cameraInfo.torchState.value)
        b.flashButton.performClick()
        idleUntil { camera.cameraInfo.torchState.value == 0 }
        assertEquals(0, camera.cameraInfo.torchState.value)
        SliderChangeListener(screen, 0).onValueChange(b.zoomSlider, 10f, true)
        idleUntil { camera.cameraInfo.zoomState.value?.zoomRatio == 3f }
        assertEquals(3f, camera.cameraInfo.zoomState.value!!.zoomRatio)
        // Back releases the camera.
        screen.onBackPressedDispatcher.onBackPressed()
        assertTrue(screen.isFinishing)
        assertTrue(!CameraProvider.instance.processCameraProvider!!.isBound(
            androidx.camera.core.Preview.Builder().build()))
    }

}
