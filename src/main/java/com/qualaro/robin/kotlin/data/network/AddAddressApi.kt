/*
 * Retrofit endpoint for one store's ship-to countries, returned as a Deferred to await.
 */
package com.qualaro.robin.kotlin.data.network

import com.qualaro.robin.kotlin.data.model.response.country.CountryResponse
import kotlinx.coroutines.Deferred
import retrofit2.http.GET
import retrofit2.http.Query

interface AddAddressApi {
    @GET("/api/v1/countries")
    fun fetchAllCountryAsync(@Query("appid") appId: String): Deferred<CountryResponse>
}
