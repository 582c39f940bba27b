/*
 * Wraps each Growave rewards endpoint in an anonymous NetworkCall that, when run, issues one
 * GrowaveRewardsApi request and suspends on await() for the typed response. All five calls add
 * AppConstants.APP_ID to the caller's arguments, so callers never supply the app id. Every call
 * uses Dispatchers.Default and Dispatchers.Main, and nothing is sent until the returned call is
 * run.
 */
package app.repository

import app.home.NetworkCall
import com.qualaro.model.AppConstants
import com.qualaro.robin.kotlin.data.model.response.EarnRewardsResponse
import com.qualaro.robin.kotlin.data.model.response.GrowaveRewardsResponse
import com.qualaro.robin.kotlin.data.model.response.RedeemResponse
import com.qualaro.robin.kotlin.data.network.GrowaveRewardsApi
import kotlinx.coroutines.Dispatchers

/**
 * Implementation of the [GrowaveRewardsRepository] interface.
 */
class GrowaveRewardsRepositoryImpl(private val growaveRewardsApi: GrowaveRewardsApi) : GrowaveRewardsRepository {



    /**
     * APP_ID goes last here, after email and ruleType, while the other four methods pass it first.
     * The argument order differs per endpoint and must keep matching GrowaveRewardsApi.
     */
    override fun getRedeemEarnPoints(email: String, ruleType: String): NetworkCall<RedeemResponse> {
        val networkCall = object : NetworkCall<RedeemResponse> (Dispatchers.Default, Dispatchers.Main){
            override suspend fun executeOnBackground(): RedeemResponse {
                val redeemPoints = growaveRewardsApi.getRedeemEarnPoints(email, ruleType, AppConstants.APP_ID)
                return redeemPoints.await()
            }
        }
        return networkCall
    }

    /**
     * This method takes ruleId before email and forwards them in that same order, after APP_ID.
     */
    override fun loadRedeemRewards(ruleId: Int, email: String): NetworkCall<RedeemResponse> {
        val networkCall = object : NetworkCall<RedeemResponse> (Dispatchers.Default, Dispatchers.Main){
            override suspend fun executeOnBackground(): RedeemResponse {
                val redeemRewards = growaveRewardsApi.loadRedeemRewards(AppConstants.APP_ID, ruleId, email)
                return redeemRewards.await()
            }
        }
        return networkCall
    }

    /**
     * The result is an EarnRewardsResponse, a different type from the RedeemResponse returned by
     * the two redeem calls.
     */
    override fun earnGrowaveRewards(email: String): NetworkCall<EarnRewardsResponse> {
        val networkCall = object : NetworkCall<EarnRewardsResponse> (Dispatchers.Default, Dispatchers.Main){
            override suspend fun executeOnBackground(): EarnRewardsResponse {
                val earnGrowaveRewards = growaveRewardsApi.EarnGrowaveRewardsAsync(AppConstants.APP_ID, email)
                return earnGrowaveRewards.await()
            }
        }
        return networkCall
    }

    /**
     * getGrowaveRewards and updateBirthday share the GrowaveRewardsResponse result type, so one
     * handler can accept the result of either call.
     */
    override fun getGrowaveRewards(email: String): NetworkCall<GrowaveRewardsResponse> {
        val networkCall = object : NetworkCall<GrowaveRewardsResponse> (Dispatchers.Default, Dispatchers.Main){
            override suspend fun executeOnBackground(): GrowaveRewardsResponse {
                val getGrowaveRewards = growaveRewardsApi.getGrowaveRewardsAsync(AppConstants.APP_ID, email)
                return getGrowaveRewards.await()
            }
        }
        return networkCall
    }

    /**
     * birthdate is forwarded as the raw string with no format check here, so the server receives
     * exactly what the caller passes.
     */
    override fun updateBirthday(email: String, birthdate: String): NetworkCall<GrowaveRewardsResponse> {
        val networkCall = object : NetworkCall<GrowaveRewardsResponse> (Dispatchers.Default, Dispatchers.Main){
            override suspend fun executeOnBackground(): GrowaveRewardsResponse {
                val updateBirthday = growaveRewardsApi.updateBirthday(AppConstants.APP_ID, email, birthdate)
                return updateBirthday.await()
            }
        }
        return networkCall
    }
}
