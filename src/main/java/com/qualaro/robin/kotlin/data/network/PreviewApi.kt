/*
 * Both calls hit the same apps path and return a StoreListResponse: one searches with the
 * free-text q parameter, the other looks a store up by app id.
 */
package com.qualaro.robin.kotlin.data.network

import com.qualaro.robin.kotlin.data.model.response.StoreListResponse
import kotlinx.coroutines.Deferred
import retrofit2.http.GET
import retrofit2.http.Query

interface PreviewApi {
    @GET("/api/v1/apps")
    fun getClientListAsync(@Query("q") query: String): Deferred<StoreListResponse>

    @GET("/api/v1/apps")
    fun getAppByAppIdAsync(@Query("appid") appId: String): Deferred<StoreListResponse>
}
