package tmpissue6

import android.app.Application
import com.example.flashlight.R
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
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        val menu = popup.contentView as android.widget.LinearLayout
        println("popup items=" + menu.childCount + " first=" + (menu.getChildAt(0) as android.widget.TextView).text + " last=" + (menu.getChildAt(8) as android.widget.TextView).text)
        menu.getChildAt(2).performClick()
        println("pattern=" + home.flashlightManager.binaryPattern + " modeText=" + home.binding.modeText.text + " showing=" + popup.isShowing)
        val ev = org.robolectric.shadows.SensorEventBuilder.newBuilder().setSensor(org.robolectric.shadows.ShadowSensor.newInstance(android.hardware.Sensor.TYPE_ACCELEROMETER)).setValues(floatArrayOf(0f, 0f, 9.8f)).setTimestamp(1L).build()
        home.onSensorChanged(ev)
        val ev2 = org.robolectric.shadows.SensorEventBuilder.newBuilder().setSensor(org.robolectric.shadows.ShadowSensor.newInstance(android.hardware.Sensor.TYPE_MAGNETIC_FIELD)).setValues(floatArrayOf(20f, 0f, -40f)).setTimestamp(2L).build()
        Thread.sleep(120)
        home.onSensorChanged(ev2)
        println("compass=" + home.binding.degreeValue.text + " rot=" + home.binding.dial.rotation)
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
        controller.newIntent(Intent("com.example.flashlight.ACTION_DJ"))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        val h2 = activity.findHomeFragment()
        println("DJ: dest=" + activity.navController.currentDestination?.label + " home=" + (h2 != null) + " blink=" + h2?.blinkMode + " light=" + h2?.lightOn + " torch=" + shadowOf(cm).getTorchMode("0"))
        activity.onBackPressedDispatcher.onBackPressed()
        println("back: exitDialog showing=" + h2?.exitDialog?.isShowing)
        app.getSharedPreferences("app_prefs", 0).edit().putBoolean("exit_enabled", true).commit()
        controller.pause().stop().destroy()
        println("after destroy torch=" + shadowOf(cm).getTorchMode("0"))
        app.getSharedPreferences("app_prefs", 0).edit().putBoolean("startup_enabled", true).commit()
        Robolectric.buildActivity(MainActivity::class.java).setup()
        println("after startup torch=" + shadowOf(cm).getTorchMode("0"))
        app.getSharedPreferences("app_prefs", 0).edit().putBoolean("startup_enabled", false).commit()
        home.flashlightManager.toggleLight(false)
        val c3 = Robolectric.buildActivity(MainActivity::class.java, Intent("com.example.flashlight.ACTION_FLASH")).setup()
        shadowOf(Looper.getMainLooper()).idle()
        val awm = android.appwidget.AppWidgetManager.getInstance(app)
        val wid = shadowOf(awm).createWidget(FlashlightWidgetProvider::class.java, R.layout.item_flash)
        val wv = shadowOf(awm).getViewFor(wid)
        val img = wv.findViewById<android.widget.ImageView>(R.id.img_thumbnail)
        println("widget icon on=" + (shadowOf(img.drawable).createdFromResId == R.drawable.ic_flashlight_on))
        img.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val img2 = shadowOf(awm).getViewFor(wid).findViewById<android.widget.ImageView>(R.id.img_thumbnail)
        println("widget after tap torch=" + shadowOf(cm).getTorchMode("0") + " icon on=" + (shadowOf(img2.drawable).createdFromResId == R.drawable.ic_flashlight_on))
        println("cold FLASH torch=" + shadowOf(cm).getTorchMode("0") + " light=" + c3.get().findHomeFragment()?.lightOn + " powerIconOn=" + (shadowOf(c3.get().findHomeFragment()!!.binding.btnPower.drawable).createdFromResId == R.drawable.ic_power_on))
    }
}
