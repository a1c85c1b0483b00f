/*
 * Supplies a value on demand by mode: modes 0 to 3 return view-model creation extras, and any
 * other mode returns a preferences file under the app's datastore directory, named from the
 * source.
 */
package app.callbacks

import android.content.Context
import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras
import java.io.File
import kotlin.jvm.internal.Lambda

class StoreProvider(val mode: Int, val context: Context, val source: Any) :
    Lambda<Any?>(0), Function0<Any?> {

    // Extras from the optional initializer, else the activity's default creation extras
    val defaultExtras: CreationExtras
        get() {
            val initializer = context as Function0<CreationExtras?>?
            return initializer?.invoke() ?: (source as ComponentActivity).defaultViewModelCreationExtras
        }

    override fun invoke(): Any? {
        when (mode) {
            0, 1, 2, 3 -> return defaultExtras
            else -> {
                val name = (source as y0.b_2).a
                val fileName = name + ".preferences_pb"
                // A name "settings" gives filesDir/datastore/settings.preferences_pb.
                return File(context.applicationContext.filesDir, "datastore/" + fileName)
            }
        }
    }
}
