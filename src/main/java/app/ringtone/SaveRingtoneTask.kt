package app.ringtone

import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/** The save coroutine's body: synthesizes the text and sets it as the default ringtone. */
@Suppress("UNUSED_PARAMETER")
fun SaveRingtoneTask(
    viewModel: RingtoneViewModel,
    callback: (Boolean) -> Unit,
    text: String,
    completion: Continuation<Unit>?
): suspend CoroutineScope.() -> Unit = { createRingtoneCoroutine(viewModel, callback, text) }
