/*
 * Declares the product review operations, each returning a NetworkCall for the caller to run. Its
 * factory builds ProductReviewRepositoryImpl from a Context at index 0 and a ProductReviewApi at
 * index 1. getRedeemEarnPoints has the same signature as the method on GrowaveRewardsRepository.
 */
package app.repository

import factory.RepositoryFactory
import android.content.Context
import app.home.NetworkCall
import com.qualaro.robin.kotlin.data.model.request.ProductReviewRequest
import request.VoteAnswerRequest
import com.qualaro.robin.kotlin.data.model.response.RedeemResponse
import com.qualaro.robin.kotlin.data.model.response.ReviewListResponse
import com.qualaro.robin.kotlin.data.model.response.ReviewSubmitResponse
import com.qualaro.robin.kotlin.data.network.ProductReviewApi

interface ProductReviewRepository {

    /**
     * Both a page number and a cursor string are required, and neither has a default.
     */
    fun getProductReviews(productId: String, page: Int, cursor: String): NetworkCall<ReviewListResponse>

    fun voteAnswer(answerId: String, voteAnswerRequestBody: VoteAnswerRequest): NetworkCall<ReviewListResponse>

    fun getReview(productId: String, reviewId: String): NetworkCall<ReviewSubmitResponse>

    fun sendReviewToServer(sendReviewToServer: ProductReviewRequest): NetworkCall<ReviewListResponse>

    fun getRedeemEarnPoints(email: String, ruleType: String): NetworkCall<RedeemResponse>

    companion object {
        val FACTORY = Factory
    }

    object Factory : RepositoryFactory<ProductReviewRepository>() {

        /**
         * Type checks run in index order, so a non-Context first argument fails before the second
         * is examined. Every failure, including too few arguments, surfaces as a RuntimeException
         * carrying only the message.
         */
        override fun create(vararg args: Any): ProductReviewRepository {
            return try {
                if (args[0] !is Context) {
                    throw IllegalArgumentException("args[0] must be a Context")
                }
                val context = args[0] as Context
                if (args[1] !is ProductReviewApi) {
                    throw IllegalArgumentException("args[1] must be a LoginRepository")
                }

                ProductReviewRepositoryImpl(context, args[1] as ProductReviewApi)
            } catch (exception: Exception) {
                throw RuntimeException(exception.message.toString())
            }
        }
    }
}
