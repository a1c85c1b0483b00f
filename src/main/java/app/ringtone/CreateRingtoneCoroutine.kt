/*
 * Turns text into the default ringtone: speech is synthesized to a file, any earlier ringtone
 * found is deleted, and a new MediaStore audio entry is inserted, filled from that file, set as
 * default and recorded in the view model. The callback gets true only at the end and false on an
 * early return or exception. LiveData values must be set on the main thread, so this must run on a
 * main dispatcher; blocking lookups move to IO through withContext.
 */
package app.ringtone

import java.io.FileInputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun createRingtoneCoroutine(viewModel: RingtoneViewModel, callback: (Boolean) -> Unit, text: String) {
    viewModel.creatingRingtone.value = true
    try {
        val file = withContext(Dispatchers.IO) {
            speakTextCoroutine(viewModel, text)
        }
        // A null file means synthesis failed; MediaStore has not been touched yet.
        if (file == null) {
            callback(false)
            return
        }
        // Delete old ringtone if exists
        val oldUri = withContext(Dispatchers.IO) {
            findExistingRingtone(viewModel)
        }
        oldUri?.let {
            viewModel.context.contentResolver.delete(it, null, null)
        }

        val values = android.content.ContentValues().apply {
            put(android.provider.MediaStore.MediaColumns.DISPLAY_NAME, "Custom TTS Ringtone")
            put(android.provider.MediaStore.MediaColumns.MIME_TYPE, "audio/x-wav")
            put(android.provider.MediaStore.MediaColumns.RELATIVE_PATH, android.os.Environment.DIRECTORY_RINGTONES)
            put(android.provider.MediaStore.Audio.Media.IS_RINGTONE, true)
            put(android.provider.MediaStore.Audio.Media.IS_NOTIFICATION, false)
            put(android.provider.MediaStore.Audio.Media.IS_ALARM, false)
            put(android.provider.MediaStore.Audio.Media.IS_MUSIC, false)
        }

        val newUri = viewModel.context.contentResolver.insert(android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values)
        if (newUri == null) {
            callback(false)
            return
        }

        viewModel.context.contentResolver.openOutputStream(newUri).use {
            it?.let { output ->
                FileInputStream(file).use {
                    it.copyTo(output, 8192)
                }
            }
        }

        // Writing the system default needs the write-settings permission; without it this throws,
        // and the catch reports false.
        android.media.RingtoneManager.setActualDefaultRingtoneUri(viewModel.context, android.media.RingtoneManager.TYPE_RINGTONE, newUri)
        viewModel.saveRingtone(newUri, "Custom TTS Ringtone ")
        callback(true)
    } catch (e: Exception) {
        e.printStackTrace()
        callback(false)
    } finally {
        // Reset in finally so the flag clears on every exit, early returns included.
        viewModel.creatingRingtone.value = false
    }
}
