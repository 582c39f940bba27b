/*
 * Calls for reordering: the reorder list of an order, and an availability post to a url the caller
 * builds. That post takes a prebuilt OkHttp RequestBody, so the caller sets both its content and
 * its media type.
 */
package com.qualaro.robin.kotlin.data.network

import kotlinx.coroutines.Deferred
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Url

interface ReOrderApi {
    @POST
    fun getAvailableProductAsync(@Url url: String, @Body body: RequestBody): Deferred<ResponseBody>

    @GET("/api/v1/reorder")
    fun getReOrderListAsync(@Query("appid") appId: String, @Query("order_id") orderId: String): Deferred<ResponseBody>
}
