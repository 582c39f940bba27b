/*
 * Fetches rewards and retrieves store credit through the repository, and both calls follow the
 * same pattern. Each one checks connectivity first, then enqueues the repository call and forwards
 * its result or error to the caller's callbacks. When the device is offline, the error callback
 * receives a Throwable with a fixed message and no request is made.
 */
package app.viewmodel

import androidx.lifecycle.ViewModel

import app.repository.RewardsRepository
import request.RetrieveStoreCreditsRequest

import com.qualaro.robin.kotlin.appMonitor as connectivity
import com.qualaro.robin.kotlin.data.model.response.RewardsResponse

import okhttp3.ResponseBody

class RewardsViewModel(private val repository: RewardsRepository) : ViewModel()
{


    fun fetchRewards(
        appId: String,
        customerID : String,
        onSuccessResponce: (RewardsResponse) -> Unit,
        onErrorReturn: (Throwable) -> Unit
    ) {

        if (connectivity.isNetworkConnected()) {
            repository.getStoreCredits2(appId,customerID).enqueue(
                onError =  { onErrorReturn(it) },
                onSuccess = { onSuccessResponce(it) }
            )
        }else {
            onErrorReturn(Throwable("NO INTERNET CONNECTION"))
        }
    }

    /**
     * Unlike fetchRewards, this passes the raw ResponseBody to the success callback, so the caller
     * has to parse it.
     */
    fun fetchStoreCredits(
        appId: String,
        customerID : String,
        rewardsRetriveStoreCredits: RetrieveStoreCreditsRequest,
        onSuccessResponce: (ResponseBody) -> Unit,
        onErrorReturn: (Throwable) -> Unit
    ) {

        if (connectivity.isNetworkConnected()) {
            repository.retriveStoreCredit(appId,customerID, rewardsRetriveStoreCredits).enqueue(
                onError = { onErrorReturn(it) },
                onSuccess = { onSuccessResponce(it) }
            )
        }else {
            onErrorReturn(Throwable("NO INTERNET CONNECTION"))
        }
    }
}
