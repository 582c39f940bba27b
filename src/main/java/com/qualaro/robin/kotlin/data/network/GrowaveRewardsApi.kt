/*
 * Retrofit calls to the Growave rewards endpoints. Each sends the app id and the customer's e-mail
 * in the query and returns a Deferred to await.
 */
package com.qualaro.robin.kotlin.data.network

import com.qualaro.robin.kotlin.data.model.response.EarnRewardsResponse
import com.qualaro.robin.kotlin.data.model.response.GrowaveRewardsResponse
import com.qualaro.robin.kotlin.data.model.response.RedeemResponse
import kotlinx.coroutines.Deferred
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface GrowaveRewardsApi {
    /** Redeems the customer's points for the reward of that type (a discount code). */
    @POST("/api/v4/redeem")
    fun getRedeemEarnPoints(@Query("email") email: String, @Query("rule_type") ruleType: String, @Query("appid") appId: String): Deferred<RedeemResponse>

    /** A page of the customer's points transactions (LoyaltyViewModel.getTransactions). */
    @GET("/api/v4/transactions")
    fun loadRedeemRewards(@Query("appid") appId: String, @Query("page") page: Int, @Query("email") email: String): Deferred<RedeemResponse>

    /**
     * A GET with no body; the answer holds the balance and the points just earned.
     */
    @GET("/api/v4/earnrewards")
    fun EarnGrowaveRewardsAsync(@Query("appid") appId: String, @Query("email") email: String): Deferred<EarnRewardsResponse>

    /**
     * Loads the balance, the birthday and the spendable rewards. A GrowaveReward's type is the
     * value getRedeemEarnPoints sends as rule_type.
     */
    @GET("/api/v4/rewards")
    fun getGrowaveRewardsAsync(@Query("appid") appId: String, @Query("email") email: String): Deferred<GrowaveRewardsResponse>

    /**
     * A POST with everything in the query and no body. The birthdate string is sent as given, and
     * the answer parses as GrowaveRewardsResponse.
     */
    @POST("/api/v4/birthday")
    fun updateBirthday(@Query("appid") appId: String, @Query("email") email: String, @Query("birthdate") birthdate: String): Deferred<GrowaveRewardsResponse>
}
