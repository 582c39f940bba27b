/*
 * Fetches notifications through NotificationApi, deferred inside a NetworkCall until execute runs.
 */
package app.repository

import android.content.Context
import app.home.NetworkCall
import com.qualaro.robin.kotlin.data.model.response.NotificationResponse
import com.qualaro.robin.kotlin.data.network.NotificationApi
import kotlinx.coroutines.Dispatchers

internal class NotificationRepositoryImpl(
    private val context: Context,
    private val notificationApi: NotificationApi
) : NotificationRepository {

    override fun getNotifications(
        firstOpenTime: String,
        appId: String
    ) = object : NetworkCall<NotificationResponse>(Dispatchers.Default, Dispatchers.Main) {
        // The API receives appId first and firstOpenTime second, the reverse of getNotifications'
        // parameter order.
        override suspend fun execute() =
            notificationApi.getNotificationsAsync(appId, firstOpenTime).await()
    }
}
