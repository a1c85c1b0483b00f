package tmpissue8

import android.app.Notification
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.ResolveInfo
import android.hardware.camera2.CameraManager
import android.os.Process
import android.service.notification.StatusBarNotification
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.example.flashlight.activity.AppAlertsActivity
import com.example.flashlight.activity.SelectAppsActivity
import com.example.flashlight.services.AppAlertsService
import data.AppInfo
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class ZzIssue8Smoke {
    private fun p(s: Any?) = println("I8SMOKE " + s)
    private fun settle() { repeat(20) { ShadowLooper.idleMainLooper(); Thread.sleep(30) } }

    @Test
    fun j8() {
        val app = RuntimeEnvironment.getApplication()
        val spm = shadowOf(app.packageManager)
        for ((pkg, label) in listOf("com.a" to "Alpha", "com.b" to "Beta", "com.c" to "Gamma")) {
            val ai = ApplicationInfo().apply { packageName = pkg; nonLocalizedLabel = label }
            val act = ActivityInfo().apply { packageName = pkg; name = "$pkg.Main"; applicationInfo = ai; nonLocalizedLabel = label }
            spm.addResolveInfoForIntent(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), ResolveInfo().apply { activityInfo = act; nonLocalizedLabel = label })
        }
        val cm = app.getSystemService(Context.CAMERA_SERVICE) as CameraManager
        shadowOf(cm).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics())

        val empty = Robolectric.buildActivity(AppAlertsActivity::class.java).setup().get(); settle()
        p("empty: emptyText=" + (empty.binding.emptyAppsText.visibility == View.VISIBLE) + " icons=" + empty.binding.appIconsContainer.childCount + " status=" + empty.binding.statusText.text)

        val sel = Robolectric.buildActivity(SelectAppsActivity::class.java).setup().get(); settle()
        p("list=" + sel.appAdapter.currentList.map { (it as AppInfo).label + ":" + it.selected })
        val rv = sel.findViewById<RecyclerView>(com.example.flashlight.R.id.recycler_view)
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY)); rv.layout(0, 0, 1000, 2000)
        fun tap(i: Int) { rv.findViewHolderForAdapterPosition(i)!!.itemView.performClick(); settle() }
        tap(0); tap(1)
        val dao = sel.viewModel.selectedAppDao
        p("db after 2 taps=" + runBlocking { dao.getSelectedApps().first() })
        tap(0)
        p("db after untap=" + runBlocking { dao.getSelectedApps().first() })
        tap(0)
        p("db after retap=" + runBlocking { dao.getSelectedApps().first() })

        val aa = Robolectric.buildActivity(AppAlertsActivity::class.java).setup().get(); settle()
        p("alerts: emptyText=" + (aa.binding.emptyAppsText.visibility == View.VISIBLE) + " icons=" + aa.binding.appIconsContainer.childCount)
        aa.binding.alertsSwitch.performClick(); settle()
        p("switch tapped w/o access: pref=" + aa.sharedPrefHelper.getBoolean("app_alerts_enabled", false) + " checked=" + aa.binding.alertsSwitch.isChecked + " next=" + shadowOf(aa).nextStartedActivityForResult?.intent?.action)

        aa.sharedPrefHelper.putInt(3, "number_of_flashes")
        val svc = Robolectric.buildService(AppAlertsService::class.java).create().get(); settle()
        fun post(pkg: String): Int {
            val n = Notification.Builder(app, "c").setContentTitle("Hello").setContentText("A note").build()
            svc.onNotificationPosted(StatusBarNotification(pkg, pkg, 1, null, 0, 0, n, Process.myUserHandle(), null, 0L))
            var changes = 0; var last = shadowOf(cm).getTorchMode("0")
            repeat(40) { ShadowLooper.idleMainLooper(250, TimeUnit.MILLISECONDS); val t = shadowOf(cm).getTorchMode("0"); if (t != last) { changes++; last = t } }
            return changes
        }
        p("alerts on: selected com.b -> torch changes=" + post("com.b") + " other com.x -> " + post("com.x"))
        aa.sharedPrefHelper.putBoolean("app_alerts_enabled", false)
        p("alerts off: selected com.b -> torch changes=" + post("com.b"))
    }
}
