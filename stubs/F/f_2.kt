// Stand-in for the shrunk helper class that the copied library code calls statically:
// F = kotlinx.coroutines' CoroutineScope(context).
package F

import kotlin.coroutines.CoroutineContext

object f_2 {
    @JvmStatic
    fun F(context: CoroutineContext): B6.f_2 = B6.f_2(context)
}
