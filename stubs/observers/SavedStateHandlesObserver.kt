// Stand-in for lifecycle's SavedStateHandleAttacher: on ON_CREATE it removes itself and consumes
// the restored state of the copied app.lifecycle.SavedStateHandlesProvider.
package observers

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import app.lifecycle.SavedStateHandlesProvider

class SavedStateHandlesObserver(private val provider: SavedStateHandlesProvider) : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        check(event == Lifecycle.Event.ON_CREATE) { "Next event must be ON_CREATE, it was $event" }
        source.lifecycle.removeObserver(this)
        provider.consumeRestoredState()
    }
}
