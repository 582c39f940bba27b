/*
 * Runs a debounced product-suggestion search: each call to search cancels the pending job, waits
 * 300 ms in a main-thread scope, builds a suggestion URL from the typed text and passes the parsed
 * JSON response to the SearchCallback. Because an earlier job is cancelled during its delay,
 * typing "a", "ab", "abc" less than 300 ms apart sends one request, for "abc".
 */
package app.home

import app.api.StoreApi
import app.zenravan.TranslationUtils
import app.network.NetworkCallAdapter
import com.qualaro.model.AppConfig
import com.qualaro.model.AppConstants
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody
import org.json.JSONObject
import java.io.UnsupportedEncodingException
import java.net.URLEncoder

open class ProductSearch(val callback: SearchCallback) {
    var searchJob: Job? = null
        private set
    private val scope = CoroutineScope(Dispatchers.Main)

    fun search(text: String) {
        /**For quick suggestion search*/
        try {
            searchJob?.cancel() // kill earlier typing
            searchJob = scope.launch {
                delay(300)
                var url =
                    StoreApi.buildProductsUrl(
                        1,
                        AppConstants.EMPTY_STRING,
                        AppConstants.RELEVANCE,
                        AppConstants.EMPTY_STRING,
                        null
                    )
                try {
                    // The query is URL-encoded on the IO dispatcher; if UTF-8 encoding fails, the
                    // catch below leaves url without the query and language parts.
                    url = url + AppConstants.SEARCH_QUERY +
                        withContext(Dispatchers.IO) {
                            URLEncoder.encode(
                                text,
                                AppConstants.UTF_8
                            )
                        }

                    if (AppConfig.multiLanguageEnabled) {
                        if (TranslationUtils.getselectedLanguage().isNotEmpty()) url =
                            url + AppConstants.LANGUAGE_CODE + TranslationUtils.getselectedLanguage()
                    }
                } catch (e: UnsupportedEncodingException) {
                    e.printStackTrace()
                }
                // The suggestion marker is appended after the catch, so it is present even when
                // encoding failed.
                url += AppConstants.SUGGESTION_CALL

                NetworkCallAdapter.getApiCall(
                    url,
                    object : NetworkCallAdapter.Companion.ResponseCallback {

                        override fun onSuccess(responseBody: ResponseBody) {
                            try {
                                // A body that isn't valid JSON throws here and is only printed,
                                // and onResult is not called.
                                callback.onResult(JSONObject(responseBody.string()))
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }

                        // Error responses are ignored, so the callback hears nothing for a failed
                        // request.
                        override fun onError(responseBody: ResponseBody) {}
                    })
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    interface SearchCallback {
        fun onResult(json: JSONObject)
    }
}
