// Stand-in for concurrent-futures' CallbackToFutureAdapter.Completer as the copied camera branch uses it.
package future

class ResultCompleter {
    var result: Any? = null
        private set
    var failure: Throwable? = null
        private set

    fun set(value: Any?) {
        result = value
    }

    fun setError(throwable: Throwable) {
        failure = throwable
    }
}
