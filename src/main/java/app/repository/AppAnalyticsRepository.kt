/*
 * Declares two analytics calls, general and push-notification, each returning a NetworkCall. The
 * companion factory checks both arguments' types before building AppAnalyticsRepositoryImpl.
 */
package app.repository

import android.content.Context
import app.home.NetworkCall
import com.qualaro.robin.kotlin.data.model.response.AnalyticsResponse
import com.qualaro.robin.kotlin.data.model.response.PushAnalyticsResponse
import com.qualaro.robin.kotlin.data.network.AppAnalyticsApi
import factory.RepositoryFactory

interface AppAnalyticsRepository {
	fun getAppAnalytics(appId: String): NetworkCall<AnalyticsResponse>
	/**
	 * page is a String passed through unchanged, so any paging format is left to the caller and
	 * the API.
	 */
	fun getPushNotificationAnalytics(
		appId: String,
		page: String
	): NetworkCall<PushAnalyticsResponse>

	// Expects args: [Context, AppAnalyticsApi]
	companion object : RepositoryFactory<AppAnalyticsRepository>() {
		override fun create(vararg args: Any): AppAnalyticsRepository {
			try {
				// Each argument is checked in turn, so a wrong Context fails before args[1] is
				// looked at.
				if (args[0] !is Context) {
					throw IllegalArgumentException("args[0] must be a Context")
				}
				val context = args[0] as Context
				if (args[1] !is AppAnalyticsApi) {
					throw IllegalArgumentException("args[1] must be a AppAnalyticsRepository")
				}
				val api = args[1] as AppAnalyticsApi
				return AppAnalyticsRepositoryImpl(context, api)
			} catch (e: Exception) {
				// The original exception type and its stack are not kept; only its message
				// survives, as "null" when it had none.
				throw RuntimeException(e.message.toString())
			}
		}
	}
}
