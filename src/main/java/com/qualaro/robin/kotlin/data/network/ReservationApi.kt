/*
 * Reservation calls whose targets all come from the caller: each url argument is used as given,
 * and Retrofit resolves it against the base URL. Claiming posts a CartRequest and returns a
 * CartResponse, and so does removal by DELETE. Checkout returns a ReservationCheckoutResponse, and
 * the data fetch adds the app id and customer id as query parameters to its url.
 */
package com.qualaro.robin.kotlin.data.network

import kotlinx.coroutines.Deferred
import reservationrequest.CartRequest
import reservationrequest.ReservationProductCheckoutRequest
import reservationresponse.CartResponse
import reservationresponse.ReservationCheckoutResponse
import reservationresponse.ReservationDataResponse
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Url

interface ReservationApi {
    @POST
    fun reservationClaimAsync(@Url adminUrl: String, @Body reservationClaimRequest: CartRequest): Deferred<CartResponse>

    @POST
    fun getReservationCheckoutAsync(
        @Url adminUrl: String, @Body reservationProductCheckoutRequest: ReservationProductCheckoutRequest
    ): Deferred<ReservationCheckoutResponse>

    @DELETE
    fun getReservationRemoveAsync(@Url itemUrl: String): Deferred<CartResponse>

    @GET
    fun getReservationDataAsync(@Url itemUrl: String, @Query("appid") appId: String, @Query("customer_id") customerId: String): Deferred<ReservationDataResponse>
}
