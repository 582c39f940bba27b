/*
 * Posts a login request to the same path, with the same request type, as
 * LoginApi.qualaroLoginAsync, and returns the raw body.
 */
package com.qualaro.robin.kotlin.data.network

import kotlinx.coroutines.Deferred
import okhttp3.ResponseBody
import request.VajroLoginRequest
import retrofit2.http.Body
import retrofit2.http.POST

interface SplashApi {
    @POST("/api/v1/login")
    fun splashLoginAsync(@Body loginRequest: VajroLoginRequest): Deferred<ResponseBody>
}
