// Stand-ins for small library types under app-side names: a toggle flag, a task scope and a result listener.
package async

class ToggleState(var enabled: Boolean)

open class TaskScope

fun interface ResultListener {
    fun onResult(result: Any?)
}
