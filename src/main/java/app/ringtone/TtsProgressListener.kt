/*
 * Sets the shared flag once an utterance finishes or fails, so a polling caller stops waiting in
 * either case; start is ignored.
 */
package app.ringtone

import android.speech.tts.UtteranceProgressListener
import kotlin.jvm.internal.Ref

class TtsProgressListener(
    val flag: Ref.BooleanRef
) : UtteranceProgressListener() {
    override fun onDone(utteranceId: String?) {
        flag.element = true
    }

    override fun onError(utteranceId: String?) {
        flag.element = true
    }

    override fun onStart(utteranceId: String?) {
    }
}
