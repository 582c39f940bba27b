/*
 * A single callback that hands an entry's string fields, by key, to a screen.
 */
package listeners

/** A screen that opens what an analytics-tracked entry names (its "type", "value" and "name"). */
interface AnalyticsCallback {
    fun sendAnalytics(map: HashMap<String, String>)
}
