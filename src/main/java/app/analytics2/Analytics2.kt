/*
 * Turns app events into JSON log lines and stores timing stamps, all through the shared
 * MetricsRegistry object. Every log call ends in logEvent or logJson. Those two check the general
 * logging switch and send the text to the logger method that matches the level. Most track and log
 * helpers first check a narrower metrics switch. Durations need trackStartTime before trackEndTime
 * for the same screen and key: each saves a millisecond stamp in the timing store, and the end
 * call then computes the difference, logs it and clears the pair.
 */
package app.analytics2

import androidx.datastore.preferences.core.longPreferencesKey
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject
import tracking.LogLevel
import tracking.ScreenName

class Analytics2 {
    companion object {

        /**
         * Joins the screen value, the key and the suffix with underscores. A screen valued "home",
         * key "load" and suffix "StartTime" give "home_load_StartTime", so a start key and its end
         * key differ only in the suffix.
         */
        private fun buildKey(eventKey: Triple<ScreenName, String, String>) =
            "${eventKey.first.value}_${eventKey.second}_${eventKey.third}"


        /**
         * Logs end minus start in milliseconds under the key; a start of 1000 and an end of 1450
         * log 450. If either stamp is missing, nothing is logged and neither key is cleared.
         * Clearing both keys after logging stops a later end stamp from pairing with an old start.
         */
        private fun logTimeDifference(metricsScreen: ScreenName, key: String) {
            if (MetricsRegistry.isPerformanceMetricsEnabled()) {
                CoroutineScope(Dispatchers.IO).launch {
                    val endTimeKey = buildKey(Triple(metricsScreen, key, "EndTime"))
                    val startTimeKey = buildKey(Triple(metricsScreen, key, "StartTime"))
                    val store = MetricsRegistry.timingStore()
                    val keysStore = store.readPreferences()
                    val endTime = keysStore[longPreferencesKey(endTimeKey)]
                    val startTime = keysStore[longPreferencesKey(startTimeKey)]
                    if (endTime != null && startTime != null) {
                        val diffValue = endTime - startTime
                        logEvent(metricsScreen.value, Pair(key, diffValue))
                        MetricsRegistry.timingStore().clear(startTimeKey, endTimeKey)
                    }
                }
            }
        }

        /**
         * Builds {"session":{screen:{name:value}}}, so "home" with "tap" to 3 gives
         * {"session":{"home":{"tap":3}}}. Nothing is built when logging is off, and levels other
         * than the five listed are dropped with no output.
         */
        fun logEvent(
            screen: String,
            event: Pair<String, Any>,
            logType: LogLevel = LogLevel.INFO
        ) {
            val registry = MetricsRegistry
            if (registry.isLoggingEnabled()) {
                val json = JSONObject()
                    .put(
                        "session",
                        JSONObject().put(screen, JSONObject().put(event.first, event.second))
                    )
                when (logType) {
                    LogLevel.DEBUG -> registry.internalLogger().d(json.toString())
                    LogLevel.INFO -> registry.internalLogger().info(json.toString())
                    LogLevel.WARNING -> registry.internalLogger().warn(json.toString())
                    LogLevel.VERBOSE -> registry.internalLogger().verbose(json.toString())
                    LogLevel.ERROR -> registry.internalLogger().error(json.toString())
                    else -> {}
                }
            }
        }

        /**
         * Works like logEvent but nests a whole object under data and adds "appid" beside
         * "session" at the top level. Levels are handled the same way.
         */
        fun logJson(data: String, jsonObject: JSONObject, logType: LogLevel) {
            val registry = MetricsRegistry
            if (registry.isLoggingEnabled()) {
                val json = JSONObject().put("session",JSONObject().put(data,jsonObject))
                    .put("appid", app.identity.AnalyticsIdentity.appId)
                when (logType) {
                    LogLevel.DEBUG -> registry.internalLogger().d(json.toString())
                    LogLevel.INFO -> registry.internalLogger().info(json.toString())
                    LogLevel.WARNING -> registry.internalLogger().warn(json.toString())
                    LogLevel.VERBOSE -> registry.internalLogger().verbose(json.toString())
                    LogLevel.ERROR -> registry.internalLogger().error(json.toString())
                    else -> {}
                }
            }
        }

        /** A customer signed in, the way AppConstants.LOGIN_TYPE names ("email", "Social", "mobile_number"). */
        fun trackLogin(activity: android.app.Activity, user: com.qualaro.model.UserSession) =
            logEvent(ScreenName.LOGIN.value, Pair(com.qualaro.model.AppConstants.LOGIN_TYPE.ifEmpty { "email" }, user.id))

        /** A product a live video viewer reserved, and for how long it is held. */
        fun logCartHold(product: com.qualaro.model.Product, variant: String, event: String, reservationTime: String?, context: android.content.Context?) =
            logJson(event, JSONObject().put("Name", product.name).put("productId", product.productID).put("variant", variant)
                .put("reservation_time", reservationTime.orEmpty()), LogLevel.INFO)

        /** How many watch the live video now. */
        fun trackViewCount(viewCount: String) = logEvent(ScreenName.BLYNK.value, "view_count" to viewCount)

        /**
         * Logs the WIDGET_TAP name mapped to the given key, so each tap becomes one entry whose
         * value names the widget.
         */
        fun trackWidgetTap(metricsScreen: ScreenName, key: String) {
            if (MetricsRegistry.isBusinessMetricsEnabled()) {
                val eventKey = Pair(
                    TimingKey.WIDGET_TAP.value,
                    key
                )
                logEvent(metricsScreen.value, eventKey)
            }
        }

        /** A shopping session began (the store's data was read after onboarding). */
        fun trackSession(context: android.content.Context) =
            trackWidgetTap(ScreenName.HOME, "session_start")

        fun trackFavorite(context: android.content.Context?, product: com.qualaro.model.Product) =
            trackWidgetTap(ScreenName.PRODUCT_LIST, "favorite")

        /**
         * Records a numeric value under its own key, only when business metrics are on.
         */
        fun trackWidgetValue(metricsScreen: ScreenName, key: String, value: Int) {
            if (MetricsRegistry.isBusinessMetricsEnabled()) {
                val eventKey = Pair(key, value)
                logEvent(metricsScreen.value, eventKey)
            }
        }

        /**
         * The event's value takes the screen slot of the JSON, and the source type's value names
         * the field that holds the source.
         */
        fun trackSource(event: TimingKey, sourceType: TimingKey, source: String) {
            if (MetricsRegistry.isBusinessMetricsEnabled()) {
                val eventKey = Pair(sourceType.value, source)
                logEvent(event.value, eventKey)
            }
        }

        /**
         * Two switches must both be on for anything to be logged: the one that matches the flag
         * here, and the general logging switch inside logJson. Any other flag is ignored.
         */
        fun logMetrics(
            data: String,
            jsonObject: JSONObject,
            logType: LogLevel,
            metricsType: MetricsFlag
        ) {
            when (metricsType) {
                MetricsFlag.BUSINESS_METRICS -> {
                    if (MetricsRegistry.isBusinessMetricsEnabled()) {
                        logJson(data, jsonObject, logType)
                    }
                }
                MetricsFlag.PERFORMANCE_METRICS -> {
                    if (MetricsRegistry.isPerformanceMetricsEnabled()) {
                        logJson(data, jsonObject, logType)
                    }
                }
                MetricsFlag.API_TRACKER -> {
                    if (MetricsRegistry.isApiTrackerEnabled()) {
                        logJson(data, jsonObject, logType)
                    }
                }
                MetricsFlag.SHOPIFY_SDK -> {
                    if (MetricsRegistry.isShopifySdkEnabled()) {
                        logJson(data, jsonObject, logType)
                    }
                }
                MetricsFlag.ERROR_TRACKER -> {
                    if (MetricsRegistry.isErrorTrackerEnabled()) {
                        logJson(data, jsonObject, logType)
                    }
                }
                else -> {}
            }
        }

        fun logRequest(
            requestType: EventType,
            request: Pair<String, String>,
            value: Any
        ) {
            // The text of value must be a JSON object, or the JSONObject constructor throws, and
            // this parse happens before any switch is checked. The URL and body keys overwrite any
            // keys with the same names already in that text.
            val jsonObject = JSONObject(value.toString())
                .put(TimingKey.REQUEST_URL.value, request.first)
                .put(TimingKey.REQUEST_BODY.value, request.second)
            // API requests are nested under the API_ERROR key and SDK requests under their own SDK
            // key; other request types log nothing.
            when (requestType) {
                EventType.API_REQUEST -> {
                    if (MetricsRegistry.isApiTrackerEnabled()) {
                        logEvent(
                            requestType.value,
                            Pair(TimingKey.API_ERROR.value, jsonObject)
                        )
                    }
                }
                EventType.SHOPIFY_REQUEST -> {
                    if (MetricsRegistry.isShopifySdkEnabled()) {
                        logEvent(
                            requestType.value,
                            Pair(TimingKey.SHOPIFY_SDK.value, jsonObject)
                        )
                    }

                }
                else -> {}
            }
        }

        /**
         * Logs the component's value mapped to the given text, gated by the business metrics
         * switch.
         */
        fun trackViewed(metricsScreen: ScreenName, viewedComponent: TimingKey, value: String) {
            if (MetricsRegistry.isBusinessMetricsEnabled()) {
                logEvent(metricsScreen.value, Pair(viewedComponent.value, value))
            }
        }

        /**
         * The difference check starts only after save returns, so it reads the pair after this
         * call's stamp has been handed to the store. The check then runs on its own coroutine.
         */
        fun trackEndTime(metricsScreen: ScreenName, key: String) {
            CoroutineScope(Dispatchers.IO).launch {
                val endTime = buildKey(Triple(metricsScreen, key, "EndTime"))
                MetricsRegistry.timingStore().save(Pair(endTime, System.currentTimeMillis()))
                logTimeDifference(metricsScreen, key)
            }
        }

        /**
         * Each call launches its own IO coroutine and returns before the stamp is saved. A
         * matching end call can pair with this stamp only once that save has finished.
         */
        fun trackStartTime(metricsScreen: ScreenName, key: String) {
            CoroutineScope(Dispatchers.IO).launch {
                val startTime = buildKey(Triple(metricsScreen, key, "StartTime"))
                MetricsRegistry.timingStore().save(Pair(startTime, System.currentTimeMillis()))
            }
        }
    }
}
