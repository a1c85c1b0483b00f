// Stand-ins for emoji2's font-request loader parts that the copied branch 9 of app.dispatch.DispatchTask
// uses: the loader (with its lock and executor) and the callback it hands the result to.
package emoji

import android.content.Context
import java.util.concurrent.Executor
import loader.LoadCallback

class EmojiFontLoader(val context: Context)

class FontMetadataLoader {
    val lock = Any()
    var executor: Executor? = null

    fun load(callback: LoaderCallback) {
        val run = executor ?: Executor { it.run() }
        run.execute { callback.callback.onFailed(IllegalStateException("No emoji font provider")) }
    }
}

class LoaderCallback(val callback: LoadCallback, val executor: Executor)
