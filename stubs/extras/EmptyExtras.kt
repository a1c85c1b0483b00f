// Lifecycle's empty CreationExtras under the name the copied navigation set-up uses.
package extras

import androidx.lifecycle.viewmodel.CreationExtras

class EmptyExtras private constructor() {
    companion object {
        @JvmField
        val INSTANCE: CreationExtras = CreationExtras.Empty
    }
}
