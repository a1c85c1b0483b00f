package app.ringtone

import android.content.ContentUris
import android.net.Uri
import android.provider.MediaStore

/** The MediaStore row of the app's earlier TTS ringtone, or null. MediaStore may add the extension to the name. */
internal fun findExistingRingtone(viewModel: RingtoneViewModel): Uri? {
    val collection = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
    viewModel.context.contentResolver.query(
        collection,
        arrayOf(MediaStore.MediaColumns._ID),
        "${MediaStore.MediaColumns.DISPLAY_NAME} LIKE ?",
        arrayOf("Custom TTS Ringtone%"),
        null
    )?.use { cursor ->
        if (cursor.moveToFirst()) return ContentUris.withAppendedId(collection, cursor.getLong(0))
    }
    return null
}
