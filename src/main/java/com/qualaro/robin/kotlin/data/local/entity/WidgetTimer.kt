package com.qualaro.robin.kotlin.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * When a home page widget's countdown starts and ends (epoch seconds), and how long it runs.
 */
@Entity(tableName = "widget_timer")
data class WidgetTimer(
    val widgetId: String,
    val pageId: String,
    val startTime: String,
    val endTime: String,
    val duration: Long,
    @PrimaryKey(autoGenerate = true) val id: Long = 0
)
