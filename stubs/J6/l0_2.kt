// Stand-ins for kotlinx.serialization descriptor internals under shrunk names, as the copied branches of
// app.callbacks.CallbackDispatcher read them: D_2 = an object serializer's annotations (d_4),
// l0_2 = a plugin-generated descriptor (e = names, h = element descriptor).
package J6

import kotlinx.serialization.descriptors.SerialDescriptor

class D_2(val d_4: List<Annotation>)

class l0_2(val e: Array<String>, private val descriptors: Array<SerialDescriptor>) {
    fun h(index: Int): SerialDescriptor = descriptors[index]
}
