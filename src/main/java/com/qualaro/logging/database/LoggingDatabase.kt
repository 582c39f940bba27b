/*
 * Room database for LoggingEntity rows, handed out as one lazily built shared instance that
 * supplies the LoggingDao.
 */
package com.qualaro.logging.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import logging.LoggingDao
import logging.LoggingEntity

@Database(
        entities = arrayOf(LoggingEntity::class),
        version = 1,
        exportSchema = false
        )

abstract class LoggingDatabase : RoomDatabase() {

    abstract fun getDao(): LoggingDao

    companion object provider {
        @Volatile
        private var mInstance: LoggingDatabase? = null

        fun getDatabase(context: Context): LoggingDatabase {
            // The lock makes the null check and the build one step, so callers racing on first use
            // get the same instance. The application context keeps the database from holding on to
            // an activity. With destructive migration, a schema version change drops the stored
            // logs instead of failing.
            synchronized(this) {
                var instance = mInstance
                if (instance == null) {
                    instance = Room.databaseBuilder(context.applicationContext,
                            LoggingDatabase::class.java, "logging_database")
                            .fallbackToDestructiveMigration()
                            .build()
                    mInstance = instance
                }
                return instance
            }
        }
    }
}
