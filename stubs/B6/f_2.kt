// Stand-in for kotlinx.coroutines' internal ContextScope: a scope over a given context.
package B6

import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.CoroutineContext

class f_2(override val coroutineContext: CoroutineContext) : CoroutineScope
