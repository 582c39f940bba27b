/*
 * Declares the preview operations: searching clients, reading and saving client history, and
 * looking up one app by id. A companion factory assembles PreviewRepositoryImpl from three
 * type-checked arguments.
 */
package app.repository

import android.content.Context
import androidx.lifecycle.LiveData
import com.qualaro.robin.kotlin.data.model.response.StoreInfo
import com.qualaro.robin.kotlin.data.network.PreviewApi
import factory.RepositoryFactory
import app.home.NetworkCall

interface PreviewRepository {
    /**
     * clientList and getQrCodeApp deliver their lists through LiveData, while getClientHistory
     * returns the list itself.
     */
    fun clientList(query: String): NetworkCall<LiveData<List<StoreInfo>>>
    fun getClientHistory(): NetworkCall<List<StoreInfo>>
    fun getQrCodeApp(appId: String): NetworkCall<LiveData<List<StoreInfo>>>
    fun saveClient(client: StoreInfo): NetworkCall<Unit>


    // Expects args as [Context, PreviewApi, StoreInfo.Dao]
    companion object PreviewRepositoryFactory : RepositoryFactory<PreviewRepository>() {
        override fun create(vararg args: Any): PreviewRepository {
            try {
                if (args[0] !is Context) {
                    throw IllegalArgumentException("args[0] must be a Context")
                } else {
                    if (args[1] !is PreviewApi) {
                        throw IllegalArgumentException("args[1] must be a ClientRepository")
                    } else {
                        // args[2] is checked last, so if all three arguments are wrong the message
                        // names only args[0]. With just two arguments, the index access here
                        // throws and is converted in the catch.
                        if (args[2] !is StoreInfo.Dao) {
                            throw IllegalArgumentException("args[2] must be a Client.Dao")
                        } else {
                            return PreviewRepositoryImpl(
                                args[0] as Context,
                                args[1] as PreviewApi,
                                args[2] as StoreInfo.Dao
                            )
                        }
                    }
                }
            } catch (e: Exception) {
                // Any failure becomes a RuntimeException carrying only the message text.
                throw RuntimeException(e.message.toString())
            }
        }
    }
}
