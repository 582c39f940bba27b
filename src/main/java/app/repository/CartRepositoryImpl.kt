/*
 * Wraps each CartApi call in a NetworkCall that does nothing until it is enqueued. Its execute
 * calls the API and awaits the result on the IO dispatcher, and the caller's handlers run on Main.
 * Every function call builds a new object, so each one is a fresh request.
 */
package app.repository

import app.home.NetworkCall
import com.qualaro.robin.kotlin.data.network.CartApi
import discount.StackDiscountResponse
import kotlinx.coroutines.Dispatchers
import okhttp3.ResponseBody
import request.CustomDeliveryCheckoutData
import request.CustomDeliveryRequest
import request.RouteProductRequest
import serviceoptions.ServiceOptionsResponse
import stackdiscount.StackDiscountRequest

/**
 * Implements CartRepository over the given CartApi and keeps no state of its own.
 */
class CartRepositoryImpl(private val cartApi: CartApi) : CartRepository {

    override fun requestCustomDelivery(customDeliveryRequest: CustomDeliveryRequest) =
        object : NetworkCall<ResponseBody>(Dispatchers.IO, Dispatchers.Main) {
            // await suspends until the result is ready and rethrows any failure, which NetworkCall
            // then hands to onError.
            override suspend fun execute() = cartApi.requestCustomDeliveryAsync(customDeliveryRequest).await()
        }

    override fun getServiceOptions(appId: String, serviceOption: String) =
        object : NetworkCall<ServiceOptionsResponse>(Dispatchers.IO, Dispatchers.Main) {
            override suspend fun execute() = cartApi.getServiceOptionsAsync(appId, serviceOption).await()
        }

    override fun routeProduct(appId: String, routeProductRequest: RouteProductRequest) =
        object : NetworkCall<ResponseBody>(Dispatchers.IO, Dispatchers.Main) {
            override suspend fun execute() = cartApi.routeProductAsync(appId, routeProductRequest).await()
        }

    override fun applyStackDiscount(appid: String, stackDiscountRequest: StackDiscountRequest) =
        object : NetworkCall<StackDiscountResponse>(Dispatchers.IO, Dispatchers.Main) {
            override suspend fun execute() = cartApi.applyStackDiscountAsync(appid, stackDiscountRequest).await()
        }

    override fun submitCustomDeliveryCheckout(customDeliveryCheckoutData: CustomDeliveryCheckoutData) =
        object : NetworkCall<ResponseBody>(Dispatchers.IO, Dispatchers.Main) {
            override suspend fun execute() = cartApi.submitCustomDeliveryCheckoutAsync(customDeliveryCheckoutData).await()
        }
}
