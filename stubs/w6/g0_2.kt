// Shrunk names of kotlinx.coroutines that the copied DataStore code (AdsHelper) uses: g0_2 = a Job
// (m = fold), n0_2 = SupervisorJob(parent), H_2.b = Dispatchers.IO.
package w6

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlin.coroutines.CoroutineContext

open class g0_2(private val job: Job) : CoroutineContext by job {
    fun <R> m(initial: R, operation: (R, CoroutineContext.Element) -> R): R = job.fold(initial, operation)
}

class n0_2(parent: Job?) : g0_2(SupervisorJob(parent))

object H_2 {
    @JvmField
    val b: CoroutineContext = Dispatchers.IO
}
