// Stand-ins for kotlinx.serialization descriptor builders under shrunk names, as the copied branches of
// app.callbacks.CallbackDispatcher use them: a_2 = ClassSerialDescriptorBuilder (a = element,
// b = annotations), h_2 = a descriptor with element names (f) and descriptors (g), k_2.a = the
// CONTEXTUAL kind.
package H6

class a_2(val serialName: String) {
    var b: List<Annotation> = emptyList()
    val elementNames = ArrayList<String>()
    val elementDescriptors = ArrayList<g_2>()

    companion object {
        @JvmStatic
        fun a(builder: a_2, elementName: String, descriptor: g_2) {
            require(elementName !in builder.elementNames) { "Element with name '$elementName' is already registered" }
            builder.elementNames.add(elementName)
            builder.elementDescriptors.add(descriptor)
        }
    }
}

class h_2(private val serialName: String, val f: Array<String>, val g: Array<g_2>) : g_2 {
    override fun i(): String = serialName
    override fun e(): Int = f.size
    override fun f(index: Int): String = f[index]
    override fun h(index: Int): g_2 = g[index]
}

object k_2 {
    @JvmField
    val a: Any = "CONTEXTUAL"
}
