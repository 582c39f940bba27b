/*
 * Declares product-detail calls for reward points, questions and answer votes. A companion factory
 * builds ProductDetailRepositoryImpl from a Context at args[0] and a ProductDetailApi at args[1].
 */
package app.repository

import request.AskQuestionRequestBody
import request.VoteAnswerRequest
import android.content.Context
import androidx.lifecycle.LiveData
import app.home.NetworkCall
import com.qualaro.robin.kotlin.data.model.response.QuestionsResponse
import com.qualaro.robin.kotlin.data.model.response.RedeemResponse
import com.qualaro.robin.kotlin.data.network.ProductDetailApi
import factory.RepositoryFactory
import okhttp3.ResponseBody

interface ProductDetailRepository {
    fun getRedeemEarnPoints(email: String, ruleType: String): NetworkCall<RedeemResponse>
    fun postQuestion(askQuestionRequestBody: AskQuestionRequestBody): NetworkCall<ResponseBody>
    /**
     * getQuestionList wraps its result in LiveData, unlike the other three calls, which return the
     * response value itself.
     */
    fun getQuestionList(productId: String): NetworkCall<LiveData<QuestionsResponse>>
    fun voteAnswer(
        answerId: Int,
        voteAnswerRequestBody: VoteAnswerRequest
    ): NetworkCall<QuestionsResponse>


    // Expects args as [Context, ProductDetailApi]
    companion object ProductDetailRepositoryFactory : RepositoryFactory<ProductDetailRepository>() {
        override fun create(vararg args: Any): ProductDetailRepository {
            try {
                // Arguments are checked in position order. A too-short array fails on the index
                // access, and the catch converts that error.
                if (args[0] !is Context) {
                    throw IllegalArgumentException("args[0] must be a Context")
                } else {
                    if (args[1] !is ProductDetailApi) {
                        throw IllegalArgumentException("args[1] must be a ClientRepository")
                    } else {
                        return ProductDetailRepositoryImpl(
                            args[0] as Context,
                            args[1] as ProductDetailApi
                        )
                    }
                }
            } catch (e: Exception) {
                // Rethrowing only e.message drops the original exception type, so every failure
                // from create reaches callers as a RuntimeException.
                throw RuntimeException(e.message.toString())
            }
        }
    }
}
