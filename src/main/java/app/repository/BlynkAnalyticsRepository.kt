/*
 * Declares four event-logging calls that each post a typed request to a caller-given url and
 * return the raw ResponseBody. The companion factory builds BlynkAnalyticsRepositoryImpl from a
 * Context and a BlynkAnalyticsApi.
 */
package app.repository

import android.content.Context
import app.home.NetworkCall
import com.qualaro.robin.kotlin.data.model.request.blynk.BlynkAnalyticsCheckoutClickedRequest
import com.qualaro.robin.kotlin.data.model.request.blynk.BlynkAnalyticsMakePaymentRequest
import com.qualaro.robin.kotlin.data.model.request.blynk.BlynkAnalyticsRemoveCartRequest
import com.qualaro.robin.kotlin.data.model.request.blynk.BlynkAnalyticsRequest
import com.qualaro.robin.kotlin.data.network.BlynkAnalyticsApi
import factory.RepositoryFactory
import okhttp3.ResponseBody

interface BlynkAnalyticsRepository {

	/**
	 * Every method here takes the target url from the caller rather than a fixed endpoint, and
	 * leaves parsing of the returned ResponseBody to the caller.
	 */
	fun logBlynkAnalytics(
		url: String,
		blynkAnalyticsRequest: BlynkAnalyticsRequest
	): NetworkCall<ResponseBody>

	/**
	 * Takes its own request type, as do logCheckoutClicked and logMakePayment, so each event
	 * carries a distinct body shape.
	 */
	fun logRemoveCartItem(
		url: String,
		blynkAnalyticsRemoveCartRequest: BlynkAnalyticsRemoveCartRequest
	): NetworkCall<ResponseBody>

	fun logCheckoutClicked(
		url: String,
		blynkAnalyticsCheckoutClicked: BlynkAnalyticsCheckoutClickedRequest
	): NetworkCall<ResponseBody>

	fun logMakePayment(
		url: String,
		blynkAnalyticsMakePayment: BlynkAnalyticsMakePaymentRequest
	): NetworkCall<ResponseBody>

	// Expects args: [Context, BlynkAnalyticsApi]
	companion object : RepositoryFactory<BlynkAnalyticsRepository>() {
		// Needs args[0] to be a Context and args[1] a BlynkAnalyticsApi; extra entries are
		// ignored.
		override fun create(vararg args: Any): BlynkAnalyticsRepository {
			try {
				if (args[0] !is Context) {
					throw IllegalArgumentException("args[0] must be a Context")
				}
				val context = args[0] as Context
				if (args[1] !is BlynkAnalyticsApi) {
					throw IllegalArgumentException("args[1] must be a BlynkAnalyticsRepository")
				}
				val api = args[1] as BlynkAnalyticsApi
				return BlynkAnalyticsRepositoryImpl(context, api)
			} catch (e: Exception) {
				// Type errors and too-short arg lists both end here and leave as RuntimeException
				// with just the message text.
				throw RuntimeException(e.message.toString())
			}
		}
	}
}
