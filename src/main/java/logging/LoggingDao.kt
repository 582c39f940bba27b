package logging

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query

/** The stored log lines. */
@Dao
interface LoggingDao {
    @Insert
    fun insert(entry: LoggingEntity)

    @Query("SELECT * FROM logging ORDER BY id")
    fun getAll(): List<LoggingEntity>
}
