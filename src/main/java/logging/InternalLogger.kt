package logging

import android.util.Log

/**
 * The SDK's own log, written to logcat under one tag.
 */
class InternalLogger(private val tag: String = "InternalLogger") {
    fun error(message: String, throwable: Throwable? = null) {
        Log.e(tag, message, throwable)
    }
}
