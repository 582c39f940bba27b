/*
 * Store-credit calls for one customer of an app: getStoreCredits returns a parsed RewardsResponse.
 * retriveStoreCredit posts a RetrieveStoreCreditsRequest with the same two query parameters and
 * returns the raw body.
 */
package com.qualaro.robin.kotlin.data.network

import com.qualaro.robin.kotlin.data.model.response.RewardsResponse
import kotlinx.coroutines.Deferred
import okhttp3.ResponseBody
import request.RetrieveStoreCreditsRequest
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface RewardsApi {
    @GET("/api/v1/store_credits")
    fun getStoreCredits(@Query("appid") appId: String, @Query("customer_id") customerId: String): Deferred<RewardsResponse>

    @POST("/api/v1/store_credits/retrieve")
    fun retriveStoreCredit(
        @Query("appid") appId: String, @Query("customer_id") customerId: String, @Body request: RetrieveStoreCreditsRequest
    ): Deferred<ResponseBody>
}
