/*
 * Implements RewardsRepository by forwarding the caller's app id, address id and request to
 * RewardsApi inside NetworkCall objects handed the IO and Main dispatchers. Nothing is read from
 * the session, so both calls depend only on their arguments.
 */
package app.repository

import android.content.Context
import app.home.NetworkCall
import com.qualaro.robin.kotlin.data.model.response.RewardsResponse
import com.qualaro.robin.kotlin.data.network.RewardsApi
import kotlinx.coroutines.Dispatchers
import okhttp3.ResponseBody
import request.RetrieveStoreCreditsRequest

internal class RewardsRepositoryImpl(
    private val context: Context, private val rewardsApi: RewardsApi
) : RewardsRepository {

    override fun getStoreCredits2(appId: String, addressId: String): NetworkCall<RewardsResponse> {
        return object : NetworkCall<RewardsResponse>(Dispatchers.IO, Dispatchers.Main) {
            override suspend fun execute(): RewardsResponse {
                // Arguments are passed in the same order the interface declares them.
                return rewardsApi.getStoreCredits(appId, addressId).await()
            }
        }
    }

    override fun retriveStoreCredit(
        appId: String,
        addressId: String,
        retriveStoreCredits: RetrieveStoreCreditsRequest
    ): NetworkCall<ResponseBody> {
        return object : NetworkCall<ResponseBody>(Dispatchers.IO, Dispatchers.Main) {
            override suspend fun execute(): ResponseBody {
                // The request body is sent as given, and the raw response body is returned for the
                // caller to parse.
                return rewardsApi.retriveStoreCredit(
                    appId,
                    addressId,
                    retriveStoreCredits
                ).await()
            }
        }
    }

}
