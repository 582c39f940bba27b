/*
 * Suspending GET of any URL, returning the raw Response so callers can check its status.
 */
package com.qualaro.robin.kotlin.data.network

import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Url

interface GenericApiCall {
    @GET
    suspend fun getApiCall(@Url url: String): Response<ResponseBody>
}
