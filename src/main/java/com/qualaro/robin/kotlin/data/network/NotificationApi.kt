/*
 * Fetches an app's notifications as a NotificationResponse; the firstOpenTime argument travels as
 * the appInstallTimeStamp query parameter.
 */
package com.qualaro.robin.kotlin.data.network

import com.qualaro.robin.kotlin.data.model.response.NotificationResponse
import kotlinx.coroutines.Deferred
import retrofit2.http.GET
import retrofit2.http.Query

interface NotificationApi {
    @GET("/api/getNotifications")
    fun getNotificationsAsync(@Query("appid") appId: String, @Query("appInstallTimeStamp") firstOpenTime: String): Deferred<NotificationResponse>
}
