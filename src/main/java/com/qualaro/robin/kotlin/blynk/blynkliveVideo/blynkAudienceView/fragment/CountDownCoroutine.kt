/*
 * Drives the elapsed-time display for the live video. After an initial delay it measures the time
 * since startTime and splits it into hours, minutes and seconds within one day. It writes HH:MM:SS
 * or MM:SS into the timer text through a main-thread coroutine. A positive interval repeats this
 * on every tick, while zero or a negative interval does a single update. Errors in a tick are
 * logged, so the loop keeps going.
 */
package com.qualaro.robin.kotlin.blynk.blynkliveVideo.blynkAudienceView.fragment

import com.foodwalas.R
import com.qualaro.robin.kotlin.customWidget.CustomTextView
import com.qualaro.robin.kotlin.appMonitor as logger
import java.sql.Timestamp
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.resources.ViewIds
import app.zenravan.UiUtils

class CountDownCoroutine(
    private val initialDelay: Long,
    private val interval: Long,
    private val startTime: Date,
    private val fragment: BlynkAudienceLiveVideoFragment
) {

    /**
     * Suspends for as long as the count runs, so the caller's coroutine decides when it stops.
     */
    suspend fun run() {
        delay(initialDelay)
        if (interval > 0) {
            // The loop never exits by itself; it ends only when cancellation is thrown from a
            // delay call.
            while (true) {
                try {
                    val dt = Timestamp(System.currentTimeMillis())
                    // This is now minus startTime, so it grows while the stream runs. A future
                    // startTime gives a negative value, which leaves hour at zero or below and
                    // selects the MM:SS branch.
                    val remainingTime = Date(dt.time).time - startTime.time

                    val secInMilli: Long = 1000
                    val minInMilli = secInMilli * 60
                    val hrInMilli = minInMilli * 60
                    val dayInMilli = hrInMilli * 24

                    // The remainder drops whole days, so the display wraps after 24 hours. For
                    // example, 90,061,000 ms leaves 3,661,000, which gives hour 1, min 1 and sec
                    // 1, shown as 01:01:01.
                    val daysms = remainingTime % dayInMilli
                    val hour = daysms / hrInMilli
                    val hrms = daysms % hrInMilli
                    val min = hrms / minInMilli
                    val minms = hrms % minInMilli
                    val sec = minms / secInMilli

                    // Hours appear only when there is at least one, so 59 minutes 5 seconds shows
                    // as 59:05. The two separators come from two different string resources.
                    if (hour > 0) {
                        // The view is touched on the main dispatcher. Each tick uses a new scope
                        // that is not tied to run(), so cancelling run() does not cancel an update
                        // that has already launched.
                        CoroutineScope(Dispatchers.Main).launch {
                            val etTimer =
                                fragment.view?.findViewById<CustomTextView>(ViewIds.timerText)
                            etTimer?.text = UiUtils.getTwoDigitFormat().format(hour) +
                                    fragment.getString(R.string.blynk_label_colon_symbol) +
                                    UiUtils.getTwoDigitFormat().format(min) +
                                    fragment.getString(R.string.str_colon_symbol) +
                                    UiUtils.getTwoDigitFormat().format(sec)
                        }
                    } else {
                        CoroutineScope(Dispatchers.Main).launch {
                            val etTimer =
                                fragment.view?.findViewById<CustomTextView>(ViewIds.timerText)
                            etTimer?.text = UiUtils.getTwoDigitFormat().format(min) +
                                    fragment.getString(R.string.blynk_label_colon_symbol) +
                                    UiUtils.getTwoDigitFormat().format(sec)
                        }
                    }
                } catch (e: Exception) {
                    logger.logError(e, true)
                }
                // The delay sits outside the try, so a failed tick still waits a full interval,
                // and its cancellation exception is not swallowed by the catch.
                delay(interval)
            }
        } else {
            // This branch handles a zero or negative interval: it runs the same calculation once
            // and returns.
            try {
                val dt = Timestamp(System.currentTimeMillis())
                val remainingTime = Date(dt.time).time - startTime.time

                val secInMilli: Long = 1000
                val minInMilli = secInMilli * 60
                val hrInMilli = minInMilli * 60
                val dayInMilli = hrInMilli * 24

                val daysms = remainingTime % dayInMilli
                val hour = daysms / hrInMilli
                val hrms = daysms % hrInMilli
                val min = hrms / minInMilli
                val minms = hrms % minInMilli
                val sec = minms / secInMilli

                if (hour > 0) {
                    CoroutineScope(Dispatchers.Main).launch {
                        val etTimer =
                            fragment.view?.findViewById<CustomTextView>(ViewIds.timerText)
                        etTimer?.text = UiUtils.getTwoDigitFormat().format(hour) +
                                fragment.getString(R.string.blynk_label_colon_symbol) +
                                UiUtils.getTwoDigitFormat().format(min) +
                                fragment.getString(R.string.str_colon_symbol) +
                                UiUtils.getTwoDigitFormat().format(sec)
                    }
                } else {
                    CoroutineScope(Dispatchers.Main).launch {
                        val etTimer =
                            fragment.view?.findViewById<CustomTextView>(ViewIds.timerText)
                        etTimer?.text = UiUtils.getTwoDigitFormat().format(min) +
                                fragment.getString(R.string.blynk_label_colon_symbol) +
                                UiUtils.getTwoDigitFormat().format(sec)
                    }
                }
            } catch (e: Exception) {
                logger.logError(e, true)
            }
        }
    }
}
