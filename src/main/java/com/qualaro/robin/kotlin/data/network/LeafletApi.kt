/*
 * Retrofit calls for price testing: registerPriceTesting posts a PriceTestingRequest under the app
 * id and gets a SessionResponse, and updatePriceTesting sends a LeafletSessionRequest with a
 * Session header.
 */
package com.qualaro.robin.kotlin.data.network

import com.qualaro.robin.kotlin.data.model.response.SessionResponse
import kotlinx.coroutines.Deferred
import request.LeafletSessionRequest
import request.PriceTestingRequest
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Url

interface LeafletApi {
    @POST("/api/v1/price_testing")
    fun registerPriceTesting(@Query("appid") appId: String, @Body request: PriceTestingRequest): Deferred<SessionResponse>

    /**
     * No path in the annotation: the whole target is the url argument, which Retrofit resolves
     * against the base URL.
     */
    @POST
    fun updatePriceTesting(@Header("Session") header: String, @Url url: String, @Body request: LeafletSessionRequest): Deferred<SessionResponse>
}
