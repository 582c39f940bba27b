/*
 * Retrofit declarations for product listing, search, single product lookup and keyword
 * subscription. Listing calls share one v3 products endpoint and differ in the selector they send:
 * collectionid, q, vendor, handle or id. Paging uses both a page number and a cursor string, and
 * the caller passes whatever cursor the previous page returned. Nullable parameters default to
 * null, and Retrofit omits null query values, so filter, deviceid and suggestion_call only appear
 * when given.
 */
package com.qualaro.robin.kotlin.data.network

import request.SubscribeProductRequest
import com.qualaro.robin.kotlin.data.model.response.ErrorResponse
import kotlinx.coroutines.Deferred
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface ProductListApi {


    /**
     * Sort is required as a string. Filter is an optional string, sent as a single query value.
     */
    @GET("/api/v3/products?")
    fun fetchProductsByCollectionIdAsync(
            @Query("appid") appId: String,
            @Query("language_code") languageCode: String,
            @Query("collectionid") colId: String,
            @Query("page") pageNumber: Int,
            @Query("sort") sort: String,
            @Query("filter") filter: String? = null,
            @Query("cursor") cursor: String,
            @Query("deviceid") deviceId: String? = null
    ): Deferred<ResponseBody>

    /**
     * suggestion_call is sent only when non-null, which separates suggestion lookups from a full
     * search on the same endpoint.
     */
    @GET("/api/v3/products?")
    fun fetchProductsSearchStringAsync(
        @Query("appid") appId: String,
        @Query("language_code") language_code: String,
        @Query("q") query: String,
        @Query("page") pageNumber: Int,
        @Query("sort") sort: String,
        @Query("filter") filter: String? = null,
        @Query("cursor") cursor: String,
        @Query("deviceid") deviceId: String? = null,
        @Query("suggestion_call") suggestion_call: Boolean? = null
    ): Deferred<ResponseBody>

    @GET("/api/v3/products?")
    fun fetchProductsByVendorIdAsync(
        @Query("appid") appId: String,
        @Query("language_code") language_code: String,
        @Query("vendor") vendor_idn: String,
        @Query("page") pageNumber: Int,
        @Query("sort") sort: String,
        @Query("filter") filter: String? = null,
        @Query("cursor") cursor: String,
        @Query("deviceid") deviceId: String? = null
    ): Deferred<ResponseBody>

    /**
     * Takes only appid and a collection id, with no page, sort or cursor, so it returns whatever
     * the endpoint gives for that id by default.
     */
    @GET("/api/v3/products?")
    fun getCollectionUrlAsync(
            @Query("appid") appId: String,
            @Query("id") colId: String): Deferred<ResponseBody>


    @GET("/api/v3/products?")
    fun fetchProductsByHandleAsync(
            @Query("appid") appId: String,
            @Query("language_code") language_code: String,
            @Query("handle") handle: String,
            @Query("page") pageNumber: Int,
            @Query("sort") sort: String,
            @Query("filter") filter: String? = null,
            @Query("cursor") cursor: String,
            @Query("deviceid") deviceId: String? = null
     ): Deferred<ResponseBody>

    /**
     * Looks up one product by id for the variant picker and returns the raw body for the caller to
     * parse.
     */
    @GET("/api/shopifyProduct")
    fun getShopifyProductForVariantBottomAsync(
            @Query("appid") appId: String,
            @Query("productid") prodId: String
     ): Deferred<ResponseBody>

    /**
     * The request object goes as the POST body through the configured converter. Unlike the other
     * calls, the reply is deserialized straight into ErrorResponse.
     */
    @POST("/api/v4/addkeywords")
    fun subscribeProductAsync(@Body subscribeProductRequest: SubscribeProductRequest,
                              @Query("appid") appId: String,
                              @Query("type") type: String
    ): Deferred<ErrorResponse>
}
