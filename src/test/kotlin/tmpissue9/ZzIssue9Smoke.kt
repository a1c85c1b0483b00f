package tmpissue9

import android.Manifest
import android.app.Application
import android.content.pm.PackageManager
import android.graphics.drawable.ColorDrawable
import android.speech.tts.TextToSpeech
import android.widget.SeekBar
import org.robolectric.RuntimeEnvironment
import com.example.flashlight.activity.CameraActivity
import com.example.flashlight.activity.ColorTestActivity
import com.example.flashlight.activity.led.LedLightActivity
import com.example.flashlight.activity.led.LedPreviewActivity
import com.example.flashlight.activity.ringtone.RingtoneActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class ZzIssue9Smoke {
    private fun p(s: Any?) = println("I9SMOKE " + s)
    init { org.robolectric.shadows.ShadowLog.stream = System.out }

    @Test
    fun camera() {
        try {
            val app = RuntimeEnvironment.getApplication()
            shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
            val cm = app.getSystemService(android.hardware.camera2.CameraManager::class.java)
            val ch = org.robolectric.shadows.ShadowCameraCharacteristics.newCameraCharacteristics()
            val sch = shadowOf(ch)
            sch.set(android.hardware.camera2.CameraCharacteristics.LENS_FACING, android.hardware.camera2.CameraCharacteristics.LENS_FACING_BACK)
            sch.set(android.hardware.camera2.CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL, android.hardware.camera2.CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LIMITED)
            sch.set(android.hardware.camera2.CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES, intArrayOf(0))
            sch.set(android.hardware.camera2.CameraCharacteristics.FLASH_INFO_AVAILABLE, true)
            sch.set(android.hardware.camera2.CameraCharacteristics.SENSOR_ORIENTATION, 90)
            shadowOf(cm).addCamera("0", ch)
            val a = Robolectric.buildActivity(CameraActivity::class.java).setup().get()
            ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS)
            Thread.sleep(2000)
            ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS)
            p("camera controller=" + a.cameraController + " session=" + a.cameraSession)
            try { p("camera init future=" + camera.CameraProvider.instance.initFuture?.get(3, TimeUnit.SECONDS)) } catch (e: Throwable) { p("camera init error " + e); e.printStackTrace() }
            a.binding!!.flashButton.performClick()
            p("camera after flash click cameraReady=" + a.cameraReady)
            a.binding!!.zoomSlider.value = 5f
            p("camera zoom state=" + a.cameraController?.cameraInfo?.zoomState?.value)
        } catch (e: Throwable) { p("camera granted FAIL " + e); e.printStackTrace() }
        try {
            val app = RuntimeEnvironment.getApplication()
            shadowOf(app).denyPermissions(Manifest.permission.CAMERA)
            val a = Robolectric.buildActivity(CameraActivity::class.java).setup().get()
            a.onRequestPermissionsResult(1, arrayOf(Manifest.permission.CAMERA), intArrayOf(PackageManager.PERMISSION_DENIED))
            p("camera denied finishing=" + a.isFinishing + " toast=" + ShadowToast.getTextOfLatestToast())
        } catch (e: Throwable) { p("camera denied FAIL " + e); e.printStackTrace() }
    }

    @Test
    fun color() {
        try {
            val a = Robolectric.buildActivity(ColorTestActivity::class.java).setup().get()
            val b = a.binding!!
            p("color start bg=" + b.root.background + " idx=" + a.colorIndex)
            b.stopButton.performClick()
            p("color next idx=" + a.colorIndex + " bg=" + b.root.background)
            b.colorSeekBar.progress = 120
            p("color hue bg=" + (b.root.background as? ColorDrawable)?.color?.let { Integer.toHexString(it) })
            b.patternButton.performClick()
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS)
            val c1 = (b.colorLayout.background as? ColorDrawable)?.color
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
            val c2 = (b.colorLayout.background as? ColorDrawable)?.color
            p("color siren " + c1?.let { Integer.toHexString(it) } + " -> " + c2?.let { Integer.toHexString(it) } + " frame=" + (b.colorFrame.background as? ColorDrawable)?.color?.let { Integer.toHexString(it) })
            b.headerIcon.performClick()
            p("color back finishing=" + a.isFinishing)
        } catch (e: Throwable) { p("color FAIL " + e); e.printStackTrace() }
    }

    @Test
    fun led() {
        try {
            val c = Robolectric.buildActivity(LedLightActivity::class.java).setup()
            val a = c.get()
            a.binding.ledTextInput.setText("HELLO")
            a.binding.ledSizeSeekBar.progress = 4
            a.binding.ledSpaceSeekBar.progress = 9
            a.binding.textSizeSeekBar.progress = 50
            a.binding.colorSeekBar.progress = 90
            val v = a.binding.ledTextView
            p("led view text=" + v.ledText + " size=" + v.ledSize + " space=" + v.ledSpace + " ts=" + v.textSize + " color=" + Integer.toHexString(v.textColor) + " label=" + a.binding.ledSizeValue.text)
            a.binding.previewButton.performClick()
            ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS)
            val i = shadowOf(a).nextStartedActivity
            p("led preview intent=" + i?.component + " extras=" + i?.extras?.keySet()?.map { it + "=" + i.extras!!.get(it) })
            if (i != null) {
                val pa = Robolectric.buildActivity(LedPreviewActivity::class.java, i).setup().get()
                val pv = pa.ledTextView!!
                p("led preview view text=" + pv.ledText + " size=" + pv.ledSize + " space=" + pv.ledSpace + " ts=" + pv.textSize + " color=" + Integer.toHexString(pv.textColor) + " orient=" + pa.requestedOrientation)
                pa.binding.root.performClick()
                ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS)
                p("led preview close visibility after 4s=" + pa.binding.closeButton.visibility)
                pa.binding.closeButton.performClick()
                p("led preview finishing=" + pa.isFinishing)
            }
            c.pause().stop().destroy()
        } catch (e: Throwable) { p("led FAIL " + e); e.printStackTrace() }
    }

    @Test
    fun ringtone() {
        try {
            val c = Robolectric.buildActivity(RingtoneActivity::class.java).setup()
            val a = c.get()
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
            org.robolectric.shadows.ShadowTextToSpeech.addLanguageAvailability(java.util.Locale.getDefault())
            shadowOf(a.viewModel.tts).onInitListener.onInit(TextToSpeech.SUCCESS)
            p("ringtone ttsReady=" + a.viewModel.ttsReady.value + " name=" + a.binding.edtRTInput.text + " alpha=" + a.binding.ctlRTCreateRingtone.alpha)
            a.binding.edtRTInput.setText("")
            a.binding.ctlRTCreateRingtone.performClick()
            p("ringtone empty toast=" + ShadowToast.getTextOfLatestToast())
            a.binding.edtRTInput.setText("Hello world")
            a.binding.playButton.performClick()
            p("ringtone spoken=" + shadowOf(a.viewModel.tts).lastSpokenText)
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_SETTINGS)
            p("canWrite=" + android.provider.Settings.System.canWrite(a))
            a.binding.ctlRTCreateRingtone.performClick()
            for (k in 0 until 60) { ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS); Thread.sleep(100) }
            p("ringtone after save toast=" + ShadowToast.getTextOfLatestToast() + " name=" + a.viewModel.ringtoneName.value)
            val cur = a.contentResolver.query(android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, null)
            p("ringtone mediastore rows=" + cur?.count)
            p("ringtone default=" + android.media.RingtoneManager.getActualDefaultRingtoneUri(a, android.media.RingtoneManager.TYPE_RINGTONE))
            a.binding.ctlRTDefaultSound.performClick()
            val i = shadowOf(a).nextStartedActivityForResult
            p("ringtone picker intent=" + i?.intent?.action)
        } catch (e: Throwable) { p("ringtone FAIL " + e); e.printStackTrace() }
    }
}
