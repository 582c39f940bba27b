/*
 * Declares the reorder operations: posting a JSON object to a caller-given url, and listing
 * reorder data for an order id. A companion factory builds the implementation from a Context and a
 * ReOrderApi passed as varargs.
 */
package app.repository

import android.content.Context
import app.home.NetworkCall
import com.qualaro.robin.kotlin.data.network.ReOrderApi
import factory.RepositoryFactory
import okhttp3.ResponseBody
import org.json.JSONObject

interface ReOrderRepository {

    fun fetchAvailableProducts(url: String, obj: JSONObject): NetworkCall<ResponseBody>

    fun fetchReOrderList(orderId: String): NetworkCall<ResponseBody>

    companion object ReOrderRepositoryFactory : RepositoryFactory<ReOrderRepository>() {
        // A Context must be present and correct at args[0] or creation fails. Only the ReOrderApi
        // from args[1] is handed to ReOrderRepositoryImpl. Any failure becomes a RuntimeException
        // with the original message.
        override fun create(vararg args: Any): ReOrderRepository {
            return try {
                require(args[0] is Context) { "args[0] must be a Context" }
                @Suppress("UNCHECKED_CAST") val context = args[0] as Context
                require(args[1] is ReOrderApi) { "args[1] must be a ReorderRepository" }
                @Suppress("UNCHECKED_CAST") val api = args[1] as ReOrderApi
                ReOrderRepositoryImpl(api)
            } catch (e: Exception) {
                throw RuntimeException(e.message.toString())
            }
        }
    }
}
