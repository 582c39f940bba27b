package com.qualaro.robin.kotlin.data.network

import kotlinx.coroutines.Deferred
import retrofit2.http.GET
import retrofit2.http.Query
import variant.ProductResponseHolder

interface LiveVideoApi {
    @GET("/api/v1/current_live")
    fun audienceLiveVideoDataAsync(@Query("appid") appId: String): Deferred<ProductResponseHolder>
}
