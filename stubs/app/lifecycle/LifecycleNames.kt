// Stand-ins for the AndroidX lifecycle/savedstate internals and shrunk member names that the copied
// SavedState code (app.lifecycle.SavedStateHandlesProvider, SavedStateUtils) uses. Library-internal
// classes get small app-side equivalents; shrunk members point at the public API.
package app.lifecycle

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.savedstate.SavedStateRegistry

/** The lifecycle library's internal view model that keeps the SavedStateHandles of one owner. */
class SavedStateHandlesVM : ViewModel() {
    val handles = mutableMapOf<String, SavedStateHandle>()
}

/** The handle's internal holder; provider = the handle's saved-state provider. */
class SavedStateHandleHolder(private val handle: SavedStateHandle) {
    @Suppress("RestrictedApi")
    val provider: SavedStateRegistry.SavedStateProvider
        get() = handle.savedStateProvider()
}

val SavedStateHandle.holder: SavedStateHandleHolder
    get() = SavedStateHandleHolder(this)

/** a = consumeRestoredStateForKey. */
fun SavedStateRegistry.a(key: String): Bundle? = consumeRestoredStateForKey(key)
