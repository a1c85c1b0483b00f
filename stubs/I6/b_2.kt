// Stand-in for kotlinx.serialization's CompositeEncoder with the shrunk member names the copied
// encoder (AdsHelper) overrides: b=endStructure, E=shouldEncodeElementDefault,
// A=encodeNullableSerializableElement, w=encodeSerializableElement, j=beginCollection, and the
// element encoders C=Long, h=Float, i=Double, k=Boolean, l=Byte, o=String, q=Inline, v=Char,
// x=Int, y=Short.
package I6

import F6.c_2
import H6.g_2
import J6.n0_2

interface b_2 {
    fun b(descriptor: g_2)
    fun E(descriptor: g_2): Boolean
    fun A(descriptor: g_2, index: Int, serializer: c_2, value: Any?)
    fun C(descriptor: g_2, index: Int, value: Long)
    fun h(descriptor: g_2, index: Int, value: Float)
    fun i(descriptor: n0_2, index: Int, value: Double)
    fun j(descriptor: g_2, index: Int): b_2
    fun k(descriptor: g_2, index: Int, value: Boolean)
    fun l(descriptor: n0_2, index: Int, value: Byte)
    fun o(index: Int, value: String, descriptor: g_2)
    fun q(descriptor: n0_2, index: Int): d_2
    fun v(descriptor: n0_2, index: Int, value: Char)
    fun w(descriptor: g_2, index: Int, serializer: c_2, value: Any?)
    fun x(index: Int, value: Int, descriptor: g_2)
    fun y(descriptor: n0_2, index: Int, value: Short)
}
