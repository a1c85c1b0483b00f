// Stand-in for savedstate's SavedStateProvider under the shrunk name the copied controller uses: a = saveState.
package app.savedstate

import android.os.Bundle

fun interface c_2 {
    fun a(): Bundle
}
