/*
 * Implements MyAccountRepository with a single NetworkCall that asks MyAccountApi for the current
 * user's orders.
 */
package app.repository

import android.content.Context
import app.home.NetworkCall
import com.qualaro.model.AppConstants
import com.qualaro.model.UserSession
import com.qualaro.robin.kotlin.data.network.MyAccountApi
import kotlinx.coroutines.Dispatchers
import okhttp3.ResponseBody

class MyAccountRepositoryImpl(
    private val context: Context,
    private val myAccountApi: MyAccountApi
) : MyAccountRepository {

    override fun getOrders(): NetworkCall<ResponseBody> {
        return object : NetworkCall<ResponseBody>(Dispatchers.IO, Dispatchers.Main) {
            override suspend fun execute(): ResponseBody {
                // The user id is read from UserSession inside execute. It therefore reflects the
                // session when the call runs, not when getOrders was called.
                return myAccountApi.getOrdersAsync(
                    AppConstants.APP_ID, UserSession.getCurrentUser().id
                ).await()
            }
        }
    }

}
