/*
 * Supplies Room's open helper with the schema steps for AppDatabase: creating or dropping the
 * selected_apps table, starting invalidation tracking on open, and checking that an existing table
 * has the expected columns.
 */
package database

import androidx.room.RoomOpenHelper
import androidx.room.util.TableInfo
import androidx.sqlite.db.SupportSQLiteDatabase
import com.example.flashlight.data.AppDatabase

/** Creates, drops, opens and checks the schema of [AppDatabase] at [version]: table `selected_apps`. */
@Suppress("DEPRECATION")
class AppDatabaseDelegate(private val database: AppDatabase, version: Int, val kind: Int) : RoomOpenHelper.Delegate(version) {
    override fun createAllTables(db: SupportSQLiteDatabase) {
        db.execSQL("CREATE TABLE IF NOT EXISTS `selected_apps` (`packageName` TEXT NOT NULL, `appName` TEXT NOT NULL, `isSelected` INTEGER NOT NULL, PRIMARY KEY(`packageName`))")
    }

    override fun dropAllTables(db: SupportSQLiteDatabase) {
        db.execSQL("DROP TABLE IF EXISTS `selected_apps`")
    }

    override fun onCreate(db: SupportSQLiteDatabase) {}

    override fun onOpen(db: SupportSQLiteDatabase) {
        database.initInvalidationTracker(db)
    }

    override fun onValidateSchema(db: SupportSQLiteDatabase): RoomOpenHelper.ValidationResult {
        // Only column names are compared, as a set; types, nullability and the primary key go
        // unchecked, so a table with these three names but other types still passes.
        val columns = TableInfo.read(db, "selected_apps").columns.keys
        val valid = columns == setOf("packageName", "appName", "isSelected")
        return RoomOpenHelper.ValidationResult(valid, if (valid) null else "selected_apps has columns $columns")
    }
}
