/*
 * Declares order-history and reorder calls, both returning the raw ResponseBody, plus a companion
 * factory that builds MyOrdersRepositoryImpl from a Context and a MyOrdersApi.
 */
package app.repository

import android.content.Context
import app.home.NetworkCall
import com.qualaro.robin.kotlin.data.network.MyOrdersApi
import factory.RepositoryFactory
import okhttp3.ResponseBody

interface MyOrdersRepository {
    /**
     * Takes appId from the caller, unlike getReOrderList, which takes only orderId.
     */
    fun getOrders(
        appId: String,
        customerId: String
    ): NetworkCall<ResponseBody>

    fun getReOrderList(orderId: String): NetworkCall<ResponseBody>

    // Expects args: [Context, MyOrdersApi]
    companion object : RepositoryFactory<MyOrdersRepository>() {
        override fun create(vararg args: Any): MyOrdersRepository {
            try {
                if (args[0] !is Context) {
                    throw IllegalArgumentException("args[0] must be a Context")
                }
                val context = args[0] as Context
                if (args[1] !is MyOrdersApi) {
                    throw IllegalArgumentException("args[1] must be a ReorderRepository")
                }
                val api = args[1] as MyOrdersApi
                return MyOrdersRepositoryImpl(context, api)
            } catch (e: Exception) {
                // Rethrows any failure, including a missing argument, as RuntimeException with
                // only the message text; "null" if there was none.
                throw RuntimeException(e.message.toString())
            }
        }
    }
}
