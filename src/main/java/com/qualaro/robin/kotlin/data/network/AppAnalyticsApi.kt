/*
 * Retrofit reads of one app's analytics, each returned as a Deferred to await.
 */
package com.qualaro.robin.kotlin.data.network

import com.qualaro.robin.kotlin.data.model.response.AnalyticsResponse
import com.qualaro.robin.kotlin.data.model.response.PushAnalyticsResponse
import kotlinx.coroutines.Deferred
import retrofit2.http.GET
import retrofit2.http.Query

interface AppAnalyticsApi {
    @GET("/api/v1/app_analytics")
    fun fetchAppAnalyticsAsync(@Query("appid") appId: String): Deferred<AnalyticsResponse>

    /**
     * page is sent as a string; keep asking for the next page while hasNextPage is true.
     */
    @GET("/api/v1/push_analytics")
    fun fetchPushNotificationAnalyticsAsync(@Query("appid") appId: String, @Query("page") page: String): Deferred<PushAnalyticsResponse>
}
