/*
 * Wraps the two MyOrdersApi calls in NetworkCall objects; neither call runs until its execute is
 * invoked.
 */
package app.repository

import android.content.Context
import app.home.NetworkCall
import com.qualaro.model.AppConstants
import com.qualaro.robin.kotlin.data.network.MyOrdersApi
import kotlinx.coroutines.Dispatchers
import okhttp3.ResponseBody

//region ORDER LIST
internal class MyOrdersRepositoryImpl(
    private val context: Context,
    private val myOrdersApi: MyOrdersApi
) : MyOrdersRepository {

    /**
     * Sends the fixed AppConstants.APP_ID with orderId, so the app id here cannot be chosen by the
     * caller.
     */
    override fun getReOrderList(orderId: String): NetworkCall<ResponseBody> =
        object : NetworkCall<ResponseBody>(Dispatchers.Default, Dispatchers.Main) {
            override suspend fun execute() =
                myOrdersApi.getReOrderListAsync(AppConstants.APP_ID, orderId).await()
        }

    /**
     * Passes the caller's appId and customerId straight through, in that order, and returns the
     * body unparsed.
     */
    override fun getOrders(appId: String, customerId: String): NetworkCall<ResponseBody> =
        object : NetworkCall<ResponseBody>(Dispatchers.Default, Dispatchers.Main) {
            override suspend fun execute(): ResponseBody =
                myOrdersApi.getOrdersAsync(appId, customerId).await()
        }
}
//endregion
