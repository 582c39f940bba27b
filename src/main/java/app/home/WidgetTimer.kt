/*
 * Computes a widget's countdown in milliseconds from start and end times given as epoch-second
 * strings. computeRemainingTime picks the later time with parseWidgetTime, then measures it
 * against the current clock with millisUntil or millisSince.
 */
package app.home

import java.time.Duration
import java.time.Instant
import java.util.Date

class WidgetTimer {
    private var lastRemainingMillis: Long = 0L

    private fun millisUntil(epochSeconds: Long): Long {
        val target = epochSeconds.toDate()
        val millis =
            Duration.between(Date(System.currentTimeMillis()).toInstant(), target?.toInstant())
                .toMillis()
        return millis
    }

    // Returns the epoch seconds (if any). Picks the latest non-null value.
    private fun parseWidgetTime(start: String?, end: String?): Long? {
        return when {
            start.isNullOrEmpty() && !end.isNullOrEmpty() -> end.toLong()
            end.isNullOrEmpty() && !start.isNullOrEmpty() -> start.toLong()
            start.isNullOrEmpty() -> null
            else -> {
                val startEpoch = start.toLong()
                if (end == null) null else maxOf(startEpoch, end.toLong())
            }
        }
    }

    // Absolute distance between now and the given epoch time, in millis
    private fun millisSince(epochSeconds: Long): Long {
        val latest: Instant? =
            epochSeconds.toDate()?.toInstant()?.let { maxOf(Date(System.currentTimeMillis()).toInstant(), it) }
        val earliest: Instant? =
            epochSeconds.toDate()?.toInstant()?.let { minOf(Date(System.currentTimeMillis()).toInstant(), it) }
        return Duration.between(earliest, latest).toMillis()
    }

    /**
     * With start "100" and end "200", the end is picked and millisUntil(200) is returned, which
     * turns negative once that moment has passed.
     */
    fun computeRemainingTime(widgetStarttime: String?, widgetEndTime: String?): Long {
        val lastEpoch = WidgetTimer().parseWidgetTime(widgetStarttime, widgetEndTime)
        // The branch is chosen by comparing the picked epoch with the parsed start, where a
        // missing start counts as 0.
        val newRemaining = when (lastEpoch) {
            null -> 0L

            // If the start is the picked time (start "1000", end "500"), the result is 0 once that
            // moment has passed, returned before lastRemainingMillis is updated; otherwise it is
            // the time left until that moment.
            widgetStarttime?.toLongOrNull() ?: 0L ->
                if (Date(System.currentTimeMillis()).after(lastEpoch.toDate())) return 0L
                else WidgetTimer().millisSince(lastEpoch)

            else -> WidgetTimer().millisUntil(lastEpoch)
        }
        lastRemainingMillis = newRemaining
        return newRemaining
    }

    // Converts epoch seconds to a Date
    private fun Long?.toDate(): Date? = this?.let { Date(it * 1_000L) }

    /**
     * countDown is read as epoch seconds and compared with the current time.
     */
    fun isInFuture(countDown: Long): Boolean {
        return countDown.toDate()?.after(Date(System.currentTimeMillis())) ?: false
    }


}
