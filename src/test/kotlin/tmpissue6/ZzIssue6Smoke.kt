package tmpissue6

import android.app.Application
import android.content.Intent
import android.hardware.camera2.CameraManager
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import com.example.flashlight.activity.MainActivity
import com.example.flashlight.utils.FlashlightWidgetProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCameraCharacteristics
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ZzIssue6Smoke {
    @Test
    fun flow() {
        val app = RuntimeEnvironment.getApplication()
        val cm = app.getSystemService(CameraManager::class.java)
        shadowOf(cm).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics())
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        val home = activity.findHomeFragment()!!
        home.binding.btnPower.performClick()
        println("after power on: torch=" + shadowOf(cm).getTorchMode("0") + " lightOn=" + home.lightOn)
        home.binding.btnReddish.performClick()
        val seen = mutableListOf<Boolean>()
        repeat(20) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); seen += shadowOf(cm).getTorchMode("0") }
        println("sos torch: $seen flashOn=${home.flashlightManager.flashOn} sosMode=${home.sosMode}")
        home.binding.slider.value = 80f
        println("gap=" + home.flashlightManager.blinkGap)
        home.binding.btnHearing.performClick()
        println("blink=" + home.blinkMode + " cont=" + home.flashlightManager.continuousMode)
        home.binding.modeCard.performClick()
        home.binding.btnSound.performClick()
        home.binding.btnVibration.performClick()
        println("sound prefs=" + home.sharedPrefHelper.getBoolean("isSoundModeOn", false))
        FlashlightWidgetProvider().onReceive(app, Intent("com.example.flashlight.TOGGLE_FLASHLIGHT"))
        println("after widget: torch=" + shadowOf(cm).getTorchMode("0") + " flashOn=" + home.flashlightManager.flashOn)
        activity.binding.fxLl.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        println("dest=" + activity.navController.currentDestination?.label)
        activity.binding.flashLightLl.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        println("dest=" + activity.navController.currentDestination?.label)
        controller.newIntent(Intent("com.example.flashlight.ACTION_FLASH_ALERTS"))
        shadowOf(Looper.getMainLooper()).idle()
        println("dest=" + activity.navController.currentDestination?.label)
        controller.pause().stop().destroy()
    }
}
