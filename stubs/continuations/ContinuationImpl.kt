// Stand-in for the Kotlin stdlib's internal ContinuationImpl, the base of the copied DataStore
// suspend state (app.data.DataStoreContinuation): it re-enters invokeSuspend and hands the outcome on.
package continuations

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

abstract class ContinuationImpl(val completion: Continuation<Any?>?) : Continuation<Any?> {
    override val context: CoroutineContext
        get() = completion?.context ?: EmptyCoroutineContext

    abstract fun invokeSuspend(result: Any?): Any?

    override fun resumeWith(result: Result<Any?>) {
        completion?.resumeWith(runCatching { invokeSuspend(result.getOrThrow()) })
    }
}
