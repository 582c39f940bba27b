/*
 * Declares one notifications call and a companion factory that checks a Context and a
 * NotificationApi before building NotificationRepositoryImpl.
 */
package app.repository

import android.content.Context
import app.home.NetworkCall
import com.qualaro.robin.kotlin.data.model.response.NotificationResponse
import com.qualaro.robin.kotlin.data.network.NotificationApi
import factory.RepositoryFactory

interface NotificationRepository {
    /**
     * Both arguments are plain Strings, so the compiler cannot catch them being swapped; keep
     * firstOpenTime first and appId second.
     */
    fun getNotifications(firstOpenTime: String, appId: String): NetworkCall<NotificationResponse>

    // Expects args: [Context, NotificationApi]
    companion object : RepositoryFactory<NotificationRepository>() {
        override fun create(vararg args: Any): NotificationRepository {
            try {
                if (args[0] !is Context) {
                    throw IllegalArgumentException("args[0] must be a Context")
                }
                val context = args[0] as Context
                if (args[1] !is NotificationApi) {
                    throw IllegalArgumentException("args[1] must be a NotificationRepsitory")
                }
                val api = args[1] as NotificationApi
                return NotificationRepositoryImpl(context, api)
            } catch (e: Exception) {
                // Whatever went wrong, the caller receives a RuntimeException with only the
                // original message text.
                throw RuntimeException(e.message.toString())
            }
        }
    }
}
