/*
 * Saves and restores the bundles behind every SavedStateHandle of one ViewModelStoreOwner as a
 * single SavedStateRegistry entry. consumeRestoredState takes the registry bundle once and keeps
 * it in restoredState, and handles created later take their parts out of it. saveState writes back
 * what is left plus each live handle's state.
 */
package app.lifecycle

import androidx.lifecycle.*
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.savedstate.SavedStateRegistry

class SavedStateHandlesProvider(
    savedStateRegistry: SavedStateRegistry,
    viewModelStoreOwner: ViewModelStoreOwner
) : SavedStateRegistry.SavedStateProvider {

    @JvmField
    val registry: SavedStateRegistry = savedStateRegistry

    @JvmField
    val handlesHolder: Lazy<SavedStateHandlesVM> = lazy {
        getSavedStateHandlesVM(viewModelStoreOwner)
    }

    @JvmField
    var restoredState: Bundle? = null

    /**
     * When true, the registry bundle has already been taken. saveState resets it, so a later
     * consumeRestoredState reads the registry again.
     */
    @JvmField
    var needsSave = false

    /**
     * Leftover restored entries are copied first. A live handle with the same key then replaces
     * its entry, and handles with empty state are left out.
     */
    override fun saveState(): Bundle {
        val result = bundleOf()
        val restoredState = restoredState
        if (restoredState != null) {
            result.putAll(restoredState)
        }
        val handles = handlesHolder.value.handles
        for ((key, value) in handles.entries) {
            val provider = value.holder.provider
            val innerState = (provider as SavedStateRegistry.SavedStateProvider).saveState()
            if (!innerState.isEmpty) {
                result.putBundle(key, innerState)
            }
        }
        this.needsSave = false
        return result
    }

    /**
     * Existing restoredState entries are copied first, then the registry bundle, so the registry
     * wins on duplicate keys. For example, restoredState {a} plus registry {a, b} gives {a from
     * registry, b}.
     */
    fun consumeRestoredState() {
        if (!needsSave) {
            val restored = registry.consumeRestoredStateForKey(
                "androidx.lifecycle.internal.SavedStateHandlesProvider"
            )
            val result = bundleOf()
            val restoredState = restoredState
            if (restoredState != null) {
                result.putAll(restoredState)
            }
            if (restored != null) {
                result.putAll(restored)
            }
            this.restoredState = result
            needsSave = true
            // Reading the lazy value makes sure the SavedStateHandlesVM exists once the state has
            // been consumed.
            handlesHolder.value
        }
    }
}
