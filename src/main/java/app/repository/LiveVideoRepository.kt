/*
 * Declares the live-video operations, which fetch audience video data and live counts for an id. A
 * companion factory builds LiveVideoRepositoryImpl from a Context in the first vararg and a
 * LiveVideoApi in the second.
 */
package app.repository

import android.content.Context
import app.home.NetworkCall
import com.qualaro.robin.kotlin.data.network.LiveVideoApi
import factory.RepositoryFactory
import variant.ProductResponseHolder

interface LiveVideoRepository {

    fun fetchAudienceLiveVideo(): NetworkCall<ProductResponseHolder>

    fun fetchLiveCounts(id: String): NetworkCall<variant.LiveCounts>

    companion object LiveVideoRepositoryFactory : RepositoryFactory<LiveVideoRepository>() {
        // Both argument types are checked with require, in order. A mismatch or a missing argument
        // is caught and rethrown as a RuntimeException carrying only the message.
        override fun create(vararg args: Any): LiveVideoRepository {
            return try {
                require(args[0] is Context) { "args[0] must be a Context" }
                @Suppress("UNCHECKED_CAST") val context = args[0] as Context
                require(args[1] is LiveVideoApi) { "args[1] must be a LiveVideoRepository" }
                @Suppress("UNCHECKED_CAST") val api = args[1] as LiveVideoApi
                LiveVideoRepositoryImpl(context, api)
            } catch (e: Exception) {
                throw RuntimeException(e.message.toString())
            }
        }
    }
}
