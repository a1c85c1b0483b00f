// Stand-ins for kotlinx.serialization descriptor parts under shrunk names, as the copied branches of
// app.callbacks.CallbackDispatcher read them: x0_2.b = the String descriptor, D_2 = an object
// serializer's annotations (d_4), l0_2 = a plugin-generated descriptor (e = names, h = element descriptor).
package J6

import H6.g_2

object x0_2 {
    @JvmField
    val b: g_2 = H6.h_2("kotlin.String", emptyArray(), emptyArray())
}

class D_2(val d_4: List<Annotation>)

class l0_2(val e: Array<String>, private val descriptors: Array<g_2>) {
    fun h(index: Int): g_2 = descriptors[index]
}
