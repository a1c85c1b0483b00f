// Shrunk name of SavedStateHandle's factory that the copied SavedState code calls: createHandle(restored, defaults).
package handles

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle

object SavedStateHandleKt {
    @JvmStatic
    @Suppress("RestrictedApi")
    fun createHandle(restoredState: Bundle?, defaultState: Bundle?): SavedStateHandle =
        SavedStateHandle.createHandle(restoredState, defaultState)
}
