// Stand-ins for DataStore's internal store core and file store that the copied suspend state
// (app.data.DataStoreContinuation) refers to: process runs the pending step and returns its result.
package app.data

import kotlin.coroutines.Continuation

open class DataStoreCore(private val step: (Any?) -> Any?) {
    fun process(input: Any?, continuation: Continuation<Any?>): Any? = step(input)
}

class FileDataStore<T>(val produceFile: () -> java.io.File) {
    companion object {
        /** Paths of the stores that are active now; at most one store per file. */
        val activeFiles = mutableSetOf<String>()
        val activeFilesLock = Any()
    }
}
