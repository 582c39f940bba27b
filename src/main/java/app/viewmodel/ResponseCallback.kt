/*
 * Callback pair that receives either a raw OkHttp body or a failure.
 */
package app.viewmodel

import okhttp3.ResponseBody

interface ResponseCallback {
    fun onSuccess(responseBody: ResponseBody)
    fun onError(error: Throwable)

}
