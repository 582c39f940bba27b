/*
 * Runs a GET through the shared Retrofit setup on the IO dispatcher and reports the result to a
 * callback on the main thread. getApiCall checks connectivity, builds a GenericApiCall service,
 * awaits the response, and passes the success body or the error body to ResponseCallback.
 */
package app.network

import com.qualaro.robin.kotlin.appMonitor as appInstance
import com.qualaro.robin.kotlin.data.network.GenericApiCall
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody

class NetworkCallAdapter {

    companion object {

        fun getApiCall(
            requestUrl: String,
            networkStatus: ResponseCallback
        ) {

            try {
                // When offline the call returns at once and neither callback fires.
                if (appInstance.isNetworkConnected()) {
                    // Any exception thrown in the request, such as a timeout, lands in this
                    // handler and is reported as onError with an empty body on the main thread.
                    CoroutineScope(Dispatchers.IO).launch(CoroutineExceptionHandler { _, e ->
                        e.printStackTrace()
                        CoroutineScope(Dispatchers.Main).launch(CoroutineExceptionHandler { _, t -> t.printStackTrace() }) {
                            networkStatus.onError(ResponseBody.create(null, ""))
                        }
                    }) {
                        val service =
                            RetrofitProvider.createRetrofit().create(GenericApiCall::class.java)
                        val response = service.getApiCall(requestUrl)

                        if (response.isSuccessful) {
                            withContext(Dispatchers.Main) {
                                // A successful response whose body is null invokes no callback at
                                // all.
                                response.body()?.let {
                                    networkStatus.onSuccess(it)
                                }
                            }
                        } else {
                            withContext(Dispatchers.Main) {
                                response.errorBody()?.let {
                                    networkStatus.onError(it)
                                }
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }


        interface ResponseCallback {
            fun onSuccess(responseBody: ResponseBody)
            fun onError(response: ResponseBody)
        }
    }
}
