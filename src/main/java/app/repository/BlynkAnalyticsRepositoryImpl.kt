/*
 * Sends four kinds of analytics events to a URL chosen by the caller, each through its own
 * BlynkAnalyticsApi call. Every method wraps its call in an anonymous NetworkCall subclass built
 * with Dispatchers.Default as dispatcher and Dispatchers.Main as scope. The request is made only
 * inside executeOnBackground, so nothing reaches the API until NetworkCall invokes that method.
 * The raw ResponseBody is handed back unparsed.
 */
package app.repository

import com.qualaro.robin.kotlin.data.model.request.blynk.BlynkAnalyticsCheckoutClickedRequest
import com.qualaro.robin.kotlin.data.model.request.blynk.BlynkAnalyticsMakePaymentRequest
import com.qualaro.robin.kotlin.data.model.request.blynk.BlynkAnalyticsRemoveCartRequest
import com.qualaro.robin.kotlin.data.model.request.blynk.BlynkAnalyticsRequest
import android.content.Context
import com.qualaro.robin.kotlin.data.network.BlynkAnalyticsApi
import kotlinx.coroutines.Dispatchers
import app.home.NetworkCall
import okhttp3.ResponseBody

class BlynkAnalyticsRepositoryImpl(
    private var context: Context,
    private var blynkAnalyticsApi: BlynkAnalyticsApi
) : BlynkAnalyticsRepository {
    /**
     * The url is passed straight through as the endpoint, so the caller decides where the generic
     * event goes, and the request object is forwarded unchanged.
     */
    override fun logBlynkAnalytics(
        url: String,
        blynkAnalyticsRequest: BlynkAnalyticsRequest
    ): NetworkCall<ResponseBody> {
        return object : NetworkCall<ResponseBody>(
            dispatcher = Dispatchers.Default,
            scope = Dispatchers.Main,
        ) {
            override suspend fun executeOnBackground(): ResponseBody {
                // await suspends this coroutine until the API call finishes, so the ResponseBody
                // returned is the completed response and a failed call surfaces as an exception
                // from executeOnBackground.
                return blynkAnalyticsApi.blynkAnalyticsAsync(
                    url,
                    blynkAnalyticsRequest
                ).await()
            }
        }
    }

    override fun logCheckoutClicked(
        url: String,
        blynkAnalyticsCheckoutClicked: BlynkAnalyticsCheckoutClickedRequest
    ): NetworkCall<ResponseBody> {
        return object : NetworkCall<ResponseBody>(
            dispatcher = Dispatchers.Default,
            scope = Dispatchers.Main,
        ) {
            override suspend fun executeOnBackground(): ResponseBody {
                // Follows the same wrap-and-await path as logBlynkAnalytics, but uses the checkout
                // endpoint method and its own request type.
                return blynkAnalyticsApi.blynkAnalyticsCheckoutAsync(
                    url,
                    blynkAnalyticsCheckoutClicked
                ).await()
            }
        }
    }

    override fun logMakePayment(
        url: String,
        blynkAnalyticsMakePayment: BlynkAnalyticsMakePaymentRequest
    ): NetworkCall<ResponseBody> {
        return object : NetworkCall<ResponseBody>(
            dispatcher = Dispatchers.Default,
            scope = Dispatchers.Main,
        ) {
            override suspend fun executeOnBackground(): ResponseBody {
                return blynkAnalyticsApi.blynkAnalyticsMakePaymentAsync(
                    url,
                    blynkAnalyticsMakePayment
                ).await()
            }
        }
    }

    override fun logRemoveCartItem(
        url: String,
        blynkAnalyticsRemoveCartRequest: BlynkAnalyticsRemoveCartRequest
    ): NetworkCall<ResponseBody> {
        return object : NetworkCall<ResponseBody>(
            dispatcher = Dispatchers.Default,
            scope = Dispatchers.Main,
        ) {
            override suspend fun executeOnBackground(): ResponseBody {
                // Remove-from-cart uses the same path; only the API method and request type
                // differ.
                return blynkAnalyticsApi.blynkAnalyticsRemoveFromCartAsync(
                    url,
                    blynkAnalyticsRemoveCartRequest
                ).await()
            }
        }
    }
}
