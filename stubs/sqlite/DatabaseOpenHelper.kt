// Stand-ins for SupportSQLite's framework open-helper configuration (HelperConfig) and helper
// (DatabaseOpenHelper), which the copied factory (app.data.DeferredProvider case 5) builds: the
// helper hands creation and upgrades to the configured callback's version.
package sqlite

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import androidx.sqlite.db.SupportSQLiteOpenHelper
import refs.ObjectHolder

class HelperConfig(
    val context: Context,
    val name: String?,
    val callback: SupportSQLiteOpenHelper.Callback,
    val useNoBackupDirectory: Boolean = false,
    val writeAheadLoggingEnabled: Boolean = false,
)

class DatabaseOpenHelper(
    context: Context,
    name: String?,
    val holder: ObjectHolder,
    val callback: SupportSQLiteOpenHelper.Callback,
) : SQLiteOpenHelper(context, name, null, callback.version) {
    override fun onCreate(db: SQLiteDatabase) {
        holder.value = db
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        holder.value = db
    }
}
