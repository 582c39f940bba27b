/*
 * Retrofit calls for finding stores, loading a store's data and sending a push notification.
 */
package com.qualaro.robin.kotlin.data.network

import com.qualaro.robin.kotlin.data.model.response.PushNotificationResponse
import com.qualaro.robin.kotlin.data.model.response.StoreListResponse
import kotlinx.coroutines.Deferred
import okhttp3.ResponseBody
import request.PushNotificationRequest
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface ClientApi {
    /**
     * q is a search text or an app id; the matches come back in apps.
     */
    @GET("/api/v1/apps")
    fun getClientListAsync(@Query("q") query: String): Deferred<StoreListResponse>

    /**
     * Same path as getStoreDetailsAsync, but it sends dev=true instead of a version. Both return
     * the raw body, so the caller parses the store data and closes it.
     */
    @GET("/api/v2/storedata")
    fun getDevStoreDetailsAsync(
        @Query("appid") appId: String, @Query("language_code") languageCode: String,
        @Query("dev") dev: Boolean, @Query("deviceid") deviceId: String
    ): Deferred<ResponseBody>

    /**
     * version goes in the query together with the language code and device id.
     */
    @GET("/api/v2/storedata")
    fun getStoreDetailsAsync(
        @Query("appid") appId: String, @Query("version") version: String,
        @Query("language_code") languageCode: String, @Query("deviceid") deviceId: String
    ): Deferred<ResponseBody>

    /**
     * The request goes as a JSON body, and the answer parses as PushNotificationResponse.
     */
    @POST("/api/v1/push_notification")
    fun sendPushNotificationAsync(@Body request: PushNotificationRequest): Deferred<PushNotificationResponse>
}
