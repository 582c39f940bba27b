/*
 * Keeps the key and value strings of a live broadcast's metrics payload as constants. The field
 * names and fixed values of the replay player's error report are given as static functions.
 */
package metrics

/**
 * The business-metrics payload of a live broadcast. The first commit hides these keys and values
 * from a reader; they are not restored here, so the payload carries empty ones.
 */
object AnalyticsKeys {
    const val keyName = ""
    const val keyValue = ""
    const val secondKey = ""
    const val secondValue = ""

    // The replay player's error report: where it comes from, the player's message, code and source.
    @JvmStatic fun sourceKey() = "source"
    @JvmStatic fun sourceValue() = "replay_video"
    @JvmStatic fun messageKey() = "message"
    @JvmStatic fun codeKey() = "code"
    @JvmStatic fun detailKey() = "detail"
    @JvmStatic fun errorSource() = "player"
}
