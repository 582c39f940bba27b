/*
 * Forwards product-detail requests to ProductDetailApi, wrapping each in a NetworkCall that passes
 * Dispatchers.Default as dispatcher and Dispatchers.Main as scope. Three of the four calls add
 * AppConstants.APP_ID themselves, so callers supply only the email, product or answer data, while
 * postQuestion sends its body as given. Question lists are delivered through a LiveData owned by
 * the returned NetworkCall; the other results come back as plain values.
 */
package app.repository

import request.AskQuestionRequestBody
import request.VoteAnswerRequest
import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.home.NetworkCall
import com.qualaro.model.AppConstants
import com.qualaro.robin.kotlin.data.model.response.QuestionsResponse
import com.qualaro.robin.kotlin.data.model.response.RedeemResponse
import com.qualaro.robin.kotlin.data.network.ProductDetailApi
import kotlinx.coroutines.Dispatchers
import okhttp3.ResponseBody

class ProductDetailRepositoryImpl(
    private val context: Context,
    private val productDetailApi: ProductDetailApi
) : ProductDetailRepository {
    override fun getRedeemEarnPoints(email: String, ruleType: String): NetworkCall<RedeemResponse> {
        return object :
            NetworkCall<RedeemResponse>(
                dispatcher = Dispatchers.Default,
                scope = Dispatchers.Main,
            ) {
            override suspend fun executeOnBackground(): RedeemResponse {
                // The result is returned only after await completes, so an API failure propagates
                // out of executeOnBackground.
                return productDetailApi.getRedeemEarnPoints(email, ruleType, AppConstants.APP_ID)
                    .await()
            }
        }
    }

    override fun postQuestion(askQuestionRequestBody: AskQuestionRequestBody): NetworkCall<ResponseBody> {
        return object : NetworkCall<ResponseBody>(
            dispatcher = Dispatchers.Default,
            scope = Dispatchers.Main,
        ) {
            override suspend fun executeOnBackground(): ResponseBody {
                return productDetailApi.postQuestionAsync(askQuestionRequestBody).await()
            }
        }
    }

    override fun getQuestionList(productId: String): NetworkCall<LiveData<QuestionsResponse>> {
        return object :
            NetworkCall<LiveData<QuestionsResponse>>(
                dispatcher = Dispatchers.Default,
                scope = Dispatchers.Main,
            ) {
            private val liveData = MutableLiveData<QuestionsResponse>()
            override suspend fun executeOnBackground(): LiveData<QuestionsResponse> {
                val questions =
                    productDetailApi.getQuestionsListAsync(productId, AppConstants.APP_ID).await()
                // postValue sets the value later on the main thread, so the LiveData returned here
                // may still be empty when the caller first reads it.
                liveData.postValue(questions)
                return liveData
            }
        }
    }

    override fun voteAnswer(
        answerId: Int,
        voteAnswerRequestBody: VoteAnswerRequest
    ): NetworkCall<QuestionsResponse> {
        return object : NetworkCall<QuestionsResponse>(
            dispatcher = Dispatchers.Default,
            scope = Dispatchers.Main,
        ) {
            override suspend fun executeOnBackground(): QuestionsResponse {
                // The API takes the app id first, then answerId and the body, an order that
                // differs from voteAnswer's own parameters.
                return productDetailApi.postVoteAsync(
                    AppConstants.APP_ID,
                    answerId,
                    voteAnswerRequestBody
                ).await()
            }
        }
    }
}
