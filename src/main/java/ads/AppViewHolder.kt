package ads

import com.example.flashlight.App
import com.google.android.gms.ads.MobileAds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The ad-SDK start StartActivity.initAds launches on IO: initializes the SDK, marks the manager
 * ready, then runs the splash ad step (initCallback) on the main thread.
 */
fun AppViewHolder(manager: AdMobManager, initCallback: () -> Any?): suspend CoroutineScope.() -> Unit = {
    MobileAds.initialize(App.appContext) {}
    manager.isReady = true
    withContext(Dispatchers.Main) { initCallback() }
}
