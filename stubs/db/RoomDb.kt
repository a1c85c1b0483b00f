// Stand-in for Room's RoomDatabase checks that the copied statement factory (app.data.DeferredProvider
// case 4) runs before it compiles a statement on the open helper.
package db

import android.os.Looper
import androidx.sqlite.db.SupportSQLiteOpenHelper

abstract class RoomDb {
    var inSuspendingTransaction = false

    abstract fun openHelper(): SupportSQLiteOpenHelper

    fun checkNotMainThread() {
        check(Looper.getMainLooper() != Looper.myLooper()) { "Cannot access database on the main thread." }
    }

    fun checkNoSuspendingTransaction() {
        check(!inSuspendingTransaction) { "Cannot access database on a different coroutine context inherited from a suspending transaction." }
    }
}
