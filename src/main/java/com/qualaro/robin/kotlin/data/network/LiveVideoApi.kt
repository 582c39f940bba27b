/*
 * Retrofit calls for live video: the current live broadcast of an app, parsed into a
 * ProductResponseHolder, and the LiveCounts of one video, whose id fills the path.
 */
package com.qualaro.robin.kotlin.data.network

import kotlinx.coroutines.Deferred
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query
import variant.LiveCounts
import variant.ProductResponseHolder

interface LiveVideoApi {
    @GET("/api/v1/current_live")
    fun audienceLiveVideoDataAsync(@Query("appid") appId: String): Deferred<ProductResponseHolder>

    @GET("/api/v1/live_video/{id}/counts")
    fun liveCountsAsync(@Path("id") id: String, @Query("appid") appId: String): Deferred<LiveCounts>
}
