// Stand-in for lifecycle's internal ViewModelProviderImpl as the copied navigation set-up names it;
// defaultExtras is the provider's creation extras.
package viewmodels

import androidx.lifecycle.viewmodel.CreationExtras
import provider.ViewModelProviderBuilder

class ViewModelStoreProvider : ViewModelProviderBuilder() {
    var defaultExtras: CreationExtras
        get() = creationExtras
        set(value) {
            creationExtras = value
        }
}
