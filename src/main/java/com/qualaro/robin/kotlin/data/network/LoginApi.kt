/*
 * Retrofit calls around a customer's sign-in: store credits, tagging a customer, social and plain
 * login, and the country list. Every method hands back the raw ResponseBody, so callers read and
 * parse the text themselves. All but qualaroLoginAsync send the app id as the appid query
 * parameter; that one sends only its request body.
 */
package com.qualaro.robin.kotlin.data.network

import kotlinx.coroutines.Deferred
import okhttp3.ResponseBody
import request.LoginWithSocialRequest
import request.VajroLoginRequest
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface LoginApi {
    @GET("/api/v1/get_store_credits")
    fun getStoreCreditsApiAsync(@Query("appid") appId: String, @Query("customer_id") customerId: String): Deferred<ResponseBody>

    @GET("/api/v1/tag_customer")
    fun tagShopifyUserAsync(
        @Query("appid") appId: String, @Query("customer_id") id: String,
        @Query("email") email: String, @Query("version") version: String
    ): Deferred<ResponseBody>

    @POST("/api/v1/social_login")
    fun loginWithSocialAsync(@Query("appid") appId: String, @Body request: LoginWithSocialRequest): Deferred<ResponseBody>

    @POST("/api/v1/login")
    fun qualaroLoginAsync(@Body request: VajroLoginRequest): Deferred<ResponseBody>

    @GET("/api/v1/countries")
    fun getCountryListAsync(@Query("appid") appId: String): Deferred<ResponseBody>
}
