// Stand-in for the shrunk helper class that the copied library code calls statically:
// g0 = kotlinx.serialization's encodeNullableSerializableValue, F = kotlinx.coroutines' CoroutineScope(context).
package F

import F6.c_2
import I6.d_2
import kotlin.coroutines.CoroutineContext

object f_2 {
    @JvmStatic
    fun g0(encoder: d_2, serializer: c_2, value: Any?) {
        if (value == null) encoder.p() else encoder.g(serializer, value)
    }

    @JvmStatic
    fun F(context: CoroutineContext): B6.f_2 = B6.f_2(context)
}
