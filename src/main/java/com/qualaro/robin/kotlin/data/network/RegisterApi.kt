/*
 * Retrofit calls for customer registration: the status, info and settings are each fetched by app
 * id, and registerAsync posts its request body alone. Only the settings come back parsed, as
 * RegisterSettings; the other calls return raw response bodies.
 */
package com.qualaro.robin.kotlin.data.network

import kotlinx.coroutines.Deferred
import okhttp3.ResponseBody
import request.VajroRegisterRequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import settings.RegisterSettings

interface RegisterApi {
    @GET("/api/v1/registration/status")
    fun fetchRegistrationStatusAsync(@Query("appid") appId: String): Deferred<ResponseBody>

    @GET("/api/v1/registration/info")
    fun fetchRegistrationInfoAsync(@Query("appid") appId: String): Deferred<ResponseBody>

    @POST("/api/v1/register")
    fun registerAsync(@Body request: VajroRegisterRequestBody): Deferred<ResponseBody>

    @GET("/api/v1/registration/settings")
    fun fetchRegisterSettingsAsync(@Query("appid") appId: String): Deferred<RegisterSettings>
}
