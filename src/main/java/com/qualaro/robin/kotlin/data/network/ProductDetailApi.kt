/*
 * Retrofit calls behind a product's page: reward points for an email and rule type, and the
 * questions and answers. Questions are listed per product id and app id and posted as an
 * AskQuestionRequestBody. An answer vote sends the answer id as a query parameter next to its
 * VoteAnswerRequest body and returns a QuestionsResponse.
 */
package com.qualaro.robin.kotlin.data.network

import com.qualaro.robin.kotlin.data.model.response.QuestionsResponse
import com.qualaro.robin.kotlin.data.model.response.RedeemResponse
import kotlinx.coroutines.Deferred
import okhttp3.ResponseBody
import request.AskQuestionRequestBody
import request.VoteAnswerRequest
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface ProductDetailApi {
    @GET("/api/v4/rewardpoints")
    fun getRedeemEarnPoints(@Query("email") email: String, @Query("rule_type") ruleType: String, @Query("appid") appId: String): Deferred<RedeemResponse>

    @POST("/api/v1/questions")
    fun postQuestionAsync(@Body request: AskQuestionRequestBody): Deferred<ResponseBody>

    @GET("/api/v1/questions")
    fun getQuestionsListAsync(@Query("product_id") productId: String, @Query("appid") appId: String): Deferred<QuestionsResponse>

    @POST("/api/v1/answers/vote")
    fun postVoteAsync(@Query("appid") appId: String, @Query("answer_id") answerId: Int, @Body request: VoteAnswerRequest): Deferred<QuestionsResponse>
}
