/*
 * Sends four kinds of Blynk analytics events through BlynkAnalyticsRepository, one method per
 * kind, all with the same shape. Each method first asks appMonitor whether the network is
 * connected. If it is not, the error callback gets a Throwable reading "NO INTERNET CONNECTION"
 * and the repository is never called. When connected, it calls the matching repository method with
 * the caller's url and request and subscribes with two lambdas that forward to the caller's
 * callbacks.
 */
package app.viewmodel

import androidx.lifecycle.ViewModel
import app.repository.BlynkAnalyticsRepository
import com.qualaro.robin.kotlin.data.model.request.blynk.BlynkAnalyticsCheckoutClickedRequest
import com.qualaro.robin.kotlin.data.model.request.blynk.BlynkAnalyticsMakePaymentRequest
import com.qualaro.robin.kotlin.data.model.request.blynk.BlynkAnalyticsRemoveCartRequest
import com.qualaro.robin.kotlin.data.model.request.blynk.BlynkAnalyticsRequest
import com.qualaro.robin.kotlin.appMonitor
import okhttp3.ResponseBody

class AnalyticsViewModel2(private val repository: BlynkAnalyticsRepository) : ViewModel() {

    /**
     * Sends the generic analytics request; results arrive only through the two callbacks, and
     * nothing is returned.
     */
    fun sendAnalyticsRequest(url: String, blynkAnalyticsRequest: BlynkAnalyticsRequest,
                             onSuccessResponce: (ResponseBody) -> Unit,
                             onErrorReturn: (Throwable) -> Unit
    ) {
        try {

            if (appMonitor.isNetworkConnected()) {
                // The first lambda given to subscribe forwards to onErrorReturn and the second to
                // onSuccessResponce; the three methods below keep this same order.
                repository.logBlynkAnalytics(url, blynkAnalyticsRequest)
                    .subscribe({ onErrorReturn(it) }, { onSuccessResponce(it) })
            } else
                onErrorReturn(Throwable("NO INTERNET CONNECTION"))
        } catch (e: Exception) {
            // Only exceptions thrown synchronously, while checking connectivity or subscribing,
            // land here; they are printed and neither callback runs, so the caller gets no answer.
            e.printStackTrace()
        }
    }

    fun sendCheckoutClicked(url: String, blynkAnalyticsCheckoutClicked: BlynkAnalyticsCheckoutClickedRequest,
                             onSuccessResponce: (ResponseBody) -> Unit,
                             onErrorReturn: (Throwable) -> Unit
    ) {
        try {
            if (appMonitor.isNetworkConnected()) {
                repository.logCheckoutClicked(url, blynkAnalyticsCheckoutClicked)
                    .subscribe({ onErrorReturn(it) }, { onSuccessResponce(it) })
            } else
                onErrorReturn(Throwable("NO INTERNET CONNECTION"))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun sendMakePayment(url: String, blynkAnalyticsMakePayment: BlynkAnalyticsMakePaymentRequest,
                            onSuccessResponce: (ResponseBody) -> Unit,
                            onErrorReturn: (Throwable) -> Unit
    ) {
        try {
            if (appMonitor.isNetworkConnected()) {
                repository.logMakePayment(url, blynkAnalyticsMakePayment)
                    .subscribe({ onErrorReturn(it) }, { onSuccessResponce(it) })
            } else
                onErrorReturn(Throwable("NO INTERNET CONNECTION"))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun sendRemoveCart(url: String, blynkAnalyticsRemoveCartRequest: BlynkAnalyticsRemoveCartRequest,
                        onSuccessResponce: (ResponseBody) -> Unit,
                        onErrorReturn: (Throwable) -> Unit
    ) {
        try {
            if (appMonitor.isNetworkConnected()) {
                repository.logRemoveCartItem(url, blynkAnalyticsRemoveCartRequest)
                    .subscribe({ onErrorReturn(it) }, { onSuccessResponce(it) })
            } else
                onErrorReturn(Throwable("NO INTERNET CONNECTION"))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
