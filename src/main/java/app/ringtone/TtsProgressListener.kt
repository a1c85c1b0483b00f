package app.ringtone

import android.speech.tts.UtteranceProgressListener
import kotlin.jvm.internal.p_2

class TtsProgressListener(
    val flag: p_2
) : UtteranceProgressListener() {
    override fun onDone(utteranceId: String?) {
        flag.b = true
    }

    /**
     * Errors also raise the flag so the waiting loop ends early instead of running to its timeout.
     */
    override fun onError(utteranceId: String?) {
        flag.b = true
    }

    override fun onStart(utteranceId: String?) {
    }
}
