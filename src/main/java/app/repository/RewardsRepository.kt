/*
 * Declares the store-credit calls, both keyed by app id and address id. A companion factory builds
 * RewardsRepositoryImpl.
 */
package app.repository

import android.content.Context
import app.home.NetworkCall
import com.qualaro.robin.kotlin.data.model.response.RewardsResponse
import com.qualaro.robin.kotlin.data.network.RewardsApi
import factory.RepositoryFactory
import okhttp3.ResponseBody
import request.RetrieveStoreCreditsRequest

interface RewardsRepository {

    /**
     * Returns a typed RewardsResponse, whereas retriveStoreCredit yields a raw ResponseBody.
     */
    fun getStoreCredits2(
        appId: String, addressId: String
    ): NetworkCall<RewardsResponse>

    fun retriveStoreCredit(
        appId: String,
        addressId: String,
        retriveStoreCredits: RetrieveStoreCreditsRequest
    ): NetworkCall<ResponseBody>

    companion object : RepositoryFactory<RewardsRepository>() {
        // Needs a Context at index 0 and a RewardsApi at index 1. Anything else, or fewer than two
        // args, becomes a RuntimeException with the original message.
        override fun create(vararg args: Any): RewardsRepository {
            return try {
                if (args[0] !is Context) {
                    throw IllegalArgumentException("args[0] must be a Context")
                }
                if (args[1] !is RewardsApi) {
                    throw IllegalArgumentException("args[1] must be a RewardsRepository")
                }
                val context = args[0] as Context
                val RewardsApi = args[1] as RewardsApi

                RewardsRepositoryImpl(
                    context = context, rewardsApi = RewardsApi
                )
            } catch (e: Exception) {
                throw RuntimeException(e.message.toString())
            }
        }
    }
}
