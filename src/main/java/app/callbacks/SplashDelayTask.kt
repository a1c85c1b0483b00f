/*
 * Suspends for openResumeTimeoutMs, then calls goToNextScreen; cancellation during the delay skips
 * navigation.
 */
package app.callbacks

import com.example.flashlight.activity.StartActivity
import kotlinx.coroutines.delay

class SplashDelayTask(
    private val activity: StartActivity
) {

    suspend fun run() {
        delay(activity.openResumeTimeoutMs)
        activity.goToNextScreen()
    }
}
