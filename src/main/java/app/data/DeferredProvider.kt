/*
 * Gathers several unrelated lazy factories behind one () -> Any? function. The integer case picks
 * which factory runs, and data carries its single input, cast to the type that case expects. Cases
 * register a DataStore file, build navigation objects, wire a NavHostFragment's controller,
 * compile a Room statement and create a SQLite open helper. Others post a widget task, iterate an
 * array, return data unchanged or read a connection's peer certificates. A data value of the wrong
 * type fails with ClassCastException.
 */
package app.data

import android.database.sqlite.SQLiteOpenHelper
import androidx.navigation.fragment.NavHostFragment
import db.RoomDb
import extras.EmptyExtras
import java.io.File
import java.security.cert.X509Certificate
import navigation.BackStackEntryState
import navigation.GraphInflater
import navigation.NavigationController
import navigation.NavigationDeepLink
import navigation.NavigationHostController
import navigation.NavigationViewModel
import navigators.DialogScreenNavigator
import navigators.FragmentScreenNavigator
import net.NetConnection
import refs.ObjectHolder
import room.SharedStatement
import sources.SourceAdapter
import sqlite.DatabaseOpenHelper
import sqlite.HelperConfig
import state.StateProvider
import sync.SyncObject
import util.MathUtils
import viewmodels.ViewModelStoreProvider
import widgets.WidgetTask
import widgets.WidgetView

// Each case is a separate deferred factory, selected by [case].
class DeferredProvider(val data: Any?, val case: Int) :
    () -> Any? {
    /**
     * Any case outside 0 to 9 falls into the certificate branch.
     */
    override fun invoke(): Any? {
        when (case) {
            0 -> {
                val file = (data as FileDataStore<*>).produceFile()
                val absolutePath = file.absolutePath
                // The contains test and the add run under one lock, so they cannot interleave with
                // another holder of that lock. Claiming a path that is still registered throws
                // IllegalStateException with the multiple-DataStores message.
                synchronized(FileDataStore.activeFilesLock) {
                    val activeFiles = FileDataStore.activeFiles
                    check(!activeFiles.contains(absolutePath)) {
                        "There are multiple DataStores active for the same file: " +
                                "$file. You should either maintain your " +
                                "DataStore as a singleton or confirm that there is no two DataStore's " +
                                "active on the same file (by confirming that the scope is cancelled)."
                    }
                    activeFiles.add(absolutePath)
                }
                return file
            }

            1 -> {
                val navController = data as NavigationController
                return GraphInflater(navController.context, navController.navigatorProvider)
            }

            2 -> {
                return NavigationDeepLink(data as String, null, null)
            }

            3 -> {
                val fragment = data as NavHostFragment
                // Without an attached context this throws IllegalStateException before any
                // controller exists.
                val context = fragment.context ?: error("NavController cannot be created before the fragment is attached")
                val navController: NavigationController = NavigationHostController(context)
                // Moves the controller's lifecycle observer off any previous owner and onto this
                // fragment, so it is not left on the old lifecycle.
                if (fragment != navController.lifecycleOwner) {
                    val observer = navController.lifecycleObserver
                    navController.lifecycleOwner?.lifecycle?.removeObserver(observer)
                    navController.lifecycleOwner = fragment
                    fragment.lifecycle.addObserver(observer)
                }
                val viewModelStore = fragment.viewModelStore
                val currentViewModel = navController.viewModel
                val factory = NavigationViewModel.FACTORY
                val defaultExtras = EmptyExtras.INSTANCE
                val provider = ViewModelStoreProvider()
                provider.store = viewModelStore
                provider.factory = factory
                provider.defaultExtras = defaultExtras
                provider.lock = SyncObject(25)
                val modelClass = NavigationViewModel::class
                val canonicalName = requireNotNull(modelClass.qualifiedName) {
                    "Local and anonymous classes can not be ViewModels"
                }
                // The view model is looked up in the fragment's store under the default key built
                // from NavigationViewModel's qualified name. When it differs from the controller's
                // current one, the controller adopts a model from a fresh provider with the same
                // settings.
                if (currentViewModel != provider.getViewModel(
                        "androidx.lifecycle.ViewModelProvider.DefaultKey:$canonicalName",
                        modelClass
                    ) as NavigationViewModel
                ) {
                    // Swapping the view model is allowed only while the back queue is empty;
                    // otherwise this throws IllegalStateException.
                    check(navController.backQueue.isEmpty()) { "ViewModelStore should be set before setGraph call" }
                    val newProvider = ViewModelStoreProvider()
                    newProvider.store = viewModelStore
                    newProvider.factory = factory
                    newProvider.defaultExtras = defaultExtras
                    newProvider.lock = SyncObject(25)
                    val newModelClass = NavigationViewModel::class
                    val newCanonicalName = requireNotNull(newModelClass.qualifiedName) {
                        "Local and anonymous classes can not be ViewModels"
                    }
                    navController.viewModel = newProvider.getViewModel(
                        "androidx.lifecycle.ViewModelProvider.DefaultKey:$newCanonicalName",
                        newModelClass
                    ) as NavigationViewModel
                }
                val navigatorProvider = navController.navigatorProvider
                // The dialog and fragment navigators both use the fragment's child fragment
                // manager.
                navigatorProvider.addNavigator(
                    DialogScreenNavigator(
                        fragment.requireContext(),
                        fragment.childFragmentManager
                    )
                )
                // Falls back to the default container id when the fragment has none.
                val fragmentId = fragment.id
                // Ids 0 and -1 both count as none, while any other id, such as 42, is used as the
                // container id.
                val containerId = if (fragmentId == 0 || fragmentId == -1) 2131362628 else fragmentId
                navigatorProvider.addNavigator(
                    FragmentScreenNavigator(
                        fragment.requireContext(),
                        fragment.childFragmentManager,
                        containerId
                    )
                )
                // Saved controller state is read before a provider for the same key is registered.
                val navState = fragment.savedStateRegistry.consumeRestoredStateForKey("android-support-nav:fragment:navControllerState")
                if (navState != null) {
                    // Setting the class loader lets parcelables in the bundle be read with the
                    // app's classes.
                    navState.classLoader = context.classLoader
                    navController.navigatorStateToRestore = navState.getBundle("android-support-nav:controller:navigatorState")
                    navController.backStackToRestore = navState.getParcelableArray("android-support-nav:controller:backStack")
                    val backStackStates = navController.backStackStates
                    // Existing saved back stacks are discarded before being refilled from the
                    // bundle.
                    backStackStates.clear()
                    val id = navState.getIntArray("android-support-nav:controller:backStackDestIds")
                    val id2 = navState.getStringArrayList("android-support-nav:controller:backStackIds")
                    // Destination ids and back stack ids are paired by position: ids [5, 7] with
                    // names [a, b] map 5 to a and 7 to b. A name list shorter than the id list
                    // throws IndexOutOfBoundsException.
                    if (id != null && id2 != null) {
                        var index = 0
                        for (dest in id) {
                            navController.backStackMap[dest] = id2[index++]
                        }
                    }
                    val stringArrayList = navState.getStringArrayList("android-support-nav:controller:backStackStates")
                    // Each listed state id has its own parcelable array. Missing arrays are
                    // skipped, and entries are copied in order into a deque stored under that id.
                    stringArrayList?.forEach { stateId ->
                        val backStackState = navState.getParcelableArray("android-support-nav:controller:backStackStates:$stateId")
                        if (backStackState != null) {
                            val backStack = ArrayDeque<BackStackEntryState>(backStackState.size)
                            val iterator = MathUtils.arrayIterator(backStackState)
                            while (iterator.hasNext()) {
                                backStack.addLast(iterator.next() as BackStackEntryState)
                            }
                            backStackStates[stateId] = backStack
                        }
                    }
                    navController.deepLinkHandled = navState.getBoolean("android-support-nav:controller:deepLinkHandled")
                }
                fragment.savedStateRegistry.registerSavedStateProvider(
                    "android-support-nav:fragment:navControllerState",
                    StateProvider(navController, 4)
                )
                // A restored graph id replaces the fragment's current one before its own saver is
                // registered.
                val navId = fragment.savedStateRegistry.consumeRestoredStateForKey("android-support-nav:fragment:graphId")
                if (navId != null) {
                    fragment.graphId = navId.getInt("android-support-nav:fragment:graphId")
                }
                fragment.savedStateRegistry.registerSavedStateProvider(
                    "android-support-nav:fragment:graphId",
                    StateProvider(fragment, 5)
                )
                val graphId = fragment.graphId
                // A nonzero fragment graph id wins. Otherwise the argument graph id is inflated
                // with the startDestinationArgs bundle, and if both ids are 0 no graph is set.
                if (graphId != 0) {
                    navController.setGraph(navController.navInflater.value.inflate(graphId), null)
                } else {
                    val arguments = fragment.arguments
                    val argumentGraphId = arguments?.getInt("android-support-nav:fragment:graphId") ?: 0
                    val startDestinationArgs = arguments?.getBundle("android-support-nav:fragment:startDestinationArgs")
                    if (argumentGraphId != 0) {
                        navController.setGraph(navController.navInflater.value.inflate(argumentGraphId), startDestinationArgs)
                    }
                }
                return navController
            }

            4 -> {
                val statement = data as SharedStatement
                // The SQL is compiled on the writable database only after the database's
                // main-thread and suspending-transaction checks have run.
                val sql = statement.createQuery()
                val database = statement.database as RoomDb
                database.checkNotMainThread()
                database.checkNoSuspendingTransaction()
                return database.openHelper().writableDatabase.compileStatement(sql)
            }

            5 -> {
                return (data as HelperConfig).let { config ->
                    val helper: SQLiteOpenHelper = if (config.name != null && config.useNoBackupDirectory) {
                        val file = File(config.context.noBackupFilesDir, config.name)
                        DatabaseOpenHelper(config.context, file.absolutePath, ObjectHolder(null, 23), config.callback)
                    } else {
                        DatabaseOpenHelper(config.context, config.name, ObjectHolder(null, 23), config.callback)
                    }
                    helper.setWriteAheadLoggingEnabled(config.writeAheadLoggingEnabled)
                    helper
                }
            }

            6 -> return SourceAdapter(data as DataSource)
            7 -> {
                val view = data as WidgetView
                // Queues WidgetTask through the view's post and returns Unit without waiting for
                // the task.
                view.post(WidgetTask(view, 3))
                return Unit
            }

            8 -> return MathUtils.arrayIterator(data as Array<Any>)
            // Returns data unchanged, null included.
            9 -> return data
            else -> {
                // A null alpha throws NullPointerException. Each peer certificate is cast to
                // X509Certificate, so any other type throws ClassCastException.
                val handshake = (data as NetConnection).alpha!!
                return (handshake.peerCertificates() as Iterable<*>).map { certificate ->
                    certificate as X509Certificate
                }
            }
        }
    }
}
