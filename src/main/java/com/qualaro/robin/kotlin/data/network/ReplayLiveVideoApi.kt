/*
 * Retrofit calls for recorded live videos: one LiveCampaign by id, and a ReplayCollection filtered
 * by category, start time and video id. The limit travels as a string, so callers format the
 * number themselves.
 */
package com.qualaro.robin.kotlin.data.network

import kotlinx.coroutines.Deferred
import replay.LiveCampaign
import replay.ReplayCollection
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface ReplayLiveVideoApi {
    @GET("/api/v1/live_video/{id}")
    fun getReplayLiveVideoAsync(@Path("id") id: String, @Query("appid") appId: String): Deferred<LiveCampaign>

    @GET("/api/v1/live_video")
    fun getReplayCollectionAsync(
        @Query("category") category: String, @Query("appid") appId: String, @Query("limit") limit: String,
        @Query("start_time") startTime: String, @Query("video_id") videoId: String
    ): Deferred<ReplayCollection>
}
