/*
 * Posts the live-shopping analytics bodies to a URL passed per call. An absolute @Url overrides
 * the Retrofit base URL. The raw ResponseBody comes back unparsed, and callers must close it.
 */
package com.qualaro.robin.kotlin.data.network

import com.qualaro.robin.kotlin.data.model.request.blynk.*
import kotlinx.coroutines.Deferred
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Url

interface BlynkAnalyticsApi {
    /**
     * One method per body type, since each posts a different request class.
     */
    @POST
    fun blynkAnalyticsAsync(@Url url: String, @Body request: BlynkAnalyticsRequest): Deferred<ResponseBody>

    @POST
    fun blynkAnalyticsCheckoutAsync(@Url url: String, @Body request: BlynkAnalyticsCheckoutClickedRequest): Deferred<ResponseBody>

    @POST
    fun blynkAnalyticsMakePaymentAsync(@Url url: String, @Body request: BlynkAnalyticsMakePaymentRequest): Deferred<ResponseBody>

    @POST
    fun blynkAnalyticsRemoveFromCartAsync(@Url url: String, @Body request: BlynkAnalyticsRemoveCartRequest): Deferred<ResponseBody>
}
