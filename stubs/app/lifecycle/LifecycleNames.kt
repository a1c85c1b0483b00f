// Stand-ins for the AndroidX lifecycle/savedstate internals and shrunk member names that the copied
// SavedState code (app.lifecycle.SavedStateHandlesProvider, SavedStateUtils) uses. Library-internal
// classes get small app-side equivalents.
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

/** The lifecycle library's internal AutoCloseable coroutine scope of a view model. */
class CloseableCoroutineScope(override val coroutineContext: kotlin.coroutines.CoroutineContext) :
    kotlinx.coroutines.CoroutineScope, AutoCloseable {
    override fun close() {
        coroutineContext[kotlinx.coroutines.Job]?.cancel()
    }
}

/** The lifecycle library's internal controller that attaches one SavedStateHandle to a registry. */
class SavedStateHandleController(private val key: String, val handle: SavedStateHandle) :
    androidx.lifecycle.LifecycleEventObserver, AutoCloseable {
    var attached = false

    @Suppress("RestrictedApi")
    fun attachToLifecycle(lifecycle: androidx.lifecycle.Lifecycle, registry: SavedStateRegistry) {
        check(!attached) { "Already attached to lifecycleOwner" }
        attached = true
        lifecycle.addObserver(this)
        registry.registerSavedStateProvider(key, handle.savedStateProvider())
    }

    override fun onStateChanged(source: androidx.lifecycle.LifecycleOwner, event: androidx.lifecycle.Lifecycle.Event) {
        if (event == androidx.lifecycle.Lifecycle.Event.ON_DESTROY) {
            attached = false
            source.lifecycle.removeObserver(this)
        }
    }

    override fun close() = Unit
}

/** The factory of [SavedStateHandlesVM]. */
class SavedStateHandlesVMFactory : androidx.lifecycle.ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = SavedStateHandlesVM() as T
}

/** The lifecycle library's view-model key holder. */
object ViewModelKeys {
    @JvmField
    val VIEW_MODEL_KEY = androidx.lifecycle.ViewModelProvider.VIEW_MODEL_KEY
}

/** On ON_START it removes itself and runs the deferred consume (runOnNextRecreation). */
class DeferredConsumeObserver(
    private val lifecycle: androidx.lifecycle.Lifecycle,
    private val registry: SavedStateRegistry,
) : androidx.lifecycle.LifecycleEventObserver {
    override fun onStateChanged(source: androidx.lifecycle.LifecycleOwner, event: androidx.lifecycle.Lifecycle.Event) {
        if (event == androidx.lifecycle.Lifecycle.Event.ON_START) {
            lifecycle.removeObserver(this)
            registry.runOnNextRecreation(OnRecreation::class.java)
        }
    }
}

/** Re-attaches the handles of every view model after a recreation. */
class OnRecreation : SavedStateRegistry.AutoRecreated {
    @Suppress("RestrictedApi")
    override fun onRecreated(owner: androidx.savedstate.SavedStateRegistryOwner) {
        val store = (owner as androidx.lifecycle.ViewModelStoreOwner).viewModelStore
        for (key in store.keys()) {
            store[key]?.let { restoreSavedStateHandles(it, owner.savedStateRegistry, owner.lifecycle) }
        }
    }
}

/** The navigation builder's private NavOptions.Builder state, gathered and built at the end. */
class NavOptionsDraft {
    var launchSingleTop = false
    var restoreState = false
    var popUpToId = -1
    var popUpToRoute: String? = null
    var popUpToInclusive = false
    var popUpToSaveState = false

    fun build(): androidx.navigation.NavOptions = androidx.navigation.NavOptions.Builder()
        .setLaunchSingleTop(launchSingleTop)
        .setRestoreState(restoreState)
        .run { popUpToRoute?.let { setPopUpTo(it, popUpToInclusive, popUpToSaveState) } ?: setPopUpTo(popUpToId, popUpToInclusive, popUpToSaveState) }
        .build()
}

val androidx.navigation.NavOptionsBuilder.options: NavOptionsDraft
    get() = NavOptionsDraft()

/** The builder keeps these popUpTo flags private (false unless a popUpTo block sets them); read from its fields. */
val androidx.navigation.NavOptionsBuilder.popUpToInclusive: Boolean
    get() = privateFlag("inclusive")

val androidx.navigation.NavOptionsBuilder.popUpToSaveState: Boolean
    get() = privateFlag("saveState")

private fun androidx.navigation.NavOptionsBuilder.privateFlag(name: String): Boolean =
    androidx.navigation.NavOptionsBuilder::class.java.getDeclaredField(name).apply { isAccessible = true }.getBoolean(this)

/** savedstate's internal Recreator: an observer that stays only until the owner is created. */
class Recreator(private val owner: androidx.savedstate.SavedStateRegistryOwner) : androidx.lifecycle.LifecycleEventObserver {
    override fun onStateChanged(source: androidx.lifecycle.LifecycleOwner, event: androidx.lifecycle.Lifecycle.Event) {
        if (event == androidx.lifecycle.Lifecycle.Event.ON_CREATE) owner.lifecycle.removeObserver(this)
    }
}
