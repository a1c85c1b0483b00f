// Stand-in for the saved-state providers the copied NavHostFragment set-up registers: kind 5 saves
// the host fragment's graph id; kind 4 saves the navigation controller's deep-link flag.
package state

import android.os.Bundle
import androidx.navigation.fragment.NavHostFragment
import androidx.savedstate.SavedStateRegistry
import app.data.graphId
import navigation.NavigationController

class StateProvider(private val target: Any, private val kind: Int) : SavedStateRegistry.SavedStateProvider {
    override fun saveState(): Bundle = Bundle().apply {
        when (kind) {
            5 -> putInt("android-support-nav:fragment:graphId", (target as NavHostFragment).graphId)
            else -> putBoolean("android-support-nav:controller:deepLinkHandled", (target as NavigationController).deepLinkHandled)
        }
    }
}
