package app.flashlight

import android.util.Log
import com.example.flashlight.manager.AdsConfig
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json

/**
 * Remote Config's fetchAndActivate is done (mode 0): a fetched "adsConfig" JSON becomes
 * AdsManager.adsConfig; without one the defaults stay. Then the splash goes on (next).
 */
class InitCompleteListener(private val mode: Int, private val manager: AdsManager, private val next: (Any) -> Any?) :
    OnCompleteListener<Boolean> {
    override fun onComplete(task: Task<Boolean>) {
        if (task.isSuccessful) {
            runCatching { manager.adsConfig = json.decodeFromString<AdsConfig>(manager.firebaseRemoteConfig.getString("adsConfig")) }
                .onFailure { Log.w("RemoteConfig", "adsConfig not read: ${it.message}") }
        } else {
            Log.d("RemoteConfig", "fetch failed, defaults kept: ${task.exception?.message}")
        }
        next(Unit)
    }

    private companion object {
        val json = Json { ignoreUnknownKeys = true }
    }
}
