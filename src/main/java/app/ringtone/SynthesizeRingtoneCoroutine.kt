package app.ringtone

import android.media.AudioAttributes
import android.os.Bundle
import android.speech.tts.TextToSpeech
import java.io.File
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.delay

suspend fun RingtoneViewModel.synthesizeRingtone(text: String): File? {
    return try {
        // Earlier outputs are removed so the cache holds at most one synthesized file. A null
        // listing skips cleanup.
        context.cacheDir.listFiles()?.forEach {
            if (it.name.startsWith("tts_ringtone_")) {
                it.delete()
            }
        }
        val outputFile = File(context.cacheDir, "tts_ringtone_${System.currentTimeMillis()}.wav")
        val isDone = Ref.BooleanRef()
        // The listener is set before synthesizeToFile so a fast completion is not missed.
        tts?.setOnUtteranceProgressListener(TtsProgressListener(isDone))
        val attr = AudioAttributes.Builder()
            .setUsage(AudioAttributes.USAGE_NOTIFICATION)
            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
            .build()
        tts?.setAudioAttributes(attr)
        val params = Bundle().apply {
            putString(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "RingtoneTTS")
        }
        // A null tts leaves result null, which ends in returning null.
        val result = tts?.synthesizeToFile(text, params, outputFile, "RingtoneTTS")
        // Wait up to 50 steps of 100 ms for the engine to finish writing
        var waitTime = 0
        // At most 50 × 100 ms, about 5 seconds.
        while (!isDone.element && waitTime < 50) {
            delay(100L)
            waitTime++
        }
        // SUCCESS only means the request was accepted, so the engine must also have finished
        // (not timed out) and the file must exist and be non-empty.
        if (result == TextToSpeech.SUCCESS && isDone.element && outputFile.exists() && outputFile.length() > 0L) {
            outputFile
        } else {
            null
        }
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}
