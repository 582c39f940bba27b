/*
 * Backs both analytics calls with AppAnalyticsApi, each wrapped in a NetworkCall built with
 * Dispatchers.Default and Dispatchers.Main.
 */
package app.repository

import android.content.Context
import app.home.NetworkCall
import com.qualaro.robin.kotlin.data.model.response.AnalyticsResponse
import com.qualaro.robin.kotlin.data.model.response.PushAnalyticsResponse
import com.qualaro.robin.kotlin.data.network.AppAnalyticsApi
import kotlinx.coroutines.Dispatchers

internal class AppAnalyticsRepositoryImpl(
	private val context: Context,
	private val appAnalyticsApi: AppAnalyticsApi
) : AppAnalyticsRepository {

	override fun getAppAnalytics(appId: String) = object : NetworkCall<AnalyticsResponse>(Dispatchers.Default, Dispatchers.Main) {
		override suspend fun execute() = appAnalyticsApi.fetchAppAnalyticsAsync(appId).await()
	}

	/**
	 * Nothing is sent when this returns; appId and page are captured and passed to the API only
	 * when execute runs.
	 */
	override fun getPushNotificationAnalytics(appId: String, page: String) =
		object : NetworkCall<PushAnalyticsResponse>(Dispatchers.Default, Dispatchers.Main) {
			override suspend fun execute() =
				appAnalyticsApi.fetchPushNotificationAnalyticsAsync(
					appId,
					page
				).await()
		}

}
