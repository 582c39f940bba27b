/*
 * Room database with a single widget_timer table, reached through a process-wide singleton that is
 * built lazily on first request.
 */
package com.qualaro.robin.kotlin.data.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.qualaro.robin.kotlin.data.local.dao.WidgetTimerDao
import com.qualaro.robin.kotlin.data.local.entity.WidgetTimer

/**
 * The app's Room database: the home page widgets' timers.
 */
@Database(entities = [WidgetTimer::class], version = 1, exportSchema = false)
abstract class RobinDatabase : RoomDatabase() {
    abstract fun widgetTimerDao(): WidgetTimerDao

    companion object {
        @Volatile
        private var database: RobinDatabase? = null

        fun instance(context: Context): RobinDatabase = database ?: synchronized(this) {
            // Uses the application context, so the singleton never holds an activity.
            database ?: Room.databaseBuilder(context.applicationContext, RobinDatabase::class.java, "robin.db")
                .build().also { database = it }
        }
    }
}
