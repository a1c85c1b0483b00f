package com.example.flashlight.data

import X0.C_2
import X0.h_2
import X0.r_2

import android.content.Context

import c1.b_2
import c1.d_2

import dao.SelectedAppDao

import database.AppDatabaseDelegate

import java.util.Collections

internal class AppDatabase_Impl : AppDatabase() {
    @Volatile
    private var _selectedAppDao: SelectedAppDao? = null

    override fun e(config: h_2): d_2 {
        val openCallback: C_2 =
            C_2(
                config,
                AppDatabaseDelegate(this, 1, 1),
                "c38f2c7e0f075ba2a5459c473a42d639",
                "f11e563eb86b548fd80195c8f3495132",
            )
        val context: Context = config.a
        val _sqliteConfig: b_2 = b_2(context, config.b, openCallback, false)
        return config.c.f(_sqliteConfig)
    }

    override fun d(): r_2 {
        val _shadowTablesMap: HashMap<String, String> = HashMap<String, String>(0)
        val _viewTables: HashMap<String, Set<String>> = HashMap<String, Set<String>>(0)
        // Only the "selected_apps" table is tracked, with no shadow tables and no views, so both
        // maps stay empty.
        return r_2(this, _shadowTablesMap, _viewTables, "selected_apps")
    }

    override fun i(): Map<Class<out Any>, List<Class<out Any>>> {
        val classToList = HashMap<Class<out Any>, List<Class<out Any>>>()
        // SelectedAppDao is the only DAO class listed, and it is mapped to an empty list.
        classToList.put(SelectedAppDao::class.java, Collections.emptyList())
        return classToList
    }

    override fun h(): Set<Class<out Any>> {
        val elements = HashSet<Class<out Any>>()
        return elements
    }

    /**
     * The specs map is never read, so this database always reports no auto-migrations.
     */
    override fun f(
        autoMigrationSpecs: LinkedHashMap<Class<out Any>, Any>,
    ): List<Any> {
        val autoMigrations = ArrayList<Any>()
        return autoMigrations
    }

    override fun selectedAppDao(): SelectedAppDao {
        // The volatile field lets callers skip the lock once the DAO exists. Inside the lock the
        // field is read again, so two racing threads still create only one SelectedAppDao per
        // database.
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
