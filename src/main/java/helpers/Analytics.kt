/*
 * Hands an event name and its JSON properties straight to Analytics2's JSON logging at INFO level;
 * @JvmStatic lets Java call it without INSTANCE.
 */
package helpers

import android.content.Context
import app.analytics2.Analytics2
import org.json.JSONObject
import tracking.LogLevel

/** Logs one of the app's named events with its properties. */
object Analytics {
    @JvmStatic
    fun logEvent(event: String, properties: JSONObject, context: Context) = Analytics2.logJson(event, properties, LogLevel.INFO)
}
