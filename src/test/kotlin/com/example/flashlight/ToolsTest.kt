/*
 * Robolectric tests for four tool screens: the CameraX magnifier, the colour light, the LED text
 * editor with its preview, and the text-to-speech ringtone maker. Several screens do work on
 * CameraX or IO threads, so idleUntil alternates main-looper idling with short real sleeps until a
 * condition holds. backCamera builds the characteristics that CameraX needs before it can bind a
 * back camera to the shadow camera service. Results are checked through view state, toasts,
 * started intents, the shadow content resolver and preferences.
 */
package com.example.flashlight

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
import app.callbacks.SliderChangeListener
import camera.CameraProvider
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

/** Camera magnifier, colour light, LED banner and TTS ringtone, and the rules they rest on. */
@RunWith(RobolectricTestRunner::class)
class ToolsTest {
    /**
     * The application that the camera, content resolver and permission shadows are taken from.
     */
    private val context: Application = ApplicationProvider.getApplicationContext()

    /** Runs the main looper until [done] holds, letting CameraX / IO threads work in between. */
    private fun idleUntil(done: () -> Boolean) {
        // Runs at most 200 rounds with 25 ms sleeps, about 5 s of real time. On timeout it returns
        // quietly and leaves the failure to the next assertion.
        repeat(200) {
            ShadowLooper.idleMainLooper()
            if (done()) return
            Thread.sleep(25)
        }
    }

    /**
     * A LIMITED-level back camera with a flash, zoom from 1 to 4 and a 1920x1080 active array.
     */
    private fun backCamera(): CameraCharacteristics {
        val c = ShadowCameraCharacteristics.newCameraCharacteristics()
        val map = StreamConfigurationMapBuilder.newBuilder()
        // Internal formats: PRIVATE, YUV_420_888 and BLOB (JPEG).
        for (format in intArrayOf(ImageFormat.PRIVATE, ImageFormat.YUV_420_888, 0x21)) {
            // Registers the same four output sizes for each format.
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
    fun cameraDenialToastsAndClosesGrantBindsPreviewWithTorchAndZoom() {
        // Denied: the request comes back refused, a toast says so and the screen closes.
        val denied = Robolectric.buildActivity(CameraActivity::class.java).setup().get()
        // The screen asks for CAMERA as soon as it is created.
        assertEquals(Manifest.permission.CAMERA, shadowOf(denied).lastRequestedPermission.requestedPermissions[0])
        // Delivers a refusal with request code 1.
        denied.onRequestPermissionsResult(1, arrayOf(Manifest.permission.CAMERA), intArrayOf(PackageManager.PERMISSION_DENIED))
        assertEquals("Camera permission denied", ShadowToast.getTextOfLatestToast())
        assertTrue(denied.isFinishing)

        // Granted: CameraX binds the preview to the back camera.
        shadowOf(context.getSystemService(CameraManager::class.java)).addCamera("0", backCamera())
        // Grants CAMERA before the screen is built, so it goes straight to binding.
        shadowOf(context).grantPermissions(Manifest.permission.CAMERA)
        val screen = Robolectric.buildActivity(CameraActivity::class.java).setup().get()
        // cameraController is set only once binding on the CameraX threads has finished.
        idleUntil { screen.cameraController != null }
        val camera = screen.cameraController
        assertNotNull(camera)
        val b = screen.binding!!
        // The screen switches the torch on after binding; CameraX reports that as torch state 1,
        // and 0 is off.
        idleUntil { camera!!.cameraInfo.torchState.value == 1 }
        assertEquals(1, camera!!.cameraInfo.torchState.value)
        b.flashButton.performClick()
        idleUntil { camera.cameraInfo.torchState.value == 0 }
        assertEquals(0, camera.cameraInfo.torchState.value)
        // A slider value of 10 is expected to give zoom ratio 3, within the 1 to 4 range set in
        // backCamera.
        SliderChangeListener(screen, 0).onValueChange(b.zoomSlider, 10f, true)
        idleUntil { camera.cameraInfo.zoomState.value?.zoomRatio == 3f }
        assertEquals(3f, camera.cameraInfo.zoomState.value!!.zoomRatio)
        // Back releases the camera.
        screen.onBackPressedDispatcher.onBackPressed()
        assertTrue(screen.isFinishing)
        val open = androidx.camera.core.CameraState.Type.OPEN
        // Once back is pressed, the camera must leave the OPEN state, which shows it was released.
        idleUntil { camera.cameraInfo.cameraState.value?.type != open }
        assertTrue(camera.cameraInfo.cameraState.value?.type != open)
    }

    @Test
    fun colourLightCyclesBackgroundsHueAndSiren() {
        val screen = Robolectric.buildActivity(ColorTestActivity::class.java).setup().get()
        val b = screen.binding!!
        // The resource id the root background drawable was created from.
        fun bgRes() = shadowOf(b.root.background).createdFromResId
        assertEquals(screen.colorBackgrounds[0], bgRes())
        // Next steps through all 19 backgrounds and wraps to the first.
        for (i in 1..19) {
            b.stopButton.performClick()
            assertEquals(screen.colorBackgrounds[i % 19], bgRes())
        }
        // The hue bar colours the screen: 120 is pure green.
        (b.colorSeekBar as SeekBar).progress = 120
        assertEquals(Color.GREEN, (b.root.background as ColorDrawable).color)

        // Siren: the two halves swap colours every 100 ms.
        b.patternButton.performClick()
        // Runs the siren's first step, which paints white and the first colour.
        ShadowLooper.idleMainLooper()
        fun halves() = (b.colorLayout.background as ColorDrawable).color to (b.colorFrame.background as ColorDrawable).color
        val red = ContextCompat.getColor(screen, 2131100539)
        val blue = ContextCompat.getColor(screen, 2131100540)
        assertEquals(Color.WHITE to red, halves())
        // Each 100 ms the two halves swap colours.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        assertEquals(blue to Color.WHITE, halves())
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        assertEquals(Color.WHITE to red, halves())

        screen.onBackPressedDispatcher.onBackPressed()
        assertTrue(screen.isFinishing)
    }

    @Test
    fun ledEditorDrivesTheViewAndPreviewOpensWithTheSameValues() {
        val controller = Robolectric.buildActivity(LedLightActivity::class.java).setup()
        val editor = controller.get()
        val b = editor.binding
        val led: LedTextView = b.ledTextView
        // Trace of the mapping from bars to the view: ledSize progress 4 gives 5, ledSpace 9 gives
        // 10 and textSize 50 gives 60. So size and space are progress plus one, text size is
        // progress plus ten, and the hue bar at 120 gives green.
        b.ledTextInput.setText("HELLO")
        b.ledSizeSeekBar.progress = 4
        b.ledSpaceSeekBar.progress = 9
        b.textSizeSeekBar.progress = 50
        b.colorSeekBar.progress = 120
        assertEquals("HELLO", led.ledText)
        assertEquals(5f, led.ledSize)
        assertEquals("5", b.ledSizeValue.text.toString())
        assertEquals(10f, led.ledSpace)
        assertEquals(60f, led.textSize)
        assertEquals("60", b.textSizeValue.text.toString())
        assertEquals(Color.GREEN, led.textColor)

        // Preview (after the interstitial step) shows the editor's values, in landscape; close finishes.
        fun preview(): LedPreviewActivity {
            // The click goes through the interstitial step; idling lets it reach the start of the
            // preview.
            b.previewButton.performClick()
            ShadowLooper.idleMainLooper()
            val intent = shadowOf(editor).nextStartedActivity
            assertEquals(LedPreviewActivity::class.java.name, intent.component?.className)
            // The preview is built from the started intent, so its values can only come from what
            // that intent carries.
            return Robolectric.buildActivity(LedPreviewActivity::class.java, intent).setup().get()
        }
        // Compares the five values that the preview must copy from the editor.
        fun assertSame(p: LedPreviewActivity) {
            val shown = p.ledTextView!!
            assertEquals(led.ledText, shown.ledText)
            assertEquals(led.ledSize, shown.ledSize)
            assertEquals(led.ledSpace, shown.ledSpace)
            assertEquals(led.textSize, shown.textSize)
            assertEquals(led.textColor, shown.textColor)
        }
        val shown = preview()
        assertSame(shown)
        // The preview asks for landscape.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, shown.requestedOrientation)
        shown.binding.closeButton.performClick()
        assertTrue(shown.isFinishing)

        // Item 10 on the editor's start values and an empty text (the default message on both).
        val fresh = Robolectric.buildActivity(LedLightActivity::class.java).setup().get()
        val freshPreview = run {
            // With empty text, both screens are expected to fall back to the same default message.
            fresh.binding.ledTextInput.setText("")
            fresh.binding.previewButton.performClick()
            ShadowLooper.idleMainLooper()
            Robolectric.buildActivity(LedPreviewActivity::class.java, shadowOf(fresh).nextStartedActivity).setup().get()
        }
        val f = fresh.ledTextView!!
        val p = freshPreview.ledTextView!!
        assertEquals(listOf(f.ledText, f.ledSize, f.ledSpace, f.textSize, f.textColor),
            listOf(p.ledText, p.ledSize, p.ledSpace, p.textSize, p.textColor))
        // Finishes every screen the test opened.
        freshPreview.finish(); fresh.finish(); shown.finish(); controller.destroy()
    }

    @Test
    fun ringtoneSpeaksSavesPicksAndRefusesEmptyText() {
        // Makes the default locale available, so the engine accepts it.
        ShadowTextToSpeech.addLanguageAvailability(Locale.getDefault())
        // Every media source reports a duration of 600 ms, so the player can prepare the saved
        // file.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(600, 0) }
        // WRITE_SETTINGS lets the screen set the default ringtone.
        shadowOf(context).grantPermissions(Manifest.permission.WRITE_SETTINGS)
        val screen = Robolectric.buildActivity(RingtoneActivity::class.java).setup().get()
        val b = screen.binding
        // Robolectric never calls onInit: the engine reports ready as Android would.
        screen.viewModel.onInit(TextToSpeech.SUCCESS)
        // Makes synthesis to a file report success, so the save can go on.
        shadowOf(screen.viewModel.tts).simulateSynthesizeToFileResult(TextToSpeech.SUCCESS)
        assertTrue(Settings.System.canWrite(context))
        assertEquals(true, screen.viewModel.isTtsReady.value)

        // Empty text: a toast and nothing saved.
        b.edtRTInput.setText("")
        // Saving with empty text only shows a toast.
        b.ctlRTCreateRingtone.performClick()
        assertEquals("Please enter some text first", ShadowToast.getTextOfLatestToast())

        b.edtRTInput.setText("Hello caller")
        b.playButton.performClick()
        // The play button speaks the current input.
        assertEquals("Hello caller", shadowOf(screen.viewModel.tts).lastSpokenText)

        // Save: synthesised, a MediaStore row, set as the default ringtone.
        b.ctlRTCreateRingtone.performClick()
        // Saving runs off the main thread, so the test waits for the success toast.
        idleUntil { ShadowToast.getTextOfLatestToast() == "Ringtone saved successfully" }
        assertEquals("Ringtone saved successfully", ShadowToast.getTextOfLatestToast())
        // The saved file is inserted into external audio with IS_RINGTONE set to true.
        val insert = shadowOf(context.contentResolver).insertStatements.last()
        assertEquals(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, insert.uri)
        assertEquals(true, insert.contentValues.getAsBoolean(MediaStore.Audio.Media.IS_RINGTONE))
        val saved = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE)
        // The default ringtone points at a row under the insert URI.
        assertTrue(saved.toString().startsWith("${insert.uri}/"))

        // The system picker opens; a picked ringtone's name shows.
        b.ctlRTDefaultSound.performClick()
        // The default-sound row opens the system ringtone picker for a result.
        val pick = shadowOf(screen).nextStartedActivityForResult
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, pick.intent.action)
        val picked = Uri.parse("content://media/internal/audio/media/7")
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK,
            Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, picked))
        // Lets the picked result be handled.
        ShadowLooper.idleMainLooper()
        val title = RingtoneManager.getRingtone(context, picked).getTitle(context)
        // The picked ringtone's title is shown in the input and stored as ringtone_name in
        // "ringtone_prefs".
        assertEquals(title, b.edtRTInput.text.toString())
        assertEquals(title, context.getSharedPreferences("ringtone_prefs", 0).getString("ringtone_name", null))
    }
}
