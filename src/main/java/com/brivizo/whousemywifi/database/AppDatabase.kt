/*
 * Room database holding ChatBean rows, exposed through one DAO getter. A single shared instance
 * lives in the companion: getInstance fills it lazily with double-checked locking on the
 * companion. buildDatabase opens a new database on each call and picks the journal mode from
 * whether the device reports low RAM. A caller that uses buildDatabase directly must store the
 * result in instance under the same lock to keep only one open database.
 */
package com.brivizo.whousemywifi.database

import android.app.ActivityManager
import android.content.Context
import android.os.Build
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import app.chatlock.model.ChatBean
import app.database.dao.ChatDao

@Database(
    entities = [ChatBean::class],
    version = 1,
    exportSchema = false
)
abstract class AppDatabase : RoomDatabase() {

    /**
     * Room supplies the implementation of this abstract getter.
     */
    abstract fun getDao(): ChatDao


    companion object {
        /**
         * Volatile, so a write made under the lock is seen by the unlocked first null check, both
         * in getInstance and in the service.
         */
        @Volatile
        var instance: AppDatabase? = null

        val MIGRATION_1_2: Migration = object : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE Products ADD id INTEGER")
            }
        }

        /**
         * The shared database, built once, double-checked as the service builds it.
         */
        fun getInstance(context: Context): AppDatabase =
            instance ?: synchronized(this) { instance ?: buildDatabase(context).also { instance = it } }

        /**
         * Caches nothing, so every call opens another database.
         */
        fun buildDatabase(context: Context): AppDatabase {
            // block it for low memory devices
            val activityManager =
                context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?
            val writeAheadLoggingOption = if (activityManager != null) {
                // isLowRamDevice needs API 19, so older devices skip the check and use write-ahead
                // logging.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && activityManager.isLowRamDevice) {
                    // block it for low memory devices
                    RoomDatabase.JournalMode.TRUNCATE
                } else {
                    RoomDatabase.JournalMode.WRITE_AHEAD_LOGGING
                }
            } else RoomDatabase.JournalMode.TRUNCATE

            return Room.databaseBuilder(
                context,
                AppDatabase::class.java,
                "chatlocker.sqlite"
            )
                .addMigrations(MIGRATION_1_2)
                .setJournalMode(writeAheadLoggingOption)
                // the fragment's loadChats and the service's event handler query on the main thread
                .allowMainThreadQueries()
                .build()
        }
    }
}
