// Stand-ins for Crashlytics' controller parts that the copied non-fatal branch 17 of
// app.dispatch.DispatchTask uses: the crash-handling flag, the open session and the event writer.
package crashreport

import crashmodel.EventMetadata
import java.util.concurrent.atomic.AtomicBoolean

class CrashReporter(val controller: Controller)

class Controller {
    var exceptionHandler: ExceptionHandler? = null
    var sessionId: String? = null
    val sessionReporter = SessionReporter()

    fun currentSessionId(): String? = sessionId
}

class ExceptionHandler {
    val isHandlingException = AtomicBoolean(false)
}

class SessionReporter {
    val events = ArrayList<EventMetadata>()

    fun persistEvent(throwable: Throwable?, thread: Thread, type: String, metadata: EventMetadata, fatal: Boolean) {
        events.add(metadata)
    }
}
