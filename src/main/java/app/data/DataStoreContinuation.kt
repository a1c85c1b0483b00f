/*
 * Holds the suspended state of DataStoreCore.process, with its fields keeping values across
 * suspension. Each resume stores the result and sets the sign bit of resumeCount, then re-enters
 * process with this continuation.
 */
package app.data

import kotlin.coroutines.Continuation
import continuations.ContinuationImpl
import kotlin.jvm.internal.Ref

class DataStoreContinuation(
    val core: DataStoreCore,
    completion: Continuation<Any?>?
) : ContinuationImpl(completion) {

    var suspendReturnValue: Any? = null
    var resumeCount = 0

    var firstObject: Any? = null
    var secondObject: Any? = null
    var ref: Ref.ObjectRef<*>? = null
    var thirdObject: Any? = null
    var store: FileDataStore<*>? = null

    override fun invokeSuspend(result: Any?): Any? {
        suspendReturnValue = result
        resumeCount = resumeCount or Integer.MIN_VALUE
        return core.process(null, this)
    }
}
