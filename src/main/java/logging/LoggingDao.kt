package logging

import androidx.room.Dao

/** The logging database's access object; the first commit asks the database for it and calls none of its queries. */
@Dao
interface LoggingDao
