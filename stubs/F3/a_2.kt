// Stand-in for Firebase datatransport's SynchronizationException (shrunk name).
package F3

class a_2(message: String, cause: Throwable?) : RuntimeException(message, cause)
