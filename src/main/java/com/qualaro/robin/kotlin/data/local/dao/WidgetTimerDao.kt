/*
 * Room access to the widget_timer table. Rows are read live or by their widgetId and pageId pair,
 * updated in place, inserted, and cleared all at once.
 */
package com.qualaro.robin.kotlin.data.local.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.qualaro.robin.kotlin.data.local.entity.WidgetTimer

@Dao
interface WidgetTimerDao {
    /**
     * Returns LiveData, so Room re-runs the query and notifies observers after every change to the
     * table.
     */
    @Query("SELECT * FROM widget_timer")
    fun getAllWidgetTimers(): LiveData<List<WidgetTimer>>

    /**
     * Returns a plain list, so it runs synchronously, and Room refuses it on the main thread.
     */
    @Query("SELECT * FROM widget_timer WHERE widgetId = :widgetId AND pageId = :pageId")
    fun findWidgetTimers(widgetId: String, pageId: String): List<WidgetTimer>

    /**
     * Changes every row matching the pair. With no match it does nothing and inserts no row.
     */
    @Query("UPDATE widget_timer SET startTime = :startTime, endTime = :endTime, duration = :duration WHERE widgetId = :widgetId AND pageId = :pageId")
    fun updateWidgetTimer(startTime: String, endTime: String, duration: Long, widgetId: String, pageId: String)

    @Insert
    fun insert(widgetTimer: WidgetTimer)

    @Insert
    fun insertAll(widgetTimers: List<WidgetTimer>)

    @Query("DELETE FROM widget_timer")
    fun deleteAll()
}
