// Stand-in for kotlinx.serialization's Encoder with the shrunk member names the copied encoder
// (AdsHelper) overrides: B=encodeInt, e=Double, f=Byte, m=Long, n=Enum, p=Null, r=Short,
// s=Boolean, t=Float, u=Char, F=String, D=encodeInline, c=beginStructure, g=encodeSerializableValue.
package I6

import F6.c_2
import H6.g_2

interface d_2 {
    fun B(index: Int)
    fun e(value: Double)
    fun f(value: Byte)
    fun m(value: Long)
    fun n(enumDescriptor: g_2, index: Int)
    fun p()
    fun r(value: Short)
    fun s(value: Boolean)
    fun t(value: Float)
    fun u(value: Char)
    fun F(value: String)
    fun D(descriptor: g_2): d_2
    fun c(descriptor: g_2): b_2
    fun g(serializer: c_2, value: Any?)
}
