package tmpissue5

import android.os.Looper
import com.example.flashlight.activity.StartActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ZzIssue5Smoke {
    @Test
    fun flow() {
        val controller = Robolectric.buildActivity(StartActivity::class.java).setup()
        val a = controller.get()
        println("S0 job=${a.startupJob} active=${a.startupJob?.isActive}")
        repeat(30) { i ->
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            Thread.sleep(50)
            println("S t=${i+1} job=${a.startupJob} active=${a.startupJob?.isActive} next=${shadowOf(a).peekNextStartedActivity()} fin=${a.isFinishing} ready=${a.adMobManager.isReady}")
        }
    }
}
