/*
 * Implements ReservationRepository by wrapping each ReservationApi call in a NetworkCall handed
 * the IO and Main dispatchers. Each execute passes the caller's URL straight through as the API's
 * admin or item URL, then suspends on await for the typed response. Nothing is read from the
 * session or from constants here, so callers supply the URL, app id and user identity themselves.
 */
package app.repository

import android.content.Context
import app.home.NetworkCall
import com.qualaro.robin.kotlin.data.network.ReservationApi
import kotlinx.coroutines.Dispatchers
import reservationrequest.CartRequest
import reservationrequest.ReservationProductCheckoutRequest
import reservationresponse.CartResponse
import reservationresponse.ReservationCheckoutResponse
import reservationresponse.ReservationDataResponse

class ReservationRepositoryImpl(
    private val context: Context, private val reservationApi: ReservationApi
) : ReservationRepository {

    override fun reservationClaim(
        url: String,
        reservationClaimRequest: CartRequest
    ): NetworkCall<CartResponse> {
        return object : NetworkCall<CartResponse>(Dispatchers.IO, Dispatchers.Main) {
            override suspend fun execute(): CartResponse {
                // The caller's url fills the API's adminUrl parameter, as it does for checkout.
                return reservationApi.reservationClaimAsync(
                    adminUrl = url,
                    reservationClaimRequest = reservationClaimRequest
                ).await()
            }
        }
    }

    override fun getReservationCheckout(
        url: String,
        reservationProductCheckoutRequest: ReservationProductCheckoutRequest
    ): NetworkCall<ReservationCheckoutResponse> {
        return object : NetworkCall<ReservationCheckoutResponse>(Dispatchers.IO, Dispatchers.Main) {
            override suspend fun execute(): ReservationCheckoutResponse {
                return reservationApi.getReservationCheckoutAsync(
                    adminUrl = url,
                    reservationProductCheckoutRequest = reservationProductCheckoutRequest
                ).await()
            }
        }
    }

    override fun removeReservation(url: String): NetworkCall<CartResponse> {
        return object : NetworkCall<CartResponse>(Dispatchers.IO, Dispatchers.Main) {
            override suspend fun execute(): CartResponse {
                // Here the url becomes the API's itemUrl, as in getReservationData, rather than
                // adminUrl.
                return reservationApi.getReservationRemoveAsync(
                    itemUrl = url
                ).await()
            }
        }
    }

    override fun getReservationData(
        url: String,
        appId: String,
        email: String
    ): NetworkCall<ReservationDataResponse> {
        return object : NetworkCall<ReservationDataResponse>(Dispatchers.IO, Dispatchers.Main) {
            override suspend fun execute(): ReservationDataResponse {
                // Whatever string arrives as email reaches the API as customerId, with no lookup
                // or conversion.
                return reservationApi.getReservationDataAsync(
                    itemUrl = url,
                    appId = appId,
                    customerId = email
                ).await()
            }
        }
    }
}
