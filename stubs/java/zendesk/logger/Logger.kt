// Stand-in for the Zendesk SDK's logger (Zendesk's SDK isn't served here): writes to logcat.
package zendesk.logger

import android.util.Log

object Logger {
    @JvmStatic
    fun w(tag: String, message: String) {
        Log.w(tag, message)
    }
}
