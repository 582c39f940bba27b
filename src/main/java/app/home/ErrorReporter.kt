/*
 * Sends error and event records to Analytics2: each function puts the API name under "name" and
 * the page under "screenName" in a JSONObject, then calls logMetrics with an empty first argument.
 * The error helpers fix the level at ERROR and the flag at ERROR_TRACKER or SHOPIFY_SDK, while
 * logEvent takes both from the caller.
 */
package app.home

import app.analytics2.Analytics2
import app.analytics2.MetricsFlag
import tracking.LogLevel
import org.json.JSONObject

class ErrorReporter {
    companion object {
        fun logErrorMessage(pageName: String, apiName: String, error: String) {
            Analytics2
                .logMetrics("", JSONObject().apply {
                    put("name", apiName)
                    put("errorMessage", error)
                    put("screenName", pageName)
                }, LogLevel.ERROR, MetricsFlag.ERROR_TRACKER)

        }

        fun logErrorException(pageName: String, apiName: String, error: Throwable) {
            Analytics2
                .logMetrics("", JSONObject().apply {
                    put("name", apiName)
                    // A Throwable with no message gives a null value, which org.json's put treats
                    // as removing the key, so errorMessage is left out of the record.
                    put("errorMessage", error.message)
                    put("screenName", pageName)
                }, LogLevel.ERROR, MetricsFlag.ERROR_TRACKER)

        }

        fun logShopifyError(pageName: String, apiName :String, error: Throwable) {
            Analytics2.logMetrics("",JSONObject().apply {
                put("name",apiName)
                put("errorMessage",error.message)
                        put("screenName",pageName)
            },LogLevel.ERROR,MetricsFlag.SHOPIFY_SDK)
        }

        /**
         * Writes name and screenName into the caller's own object, replacing any values already
         * stored under those keys.
         */
        fun logEvent(pageName: String, apiName :String, jsonObject: JSONObject, logType: LogLevel, metricsFlag: MetricsFlag) {
                   jsonObject.apply {
                   put("name", apiName)
                   put("screenName", pageName) }
                   Analytics2.logMetrics("",jsonObject,logType,metricsFlag)
        }

        /**
         * Works like logErrorException, but the text goes under "exceptionMessage" instead of
         * "errorMessage".
         */
        fun logExceptionMessage(pageName: String, apiName: String, exception: Throwable) {
            Analytics2
                .logMetrics("", JSONObject().apply {
                    put("name", apiName)
                    put("exceptionMessage", exception.message)
                    put("screenName", pageName)
                }, LogLevel.ERROR, MetricsFlag.ERROR_TRACKER)
        }
    }

}
