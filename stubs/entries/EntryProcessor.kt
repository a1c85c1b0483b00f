// Stand-in for a library callback that processes one map entry within a task scope.
package entries

import async.TaskScope

fun interface EntryProcessor {
    fun process(scope: TaskScope?, entry: Map.Entry<*, *>?)
}
