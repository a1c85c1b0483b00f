package util

import android.content.Context
import android.util.Log
import android.widget.Toast

/** Small static helpers the ad loaders, animations and coroutines share. */
object MathUtils {
    fun showToast(context: Context, message: String) = Toast.makeText(context, message, Toast.LENGTH_SHORT).show()

    fun logDebug(context: Context, message: String) = Log.d(context.javaClass.simpleName, message)

    fun min(a: Float, b: Float): Float = kotlin.math.min(a, b)

    /** c + f * (a - b): with a = end, b = c = start it is the linear step from start to end. */
    fun interpolate(a: Float, b: Float, f: Float, c: Float): Float = c + f * (a - b)

    fun <T> arrayIterator(array: Array<T>): Iterator<T> = array.iterator()

    suspend fun delay(timeMillis: Long) = kotlinx.coroutines.delay(timeMillis)
}
