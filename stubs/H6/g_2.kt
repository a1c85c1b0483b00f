// Stand-in for kotlinx.serialization's SerialDescriptor under the shrunk name and member names
// that the copied encoder code (AdsHelper, CallbackDispatcher) calls.
package H6

interface g_2 {
    val annotations: List<Annotation> get() = emptyList()
    fun i(): String
    fun e(): Int
    fun f(index: Int): String
    fun h(index: Int): g_2
}
