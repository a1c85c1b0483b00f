/*
 * Runs the view model's speech synthesis on the IO dispatcher and returns the file it yields,
 * possibly null.
 */
package app.ringtone

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

internal suspend fun speakTextCoroutine(viewModel: RingtoneViewModel, text: String): File? {
    return withContext(Dispatchers.IO) {
        viewModel.synthesizeRingtone(text)
    }
}
