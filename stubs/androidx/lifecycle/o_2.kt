// Shrunk names of lifecycle parts that the copied savedstate controller (app.savedstate.SavedStateController)
// reads: o_2 = Lifecycle.State (a = isAtLeast), w_2 = the lifecycle owner, y_2 = a lifecycle registry (d_4 = state).
package androidx.lifecycle

enum class o_2 {
    DESTROYED, INITIALIZED, CREATED, STARTED, RESUMED;

    fun a(state: o_2): Boolean = this >= state
}

interface w_2 {
    val lifecycle: y_2
}

class y_2 {
    var d_4: o_2 = o_2.INITIALIZED
}
