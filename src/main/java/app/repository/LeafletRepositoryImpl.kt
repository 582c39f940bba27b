/*
 * Implements the price-testing calls by wrapping LeafletApi requests in NetworkCall objects built
 * with Dispatchers.Default and Dispatchers.Main. Each call() awaits the API result and returns the
 * SessionResponse as is.
 */
package app.repository

import android.content.Context
import request.LeafletSessionRequest
import request.PriceTestingRequest
import app.home.NetworkCall
import com.qualaro.model.AppConstants
import com.qualaro.robin.kotlin.data.model.response.SessionResponse
import com.qualaro.robin.kotlin.data.network.LeafletApi
import kotlinx.coroutines.Dispatchers

class LeafletRepositoryImpl(private val context: Context,  private val leafletApi: LeafletApi) : LeafletRepository {

    /**
     * Registration always sends AppConstants.APP_ID together with the caller's request body, so
     * callers do not supply the app id.
     */
    override fun registerPriceTesting(leafletRegisterRequestBody: PriceTestingRequest): NetworkCall<SessionResponse> {
        return object : NetworkCall<SessionResponse>(Dispatchers.Default, Dispatchers.Main) {
            override suspend fun call(): SessionResponse {
                return leafletApi.registerPriceTesting(AppConstants.APP_ID, leafletRegisterRequestBody).await()
            }

        }
    }

    /**
     * The update passes the caller's header and url straight through and adds no
     * AppConstants.APP_ID. The caller must therefore build the full target and header.
     */
    override fun updatePriceTesting(header: String, url: String, leafletUpdateRequestBody: LeafletSessionRequest): NetworkCall<SessionResponse> {
        return object : NetworkCall<SessionResponse>(Dispatchers.Default, Dispatchers.Main) {
            override suspend fun call(): SessionResponse {
                return leafletApi.updatePriceTesting(header,url,leafletUpdateRequestBody).await()
            }

        }
    }

}
