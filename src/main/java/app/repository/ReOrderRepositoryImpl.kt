/*
 * Implements the reorder calls with NetworkCall objects built with Dispatchers.Default and
 * Dispatchers.Main. Each call() awaits the ReOrderApi result and returns the raw ResponseBody.
 */
package app.repository

import app.home.NetworkCall
import com.qualaro.model.AppConstants
import com.qualaro.robin.kotlin.data.network.ReOrderApi
import kotlinx.coroutines.Dispatchers
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.ResponseBody
import org.json.JSONObject

internal class ReOrderRepositoryImpl(private val reOrderApi: ReOrderApi) : ReOrderRepository {
    override fun fetchAvailableProducts(url: String, obj: JSONObject): NetworkCall<ResponseBody> {
        return object : NetworkCall<ResponseBody>(Dispatchers.Default, Dispatchers.Main){
            override suspend fun call(): ResponseBody {
                // The JSONObject is serialized inside call(), not when the NetworkCall is created.
                // Any change the caller makes to obj before the call runs is therefore included in
                // the sent body.
                val requestBody = RequestBody.create("application/json".toMediaTypeOrNull(), obj.toString())
                return reOrderApi.getAvailableProductAsync(url, requestBody).await()
            }

        }
    }

    /**
     * AppConstants.APP_ID is added here, so callers pass only the order id.
     */
    override fun fetchReOrderList(orderId: String): NetworkCall<ResponseBody> {
        return object : NetworkCall<ResponseBody>(Dispatchers.Default, Dispatchers.Main){
            override suspend fun call(): ResponseBody {
                return reOrderApi.getReOrderListAsync(AppConstants.APP_ID, orderId).await()
            }

        }
    }
}
