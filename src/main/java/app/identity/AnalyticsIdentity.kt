/*
 * Holds one app id for the process; it is empty until setAppId is called.
 */
package app.identity

/** The app (store) that the metrics the app logs are attributed to. */
object AnalyticsIdentity {
    var appId = ""
        private set

    @JvmStatic
    fun setAppId(id: String) {
        appId = id
    }
}
