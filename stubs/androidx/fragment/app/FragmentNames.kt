// Stand-ins for fragment-library internals under the shrunk names that the copied transition branches
// of app.dispatch.DispatchTask use: C0_2 = an operation's fragment holder (c), q_2 = a transition
// record (o = pop), g_2 = a transition info (c.a.c = its effect's completion), w0_2.j = set a view's
// bounds to a rect.
package androidx.fragment.app

import android.graphics.Rect
import android.view.View

class C0_2(@JvmField val c: Fragment)

class q_2(@JvmField val o: Boolean)

class g_2(@JvmField val c: Operation) {
    class Operation(@JvmField val a: Effect)

    class Effect {
        var completed: g_2? = null

        fun c(info: g_2) {
            completed = info
        }
    }
}

open class w0_2 {
    companion object {
        @JvmStatic
        fun j(rect: Rect, view: View?) {
            view?.setLeftTopRightBottom(rect.left, rect.top, rect.right, rect.bottom)
        }
    }
}
