/*
 * Wraps five review and reward requests to the product review repository behind a connectivity
 * check. Each method asks the network helper first. When offline, it passes a Throwable with the
 * message "NO INTERNET CONNECTION" to the error callback and never touches the repository. When
 * online, it folds the repository result, sending the failure branch to the error callback and the
 * response to the success callback, so each call ends in one of its two callbacks.
 */
package app.viewmodel

import androidx.lifecycle.ViewModel
import com.qualaro.robin.kotlin.data.model.request.ProductReviewRequest
import request.VoteAnswerRequest
import app.repository.ProductReviewRepository
import com.qualaro.robin.kotlin.data.model.response.RedeemResponse
import com.qualaro.robin.kotlin.data.model.response.ReviewListResponse
import com.qualaro.robin.kotlin.data.model.response.ReviewSubmitResponse
import com.qualaro.robin.kotlin.appMonitor as networkHelper

class ReviewViewModel(private val repository: ProductReviewRepository): ViewModel() {

    /**
     * Sends productId and reviewId to repository.getReview and hands the ReviewSubmitResponse to
     * successBlock.
     */
    fun submitReview(
        productId: String,
        reviewId: String,
        successBlock: (response: ReviewSubmitResponse) -> Unit,
        errorBlock: (e: Throwable) -> Unit
    ) {
        if (networkHelper.isNetworkConnected()) {
            repository.getReview(productId, reviewId).fold({
                errorBlock.invoke(it)
            },{
                successBlock.invoke(it)
            })
        }else {
            errorBlock.invoke(Throwable("NO INTERNET CONNECTION"))
        }
    }

    /**
     * page and cursor go straight to the repository. This view model keeps no paging state, so
     * callers must track the next page and cursor themselves.
     */
    fun loadReviews(
        productId: String,
        page: Int,
        cursor: String,
        successBlock: (response: ReviewListResponse) -> Unit,
        errorBlock: (e: Throwable) -> Unit
    ) {
        if (networkHelper.isNetworkConnected()) {
            repository.getProductReviews(productId, page, cursor).fold({
                errorBlock.invoke(it)
            },{
                successBlock.invoke(it)
            })
        }else {
            errorBlock.invoke(Throwable("NO INTERNET CONNECTION"))
        }
    }

    /**
     * Success is delivered as a ReviewListResponse, the same type loadReviews returns.
     */
    fun voteAnswer(
        answerId: String,
        voteAnswerRequestBody: VoteAnswerRequest,
        successBlock: (response: ReviewListResponse) -> Unit,
        errorBlock: (e: Throwable) -> Unit
    ) {
        if (networkHelper.isNetworkConnected()) {
            repository.voteAnswer(answerId, voteAnswerRequestBody).fold({
                errorBlock.invoke(it)
            },{
                successBlock.invoke(it)
            })
        }else {
            errorBlock.invoke(Throwable("NO INTERNET CONNECTION"))
        }
    }

    /**
     * email and ruleType go to getRedeemEarnPoints, and success arrives as a RedeemResponse.
     */
    fun redeemEarnPoints(
        email: String,
        ruleType: String,
        onRedeemEarnPointsSuccess:(response: RedeemResponse) -> Unit,
        errorBlock: (e: Throwable) -> Unit
    ){
        if(networkHelper.isNetworkConnected()){
            repository.getRedeemEarnPoints(email, ruleType).fold({
                errorBlock.invoke(it)
            },{
                onRedeemEarnPointsSuccess.invoke(it)
            })
        }else {
            errorBlock.invoke(Throwable("NO INTERNET CONNECTION"))
        }
    }
    /**
     * Offline and server failures both reach onErrorReturn, so a caller can tell them apart only
     * by the Throwable it receives.
     */
    fun addProductReview(productReviewBody: ProductReviewRequest,
                                 OnReviewSuccess:(response: ReviewListResponse) -> Unit,
                                 onErrorReturn:(e: Throwable) -> Unit
    ) {
        if (networkHelper.isNetworkConnected()) {
            repository.sendReviewToServer(productReviewBody).fold({
                onErrorReturn.invoke(it)
            }, {
                OnReviewSuccess.invoke(it)
            })
        } else {
            onErrorReturn.invoke(Throwable("NO INTERNET CONNECTION"))
        }
    }
}
