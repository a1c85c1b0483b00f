// The shrunk name of AndroidX lifecycle's CreationExtras used by the copied extras provider (app.callbacks.StoreProvider).
package J0

typealias b_2 = androidx.lifecycle.viewmodel.CreationExtras
