// Stand-in for lifecycle's internal ViewModelProviderImpl: gets (or creates) a view model of a class
// under a key in a store, with a factory and creation extras.
package provider

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.reflect.KClass

open class ViewModelProviderBuilder {
    lateinit var store: ViewModelStore
    lateinit var factory: ViewModelProvider.Factory
    var creationExtras: CreationExtras = CreationExtras.Empty
    var lock: Any = Any()

    fun getViewModel(key: String, modelClass: KClass<*>): ViewModel = synchronized(lock) {
        @Suppress("UNCHECKED_CAST")
        ViewModelProvider.create(store, factory, creationExtras)[key, modelClass as KClass<ViewModel>]
    }
}
