package results

/** The one answer of an ad step: true when it loaded or showed, false or null when it did not; callers go on either way. */
fun interface LoadCallback {
    fun onResult(result: Boolean?)
}
