package data

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import androidx.room.CoroutinesRoom
import androidx.room.RoomDatabase
import java.util.concurrent.Callable
import kotlinx.coroutines.flow.Flow

/**
 * DAO of table `selected_apps`, written as Room's generated implementation: `a` is the database it
 * runs on. The query is a Flow that emits again whenever the table changes.
 */
class SelectedAppDao(@JvmField val a: RoomDatabase) {

    fun getSelectedApps(): Flow<List<PackageRef>> =
        CoroutinesRoom.createFlow(a, false, arrayOf("selected_apps"), Callable {
            a.query("SELECT packageName, appName, isSelected FROM selected_apps WHERE isSelected = ?", arrayOf(1)).use { c ->
                List(c.count) { c.moveToNext(); PackageRef(c.getString(0), c.getString(1), c.getInt(2) != 0) }
            }
        })

    /** Stores the app, replacing an earlier row of the same package. */
    fun insert(app: PackageRef) {
        a.openHelper.writableDatabase.insert("selected_apps", SQLiteDatabase.CONFLICT_REPLACE, ContentValues().apply {
            put("packageName", app.packageName); put("appName", app.appName); put("isSelected", app.isSelected)
        })
    }

    fun delete(app: PackageRef) {
        a.openHelper.writableDatabase.delete("selected_apps", "packageName = ?", arrayOf(app.packageName))
    }
}
