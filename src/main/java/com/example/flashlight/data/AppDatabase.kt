package com.example.flashlight.data

import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import data.SelectedAppDao

/**
 * The app's Room database (version 1, table `selected_apps`). Its implementation is the
 * hand-kept [AppDatabase_Impl], which Room.databaseBuilder finds by name, so this class carries
 * no @Database for the Room processor to generate a second one.
 */
abstract class AppDatabase : RoomDatabase() {
    abstract fun selectedAppDao(): SelectedAppDao

    /** Lets the open delegate start the invalidation tracker once the database is open. */
    @Suppress("DEPRECATION")
    fun initInvalidationTracker(db: SupportSQLiteDatabase) = internalInitInvalidationTracker(db)
}
