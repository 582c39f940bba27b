/*
 * Builds the product review, vote and reward-point requests, each as an unstarted NetworkCall
 * created with Dispatchers.IO and Dispatchers.Main. Each method only creates the call object. The
 * ProductReviewApi method runs inside execute, which awaits its Deferred, so nothing is requested
 * until the NetworkCall runs execute. Most calls add AppConstants.APP_ID, but not always in the
 * same argument position.
 */
package app.repository

import android.content.Context
import app.home.NetworkCall
import com.qualaro.model.AppConstants
import com.qualaro.robin.kotlin.data.model.request.ProductReviewRequest
import com.qualaro.robin.kotlin.data.model.response.RedeemResponse
import com.qualaro.robin.kotlin.data.model.response.ReviewListResponse
import com.qualaro.robin.kotlin.data.model.response.ReviewSubmitResponse
import com.qualaro.robin.kotlin.data.network.ProductReviewApi
import kotlinx.coroutines.Dispatchers
import request.VoteAnswerRequest

class ProductReviewRepositoryImpl(
    private val context: Context,
    private val productReviewApi: ProductReviewApi
) : ProductReviewRepository {

    /**
     * Page and cursor go to the API unchanged, after APP_ID and the product id.
     */
    override fun getProductReviews(productId: String, page: Int, cursor: String) =
        object : NetworkCall<ReviewListResponse>(Dispatchers.IO, Dispatchers.Main) {
            override suspend fun execute() =
                productReviewApi.getProductReviewsAsync(AppConstants.APP_ID, productId, page, cursor).await()
        }

    /**
     * The vote body goes out for the answer id, and the reply is typed as the same
     * ReviewListResponse that listings return.
     */
    override fun voteAnswer(answerId: String, voteAnswerRequestBody: VoteAnswerRequest) =
        object : NetworkCall<ReviewListResponse>(Dispatchers.IO, Dispatchers.Main) {
            override suspend fun execute() =
                productReviewApi.voteReviewAsync(AppConstants.APP_ID, answerId, voteAnswerRequestBody).await()
        }

    override fun getReview(productId: String, reviewId: String) =
        object : NetworkCall<ReviewSubmitResponse>(Dispatchers.IO, Dispatchers.Main) {
            override suspend fun execute() =
                productReviewApi.getReviewAsync(AppConstants.APP_ID, productId, reviewId).await()
        }

    /**
     * Unlike the other calls here, this one adds no AppConstants.APP_ID argument; only the request
     * body is sent.
     */
    override fun sendReviewToServer(sendReviewToServer: ProductReviewRequest) =
        object : NetworkCall<ReviewListResponse>(Dispatchers.IO, Dispatchers.Main) {
            override suspend fun execute() = productReviewApi.sendReviewAsync(sendReviewToServer).await()
        }

    /**
     * APP_ID comes last here, after the email and rule type.
     */
    override fun getRedeemEarnPoints(email: String, ruleType: String) =
        object : NetworkCall<RedeemResponse>(Dispatchers.IO, Dispatchers.Main) {
            override suspend fun execute() =
                productReviewApi.getRedeemEarnPoints(email, ruleType, AppConstants.APP_ID).await()
        }
}
