// Stand-ins for a library view (WidgetView) and the task it posts to itself (WidgetTask: redraw),
// as the copied factory (app.data.DeferredProvider case 7) uses them.
package widgets

import android.content.Context
import android.view.View

open class WidgetView(context: Context) : View(context)

class WidgetTask(private val view: View, val kind: Int) : Runnable {
    override fun run() = view.invalidate()
}
