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
}
