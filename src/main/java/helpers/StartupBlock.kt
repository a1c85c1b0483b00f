package helpers

import app.callbacks.SplashWaitTask
import kotlinx.coroutines.CoroutineScope

/** The splash wait as the coroutine block StartActivity launches. */
fun startupBlock(task: SplashWaitTask): suspend CoroutineScope.() -> Unit = { task.run() }
