// Stand-in for kotlinx.serialization's KSerializer under the shrunk name the copied encoder uses.
package F6

import H6.g_2
import I6.d_2

interface c_2 {
    val descriptor: g_2
    fun serialize(encoder: d_2, value: Any?)
}
