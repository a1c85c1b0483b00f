/*
 * Restores and saves a registry's component bundles under one fixed Bundle key. performRestore
 * must run once, before the owner reaches STARTED: it stores the restored sub-bundle in registry.f
 * and sets registry.g. saveState merges those restored entries with fresh output from each
 * provider in registry.d, reading them while holding registry.c as the lock.
 */
package app.savedstate

import app.savedstate.d_2
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.savedstate.SavedStateRegistry
import b1.a_2

class SavedStateController(val registry: a_2) {
    val provider = d_2(registry)

    fun performRestore(bundle: Bundle?) {
        // Attach the registry first if that has not happened yet
        if (!registry.e) {
            registry.a()
        }
        val owner: LifecycleOwner = registry.a
        // The cast throws ClassCastException if the owner's lifecycle is not a LifecycleRegistry.
        val lifecycle = owner.lifecycle as LifecycleRegistry
        // An owner in CREATED passes this check; one in STARTED or RESUMED throws.
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            throw IllegalStateException(
                "performRestore cannot be called when owner is ${lifecycle.currentState}"
            )
        }
        if (registry.g) {
            throw IllegalStateException("SavedStateRegistry was already restored.")
        }
        // A null bundle or a missing key both leave f null, so a later save writes only the
        // current providers' output.
        registry.f =
            if (bundle != null && bundle.containsKey("androidx.lifecycle.BundlableSavedStateRegistry.key"))
                bundle.getBundle("androidx.lifecycle.BundlableSavedStateRegistry.key")
            else null
        registry.g = true
    }

    fun saveState(outBundle: Bundle) {
        val components = bundleOf()

        registry.f?.let {
            // Restored entries go in first, so a provider with the same key overwrites them below.
            components.putAll(it)
        }

        synchronized(registry.c) {
            for ((key, value) in registry.d) {
                components.putBundle(key as String, (value as SavedStateRegistry.SavedStateProvider).saveState())
            }
        }

        // If nothing is saved, outBundle gets no key, and a later restore then sets f to null.
        if (!components.isEmpty()) {
            outBundle.putBundle("androidx.lifecycle.BundlableSavedStateRegistry.key", components)
        }
    }
}
