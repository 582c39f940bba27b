/*
 * Retrofit calls for custom delivery, delivery options, route products and multiple discounts,
 * each returned as a Deferred to await.
 */
package com.qualaro.robin.kotlin.data.network

import discount.StackDiscountResponse
import kotlinx.coroutines.Deferred
import okhttp3.ResponseBody
import request.CustomDeliveryCheckoutData
import request.CustomDeliveryRequest
import request.RouteProductRequest
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import serviceoptions.ServiceOptionsResponse
import stackdiscount.StackDiscountRequest

interface CartApi {
    /**
     * Returns the raw body, so the caller parses the answer and must close it.
     */
    @POST("/api/v1/custom_delivery")
    fun requestCustomDeliveryAsync(@Body request: CustomDeliveryRequest): Deferred<ResponseBody>

    /**
     * Both appid and the chosen service option go in the query.
     */
    @GET("/api/v1/delivery_options")
    fun getServiceOptionsAsync(@Query("appid") appId: String, @Query("service_option") serviceOption: String): Deferred<ServiceOptionsResponse>

    /**
     * appid goes in the query while the request object goes in the JSON body.
     */
    @POST("/api/v1/route_product")
    fun routeProductAsync(@Query("appid") appId: String, @Body request: RouteProductRequest): Deferred<ResponseBody>

    /**
     * Unlike the raw-body calls, the answer here is parsed into StackDiscountResponse by the
     * converter.
     */
    @POST("/api/v1/multipleDiscounts")
    fun applyStackDiscountAsync(@Query("appid") appId: String, @Body request: StackDiscountRequest): Deferred<StackDiscountResponse>

    /**
     * Has no appid query, unlike the calls above; any app id must travel inside the body.
     */
    @POST("/api/v1/custom_delivery/checkout")
    fun submitCustomDeliveryCheckoutAsync(@Body request: CustomDeliveryCheckoutData): Deferred<ResponseBody>
}
