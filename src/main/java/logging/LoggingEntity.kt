package logging

import androidx.room.Entity
import androidx.room.PrimaryKey

/** One stored log line: its level, its text and when it was written (epoch milliseconds). */
@Entity(tableName = "logging")
data class LoggingEntity(
    val level: String,
    val message: String,
    val time: Long,
    @PrimaryKey(autoGenerate = true) val id: Long = 0
)
