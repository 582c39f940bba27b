/*
 * Declares reservation calls that take their target URL from the caller. Unlike the other
 * repositories here, they return typed responses instead of raw bodies. A companion factory builds
 * the implementation.
 */
package app.repository

import android.content.Context
import app.home.NetworkCall
import com.qualaro.robin.kotlin.data.network.ReservationApi
import factory.RepositoryFactory
import reservationrequest.CartRequest
import reservationrequest.ReservationProductCheckoutRequest
import reservationresponse.CartResponse
import reservationresponse.ReservationCheckoutResponse
import reservationresponse.ReservationDataResponse

interface ReservationRepository {

    /**
     * Sends a CartRequest to the given URL and yields a CartResponse.
     */
    fun reservationClaim(
        url: String,
        reservationClaimRequest: CartRequest
    ): NetworkCall<CartResponse>

    fun getReservationCheckout(
        url: String,
        reservationProductCheckoutRequest: ReservationProductCheckoutRequest
    ): NetworkCall<ReservationCheckoutResponse>

    /**
     * Needs only a URL and returns the same CartResponse type as a claim.
     */
    fun removeReservation(url: String): NetworkCall<CartResponse>

    /**
     * The email is what the implementation forwards as the API's customer id.
     */
    fun getReservationData(
        url: String,
        appId: String,
        email: String
    ): NetworkCall<ReservationDataResponse>

    companion object : RepositoryFactory<ReservationRepository>() {
        // Args must be a Context and then a ReservationApi. Errors, including an empty or short
        // args array, surface as a RuntimeException with the original message.
        override fun create(vararg args: Any): ReservationRepository {
            return try {
                if (args[0] !is Context) {
                    throw IllegalArgumentException("args[0] must be a Context")
                }
                if (args[1] !is ReservationApi) {
                    throw IllegalArgumentException("args[1] must be a ReservationRepository")
                }
                val context = args[0] as Context
                val ReservationApi = args[1] as ReservationApi

                ReservationRepositoryImpl(
                    context = context, reservationApi = ReservationApi
                )
            } catch (e: Exception) {
                throw RuntimeException(e.message.toString())
            }
        }
    }
}
