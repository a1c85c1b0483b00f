// Shrunk names of the Kotlin coroutine-context API that the copied DataStore code (AdsHelper) uses:
// j_2 = CoroutineContext, k_2.b = EmptyCoroutineContext, c_2.h = the fold step of CoroutineContext.plus.
package c6

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

typealias j_2 = CoroutineContext

object k_2 {
    @JvmField
    val b: CoroutineContext = EmptyCoroutineContext
}

object c_2 {
    @JvmField
    val h: (CoroutineContext, CoroutineContext.Element) -> CoroutineContext = { acc, element -> acc + element }
}
