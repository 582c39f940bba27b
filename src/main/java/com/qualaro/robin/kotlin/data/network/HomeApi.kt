/*
 * Retrofit declarations for the store layout data, currency list and translations endpoints. Each
 * call returns a Deferred raw ResponseBody, so the caller awaits the result and parses the JSON
 * itself. The store methods differ only in API version and which query fields they send. v3
 * variants add a page number for paginated loading. Campaign variants add campaignId, and dev
 * variants send a dev flag in place of version. Every store call carries appid and deploy_env.
 */
package com.qualaro.robin.kotlin.data.network

import kotlinx.coroutines.Deferred
import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Query

interface HomeApi {


    /**
     * Splash launch with a campaign. It sends launchType and campaignId together with the page, so
     * a campaign-specific layout can be fetched page by page.
     */
    @GET("/api/v3/storedata?")
    fun getSplashStoreDetailsPageWithCampaingId(
            @Query("appid") appId: String,
            @Query("version") version: String,
            @Query("language_code") language_code: String,
            @Query("launchType") launchType: String,
            @Query("campaignId") campaignId: String,
            @Query("page") page: Int,
            @Query("deploy_env") deployEnv: String
    ): Deferred<ResponseBody>


    @GET("/api/v3/storedata?")
    fun getSplashStoreDetailsPagination(
            @Query("appid") appId: String,
            @Query("version") version: String,
            @Query("language_code") language_code: String,
            @Query("launchType") launchType: String,
            @Query("page") page: Int,
            @Query("deploy_env") deployEnv: String
    ): Deferred<ResponseBody>


    /**
     * Dev preview variant: it sends no version and passes the dev flag, so the server chooses the
     * dev layout rather than a published version.
     */
    @GET("/api/v3/storedata?")
    fun getDevStoreDetailsPagination(
            @Query("appid") appId: String,
            @Query("language_code") language_code: String,
            @Query("page") page: Int,
            @Query("dev") dev: Boolean,
            @Query("deploy_env") deployEnv: String
    ): Deferred<ResponseBody>

    /**
     * Unpaged v2 dev call. Its parameters match getDevStoreDetailsAsync below, so both build the
     * same request.
     */
    @GET("/api/v2/storedata?")
    fun getV2DevStoreDetailsAsync(
            @Query("appid") appId: String,
            @Query("language_code") language_code: String,
            @Query("dev") dev: Boolean,
             @Query("deploy_env") deployEnv: String
     ): Deferred<ResponseBody>

    @GET("/api/v3/storedata?")
    fun getStoreDetailsPagination(
            @Query("appid") appId: String,
            @Query("version") version: String,
            @Query("language_code") language_code: String,
            @Query("page") page: Int,
            @Query("deploy_env") deployEnv: String
    ): Deferred<ResponseBody>


    @GET("/api/v2/storedata?")
    fun getV2StoreDetailsAsync(
            @Query("appid") appId: String,
            @Query("version") version: String,
            @Query("launchType") launchType: String,
            @Query("language_code") language_code: String,
             @Query("deploy_env") deployEnv: String
     ): Deferred<ResponseBody>


    @GET("/api/v2/storedata?")
    fun getDevStoreDetailsAsync(
            @Query("appid") appId: String,
            @Query("language_code") language_code: String,
            @Query("dev") dev: Boolean,
              @Query("deploy_env") deployEnv: String
     ): Deferred<ResponseBody>

    @GET("/api/v2/storedata?")
    fun getStoreDetailsAsync(
             @Query("appid") appId: String,
             @Query("version") version: String,
             @Query("language_code") language_code: String,
            @Query("deploy_env") deployEnv: String
     ): Deferred<ResponseBody>


    @GET("/api/v2/storedata?")
    fun getV2StoreDetailsWithCampaignId(
             @Query("appid") appId: String,
             @Query("version") version: String,
             @Query("launchType") launchType: String,
             @Query("campaignId") campaignId: String,
             @Query("language_code") language_code: String,
             @Query("deploy_env") deployEnv: String
     ): Deferred<ResponseBody>

    /**
     * Sends no query parameters at all, not even appid, so the currency list is not scoped per app
     * by this request.
     */
    @GET("/api/v1/getMultiCurrency")
    fun getMultiCurrency(): Deferred<ResponseBody>

    /**
     * Only appid is sent. No language code is passed, so the response is not narrowed to one
     * language by this request.
     */
    @GET("/api/get_translations?")
    fun getTranslationAsync(
        @Query("appid") appId: String
    ): Deferred<ResponseBody>
}
