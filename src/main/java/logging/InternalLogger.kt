/*
 * Wraps android.util.Log with one tag that is fixed at construction and defaults to
 * "InternalLogger".
 */
package logging

import android.util.Log

/**
 * The SDK's own log, written to logcat under one tag.
 */
class InternalLogger(private val tag: String = "InternalLogger") {
    fun d(message: String) = Log.d(tag, message)
    fun info(message: String) = Log.i(tag, message)
    fun warn(message: String) = Log.w(tag, message)
    fun verbose(message: String) = Log.v(tag, message)

    /**
     * The throwable is optional, so a message can be logged as an error on its own.
     */
    fun error(message: String, throwable: Throwable? = null) {
        Log.e(tag, message, throwable)
    }
}
