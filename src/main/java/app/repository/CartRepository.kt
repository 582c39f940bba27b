/*
 * Declares the cart operations, each returning a NetworkCall, and a companion factory that builds
 * a CartRepositoryImpl from a loosely typed argument array.
 */
package app.repository

import request.CustomDeliveryCheckoutData
import request.CustomDeliveryRequest
import request.RouteProductRequest
import discount.StackDiscountResponse
import com.qualaro.robin.kotlin.data.network.CartApi
import app.home.NetworkCall
import factory.RepositoryFactory
import stackdiscount.StackDiscountRequest
import okhttp3.ResponseBody
import serviceoptions.ServiceOptionsResponse

interface CartRepository {
    fun requestCustomDelivery(customDeliveryRequest: CustomDeliveryRequest): NetworkCall<ResponseBody>
    fun getServiceOptions(appId: String, serviceOption: String): NetworkCall<ServiceOptionsResponse>
    fun routeProduct(
        appId: String,
        routeProductRequest: RouteProductRequest
    ): NetworkCall<ResponseBody>

    fun applyStackDiscount(
        appid: String,
        stackDiscountRequest: StackDiscountRequest
    ): NetworkCall<StackDiscountResponse>

    fun submitCustomDeliveryCheckout(
        customDeliveryCheckoutData: CustomDeliveryCheckoutData
    ): NetworkCall<ResponseBody>


    // Only args[1] (the CartApi) is used
    companion object CartRepositoryFactory : RepositoryFactory<CartRepository>() {
        override fun create(vararg args: Any): CartRepository {
            try {
                // Only the type of args[1] is checked. An array with fewer than two elements fails
                // here with an index exception instead, and the catch below converts that too.
                if (args[1] !is CartApi) {
                    throw IllegalArgumentException("args[1] must be a CartRepository")
                } else {
                    return CartRepositoryImpl(
                        args[1] as CartApi
                    )
                }
            } catch (e: Exception) {
                // Every failure, whether a type error or an index error, is rethrown as a plain
                // RuntimeException carrying just the message text, so callers see one exception
                // type. A null message becomes the text "null".
                throw RuntimeException(e.message.toString())
            }
        }
    }
}
