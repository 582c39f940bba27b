/*
 * Builds a vertical stack of image and countdown-text pairs, one pair per item. Each pair gets a
 * runnable on a main-thread handler that rewrites its text and reposts itself every second. All
 * these runnables sit in timers, so setItems, attach and detach can cancel or restart them
 * together. Clicks on an image go to the single listener, if one is set.
 */
package com.qualaro.robin.kotlin.customWidget.countdowntimer

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import app.home.WidgetTimer
import app.zenravan.UiUtils
import com.bumptech.glide.request.RequestOptions
import com.qualaro.image.QualaroImageView
import com.qualaro.model.AddonOptionData
import java.util.Locale

/**
 * Banners with a countdown to their end time (epoch seconds), ticking every second; a tap opens
 * the banner.
 */
class CountDownTimerWidget @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {
    /**
     * Uses the main looper, so every tick runs on the UI thread and may touch the text views.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Holds one runnable per shown item; every callback this view posts to handler is one of
     * these.
     */
    private val timers = mutableListOf<Runnable>()
    private var listener: OnItemClickedListener? = null

    fun interface OnItemClickedListener {
        fun onDynamicObjectClicked(dynamicObject: AddonOptionData)
    }

    init {
        orientation = VERTICAL
    }

    fun setItems(context: Context, items: ArrayList<AddonOptionData>) {
        // Cancels the old items' ticks before their views are dropped; otherwise they would keep
        // reposting and updating removed text views.
        timers.forEach { handler.removeCallbacks(it) }
        timers.clear()
        removeAllViews()
        for (item in items) {
            val image = QualaroImageView(context)
            // An item without an aspect ratio falls back to 3f.
            image.loadImageWithAspectRatio(item.imageUrl, RequestOptions().placeholder(UiUtils.getPlaceholderDrawable(context, false)),
                true, item.aspectRatio?.toFloat() ?: 3f)
            val countdown = TextView(context).apply { gravity = Gravity.CENTER; textSize = 16f }
            addView(image)
            addView(countdown)
            // Reads listener at click time, so a listener set after setItems still receives
            // clicks.
            image.setOnClickListener { listener?.onDynamicObjectClicked(item) }
            val tick = object : Runnable {
                override fun run() {
                    // Recomputes from item.endTime on every tick instead of decrementing a stored
                    // count.
                    countdown.text = format(WidgetTimer().computeRemainingTime(null, item.endTime))
                    // Reposts itself forever, even once the text shows zero; only removeCallbacks
                    // stops it.
                    handler.postDelayed(this, 1000)
                }
            }
            timers += tick
            // The first run fills the text at once and schedules the next tick.
            tick.run()
        }
    }

    fun setOnItemClickedListener(listener: OnItemClickedListener) {
        this.listener = listener
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Removes each runnable before running it, so a tick already queued does not become a
        // second chain for the same item.
        timers.forEach { handler.removeCallbacks(it); it.run() }
    }

    override fun onDetachedFromWindow() {
        // Stops all ticks while the view is off screen; onAttachedToWindow restarts them.
        timers.forEach { handler.removeCallbacks(it) }
        super.onDetachedFromWindow()
    }

    companion object {
        /** Days, hours, minutes and seconds left; 00:00:00 once the time has passed. */
        fun format(millis: Long): String {
            // Negative remaining time clamps to 0, which formats as 00:00:00.
            val seconds = (millis / 1000).coerceAtLeast(0)
            val days = seconds / 86400
            // Example: 90061000 ms is 90061 s, which gives 1 day with 3661 s left, formatted
            // 01:01:01, so the result is "1d 01:01:01". Locale.US keeps the digits ASCII whatever
            // the device locale.
            val clock = String.format(Locale.US, "%02d:%02d:%02d", seconds % 86400 / 3600, seconds % 3600 / 60, seconds % 60)
            return if (days > 0) "${days}d $clock" else clock
        }
    }
}
