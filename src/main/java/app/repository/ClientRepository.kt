/*
 * Declares client search, app info and push-notification calls, and a companion factory that
 * builds ClientRepositoryImpl after checking that args[0] is a Context and args[1] a ClientApi.
 */
package app.repository

import request.PushNotificationRequest
import android.content.Context
import androidx.lifecycle.LiveData
import app.home.NetworkCall
import com.qualaro.robin.kotlin.data.model.response.PushNotificationResponse
import com.qualaro.robin.kotlin.data.model.response.StoreInfo
import com.qualaro.robin.kotlin.data.network.ClientApi
import factory.RepositoryFactory
import okhttp3.ResponseBody

interface ClientRepository {
    fun searchClients(query: String): NetworkCall<LiveData<List<StoreInfo>>>

    fun getAppInfo(appId: String): NetworkCall<ResponseBody>

    fun sendPushNotification(pushNotification: PushNotificationRequest): NetworkCall<PushNotificationResponse>

    // Expects args as [Context, ClientApi]
    companion object ClientRepositoryFactory : RepositoryFactory<ClientRepository>() {
        override fun create(vararg args: Any): ClientRepository {
            try {
                // The checks run in order, so a wrong first argument is reported before the second
                // is examined. Passing fewer than two arguments ends in an index exception.
                if (args[0] !is Context) {
                    throw IllegalArgumentException("args[0] must be a Context")
                } else {
                    if (args[1] !is ClientApi) {
                        throw IllegalArgumentException("args[1] must be a ClientRepository")
                    } else {
                        return ClientRepositoryImpl(
                            args[0] as Context,
                            args[1] as ClientApi
                        )
                    }
                }
            } catch (e: Exception) {
                // Both the type errors above and any index error are rethrown as RuntimeException
                // with only the original message.
                throw RuntimeException(e.message.toString())
            }
        }
    }
}
