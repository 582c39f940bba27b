/*
 * Retrofit calls for product reviews: listing, voting, reading one review, submitting, and a
 * reward-points request. Lists and votes come back as a ReviewListResponse, and one review comes
 * back as a ReviewSubmitResponse. sendReviewAsync carries no query parameters, only the
 * ProductReviewRequest body.
 */
package com.qualaro.robin.kotlin.data.network

import com.qualaro.robin.kotlin.data.model.request.ProductReviewRequest
import com.qualaro.robin.kotlin.data.model.response.RedeemResponse
import com.qualaro.robin.kotlin.data.model.response.ReviewListResponse
import com.qualaro.robin.kotlin.data.model.response.ReviewSubmitResponse
import kotlinx.coroutines.Deferred
import request.VoteAnswerRequest
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface ProductReviewApi {
    /**
     * Pages are asked for by both a page number and a cursor. Neither parameter is nullable, so
     * both always go into the query.
     */
    @GET("/api/v1/reviews")
    fun getProductReviewsAsync(
        @Query("appid") appId: String, @Query("productid") productId: String,
        @Query("page") page: Int, @Query("cursor") cursor: String
    ): Deferred<ReviewListResponse>

    @POST("/api/v1/reviews/vote")
    fun voteReviewAsync(@Query("appid") appId: String, @Query("review_id") reviewId: String, @Body request: VoteAnswerRequest): Deferred<ReviewListResponse>

    @GET("/api/v1/review")
    fun getReviewAsync(@Query("appid") appId: String, @Query("productid") productId: String, @Query("review_id") reviewId: String): Deferred<ReviewSubmitResponse>

    @POST("/api/v1/reviews")
    fun sendReviewAsync(@Body request: ProductReviewRequest): Deferred<ReviewListResponse>

    @POST("/api/v4/rewardearnpoints")
    fun getRedeemEarnPoints(@Query("email") email: String, @Query("rule_type") ruleType: String, @Query("appid") appId: String): Deferred<RedeemResponse>
}
