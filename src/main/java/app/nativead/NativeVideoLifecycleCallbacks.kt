package app.nativead

import android.util.Log
import com.google.android.gms.ads.VideoController

/** Logs the native ad's video playback. */
class NativeVideoLifecycleCallbacks : VideoController.VideoLifecycleCallbacks() {
    override fun onVideoEnd() {
        Log.d("NativeAd", "Monetization :- video ended")
    }
}
