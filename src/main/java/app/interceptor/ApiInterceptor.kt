/*
 * Passes every request on unchanged and returns its response. Only responses outside 200 to 299
 * are also logged, keyed by URL and method, with the status code and message as data.
 */
package app.interceptor

import app.analytics2.Analytics2
import app.analytics2.EventType
import okhttp3.Interceptor
import okhttp3.Response
import org.json.JSONObject

/**
 * Logs each API request that the server answers with an error, as an API_REQUEST event.
 */
class ApiInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())
        if (!response.isSuccessful) {
            Analytics2.logRequest(
                EventType.API_REQUEST, Pair(chain.request().url.toString(), chain.request().method),
                JSONObject().put("code", response.code).put("message", response.message)
            )
        }
        return response
    }
}
