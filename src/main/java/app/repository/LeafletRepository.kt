/*
 * Declares the price-testing network operations, each returning a NetworkCall of SessionResponse.
 * A companion factory builds the implementation from a Context and a LeafletApi passed
 * positionally as varargs.
 */
package app.repository

import android.content.Context
import request.LeafletSessionRequest
import request.PriceTestingRequest
import app.home.NetworkCall
import com.qualaro.robin.kotlin.data.model.response.SessionResponse
import com.qualaro.robin.kotlin.data.network.LeafletApi
import factory.RepositoryFactory

interface LeafletRepository {

    fun registerPriceTesting(leafletRegisterRequestBody: PriceTestingRequest): NetworkCall<SessionResponse>

    fun updatePriceTesting(header : String, url : String, leafletUpdateRequestBody: LeafletSessionRequest): NetworkCall<SessionResponse>

    companion object LeafletRepositoryFactory : RepositoryFactory<LeafletRepository>() {
        // Expects a Context in args[0] and a LeafletApi in args[1]. A wrong type fails its
        // require, and fewer than two arguments fails on indexing. Either way the failure is
        // rethrown as a RuntimeException holding only the original message.
        override fun create(vararg args: Any): LeafletRepository {
            return try {
                require(args[0] is Context) { "args[0] must be a Context" }
                @Suppress("UNCHECKED_CAST") val context = args[0] as Context
                require(args[1] is LeafletApi) { "args[1] must be a LeafletRepository" }
                @Suppress("UNCHECKED_CAST") val api = args[1] as LeafletApi
                LeafletRepositoryImpl(context, api)
            } catch (e: Exception) {
                throw RuntimeException(e.message.toString())
            }
        }
    }
}
