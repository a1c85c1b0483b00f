// Stand-in for the savedstate registry's state (shrunk names) that the copied controller
// (app.savedstate.SavedStateController) reads and writes: a = owner, e = attached, a() = attach,
// f = restored state, g = restored, c = lock, d = registered providers.
package b1

import android.os.Bundle
import androidx.lifecycle.LifecycleOwner

class a_2(val a: LifecycleOwner) {
    var e = false
    var f: Bundle? = null
    var g = false
    val c = Any()
    val d: MutableMap<Any?, Any?> = linkedMapOf()

    fun a() {
        e = true
    }
}
