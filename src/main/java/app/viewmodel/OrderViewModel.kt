/*
 * Loads a customer's orders, and the list needed to reorder one, only when the device is online;
 * offline calls fail at once with a fixed message. Orders arrive as a raw body, which is read as
 * JSON and turned into Order objects before the caller sees them. The reorder body is passed on
 * unread.
 */
package app.viewmodel

import androidx.lifecycle.ViewModel
import app.api.ShopifyParser
import app.repository.MyOrdersRepository
import com.qualaro.model.Order
import com.qualaro.robin.kotlin.appMonitor as connectivity
import okhttp3.ResponseBody
import org.json.JSONObject

class OrderViewModel(private val repository: MyOrdersRepository) : ViewModel() {
    fun fetchOrders(
        appId: String,
        customerId: String,
        onAvailSuccess: (List<Order>) -> Unit,
        onErrorReturn: (Throwable) -> Unit
    ) {
        if (connectivity.isNetworkConnected()) {
            repository.getOrders(appId, customerId).subscribe({
                onErrorReturn(it)
            }) { responseBody ->
                val orders = ShopifyParser.parseOrders(JSONObject(responseBody.string()))
                onAvailSuccess(orders)
            }
        } else
            onErrorReturn(Throwable("NO INTERNET CONNECTION"))
    }

    fun reOrder(
        orderId: String,
        onReOrderSuccess: (ResponseBody) -> Unit,
        onErrorReturn: (Throwable) -> Unit
    ) {
        if (connectivity.isNetworkConnected()) {
            repository.getReOrderList(orderId).subscribe({
                onErrorReturn(it)
            }) { responseBody ->
                onReOrderSuccess(responseBody)
            }
        } else
            onErrorReturn(Throwable("NO INTERNET CONNECTION"))
    }
}
