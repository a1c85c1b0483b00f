package app.ui.listeners

import com.example.flashlight.fragment.Home
import util.MathUtils

/**
 * Stops the vibrator after a short delay.
 */
class VibrationStopCoroutine(
    val home: Home
) {
    suspend fun stopVibration() {
        // The delay suspends before cancelling. A null vibrator makes the cancel a no-op.
        MathUtils.delay(200)
        home.vibrator?.cancel()
    }
}
