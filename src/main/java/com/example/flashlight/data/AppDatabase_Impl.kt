/*
 * Sets up the Room database for the flashlight data. It builds the SQLite open helper, watches the
 * single selected_apps table for changes and hands out one shared SelectedAppDao. Room calls the
 * create methods while it sets up the database. App code calls the DAO accessor afterwards, and
 * that accessor creates its instance on first use.
 */
package com.example.flashlight.data

import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.RoomOpenHelper
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration

import android.content.Context

import androidx.sqlite.db.SupportSQLiteOpenHelper

import data.SelectedAppDao

import database.AppDatabaseDelegate

import java.util.Collections

@Suppress("DEPRECATION")
internal class AppDatabase_Impl : AppDatabase() {
    /**
     * Volatile, so a DAO stored by one thread is visible to other threads on the unlocked fast
     * path in selectedAppDao.
     */
    @Volatile
    private var _selectedAppDao: SelectedAppDao? = null

    override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper {
        val openCallback: RoomOpenHelper =
            RoomOpenHelper(
                config,
                AppDatabaseDelegate(this, 1, 1),
                "c38f2c7e0f075ba2a5459c473a42d639",
                "f11e563eb86b548fd80195c8f3495132",
            )
        val context: Context = config.context
        val _sqliteConfig = SupportSQLiteOpenHelper.Configuration(context, config.name, openCallback, false)
        // Throws NullPointerException if the configuration has no helper factory.
        return config.sqliteOpenHelperFactory!!.create(_sqliteConfig)
    }

    override fun createInvalidationTracker(): InvalidationTracker {
        val _shadowTablesMap: HashMap<String, String> = HashMap<String, String>(0)
        val _viewTables: HashMap<String, Set<String>> = HashMap<String, Set<String>>(0)
        // The empty maps mean there are no shadow tables and no views, so selected_apps is the
        // only table watched for changes.
        return InvalidationTracker(this, _shadowTablesMap, _viewTables, "selected_apps")
    }

    override fun getRequiredTypeConverters(): Map<Class<*>, List<Class<*>>> {
        val classToList = HashMap<Class<*>, List<Class<*>>>()
        classToList.put(SelectedAppDao::class.java, Collections.emptyList())
        return classToList
    }

    /**
     * No auto-migrations are declared, so this set and the migration list below stay empty.
     */
    override fun getRequiredAutoMigrationSpecs(): Set<Class<out AutoMigrationSpec>> {
        val elements = HashSet<Class<out AutoMigrationSpec>>()
        return elements
    }

    override fun getAutoMigrations(
        autoMigrationSpecs: Map<Class<out AutoMigrationSpec>, AutoMigrationSpec>,
    ): List<Migration> {
        val autoMigrations = ArrayList<Migration>()
        return autoMigrations
    }

    override fun clearAllTables() {
        // The false argument tells Room that no foreign keys need handling while selected_apps is
        // cleared.
        performClear(false, "selected_apps")
    }

    override fun selectedAppDao(): SelectedAppDao {
        // Double-checked locking: the unlocked read returns an existing DAO, and the second check
        // inside the lock stops two threads from each creating one.
        _selectedAppDao?.let { return it }
        synchronized(this) {
            var dao = _selectedAppDao
            if (dao == null) {
                dao = SelectedAppDao(this)
                _selectedAppDao = dao
            }
            return dao
        }
    }
}
