/*
 * Keeps widget timer rows in step with a WidgetTimerDao: one LiveData list for observers, plus
 * save, bulk insert and clear. saveWidgetTimer and insertAll call the DAO directly on the caller's
 * thread, while deleteAll hands its work to a new IO coroutine.
 */
package app.repository

import androidx.annotation.WorkerThread
import androidx.lifecycle.LiveData
import com.qualaro.robin.kotlin.data.local.entity.WidgetTimer
import com.qualaro.robin.kotlin.data.local.dao.WidgetTimerDao
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class WidgetTimerRepository(private val widgetTimerDao: WidgetTimerDao) {

    /**
     * Read once at construction; later DAO writes reach observers through this same LiveData
     * rather than by reassigning it.
     */
    val widgetTimers: LiveData<List<WidgetTimer>> = widgetTimerDao.getAllWidgetTimers()

    @WorkerThread
    fun saveWidgetTimer(widgetTimer: WidgetTimer) {
        // Rows are matched by the widgetId and pageId pair; an empty result means that pair is new
        // and gets inserted.
        val widgetTimers: List<WidgetTimer> =
            widgetTimerDao.findWidgetTimers(widgetTimer.widgetId, widgetTimer.pageId)
        if (widgetTimers.isNotEmpty()) {
            widgetTimers.forEach {
                // Example: stored start 10, end 20, duration 10 against new start 10, end 25,
                // duration 15 differs, so it updates; identical values skip the write. The update
                // is keyed by widgetId and pageId, so it runs once for each differing row.
                if (it.startTime != widgetTimer.startTime || it.endTime != widgetTimer.endTime || it.duration != widgetTimer.duration) {
                    widgetTimerDao.updateWidgetTimer(
                        widgetTimer.startTime,
                        widgetTimer.endTime,
                        widgetTimer.duration,
                        widgetTimer.widgetId,
                        widgetTimer.pageId
                    )
                }
            }
        }
        else
            widgetTimerDao.insert(widgetTimer)
    }

    @WorkerThread
    fun insertAll(widgetTimerList: List<WidgetTimer>) {
        widgetTimerDao.insertAll(widgetTimerList)
    }

    @WorkerThread
    fun deleteAll() {
        // Returns at once and deletes later on a fresh IO scope not tied to any lifecycle, so rows
        // may still be visible right after the call.
        CoroutineScope(Dispatchers.IO).launch {
            widgetTimerDao.deleteAll()
        }
    }
}
