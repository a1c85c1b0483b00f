// Stand-ins for Navigation's NavController state (shrunk into app-side names) that the copied
// NavHostFragment set-up (app.data.DeferredProvider case 3) fills: owner and observer, view model,
// back stack to restore, graph inflation and setGraph. The graph is inflated with the real NavInflater.
package navigation

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavGraph
import androidx.navigation.NavInflater
import androidx.navigation.NavigatorProvider

open class NavigationController(val context: Context) {
    val navigatorProvider = NavigatorProvider()
    var lifecycleOwner: LifecycleOwner? = null
    val lifecycleObserver = LifecycleEventObserver { _, _ -> }
    var viewModel: NavigationViewModel? = null
    val backQueue = ArrayDeque<Any>()
    var navigatorStateToRestore: Bundle? = null
    var backStackToRestore: Array<Parcelable>? = null
    val backStackStates = mutableMapOf<String, ArrayDeque<BackStackEntryState>>()
    val backStackMap = mutableMapOf<Int, String?>()
    var deepLinkHandled = false
    val navInflater: Lazy<GraphInflater> = lazy { GraphInflater(context, navigatorProvider) }
    var graph: NavGraph? = null
    var startDestinationArgs: Bundle? = null

    fun setGraph(graph: NavGraph, startDestinationArgs: Bundle?) {
        this.graph = graph
        this.startDestinationArgs = startDestinationArgs
    }
}

class NavigationHostController(context: Context) : NavigationController(context)

class GraphInflater(context: Context, navigatorProvider: NavigatorProvider) {
    private val inflater = NavInflater(context, navigatorProvider)

    fun inflate(graphResId: Int): NavGraph = inflater.inflate(graphResId)
}

class NavigationDeepLink(val uri: String?, val action: String?, val mimeType: String?)

class BackStackEntryState(val id: String, val destinationId: Int)

/** The view model that keeps the navigation back-stack stores. */
class NavigationViewModel : ViewModel() {
    companion object {
        @JvmField
        val FACTORY: ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = NavigationViewModel() as T
        }
    }
}
