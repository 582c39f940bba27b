/*
 * Each method wraps a single cart-repository call in a connectivity check. When the network
 * monitor reports a connection, the repository call is enqueued with the caller's error handler
 * first and its success handler second. Otherwise the error handler runs at once with a Throwable
 * whose message is "NO INTERNET CONNECTION", and the repository is never called. The view model
 * holds no state beyond the injected repository, and results reach callers only through the
 * supplied handlers.
 */
package app.viewmodel

import androidx.lifecycle.ViewModel
import request.CustomDeliveryCheckoutData
import request.CustomDeliveryRequest
import serviceoptions.ServiceOptionsResponse as PrivateDeliveryResponse
import request.RouteProductRequest
import stackdiscount.StackDiscountRequest
import discount.StackDiscountResponse
import app.repository.CartRepository
import com.qualaro.robin.kotlin.appMonitor as networkMonitor
import okhttp3.ResponseBody

class DeliveryViewModel(private val repository: CartRepository) : ViewModel()  {

    fun requestCustomDelivery(
            customDeliveryRequest: CustomDeliveryRequest,
            onGetCustomDeliverySuccess: (result: ResponseBody) -> Unit,
            onErrorReturn: (error: Throwable) -> Unit
    ) {
        // Offline, the caller gets this fixed message instead of a network error, so error
        // handling that needs to tell the two apart must read it.
        if (networkMonitor.isNetworkConnected()) {
            repository.requestCustomDelivery(customDeliveryRequest)
                    .enqueue(onErrorReturn, onGetCustomDeliverySuccess)
        } else {
            onErrorReturn(Throwable("NO INTERNET CONNECTION"))
        }
    }

    fun requestPrivateDelivery(
        appId: String,
        serviceOption: String,
        onPrivateDeliverySuccess: (result: PrivateDeliveryResponse) -> Unit,
        onErrorReturn: (error: Throwable) -> Unit
    ) {
        if (networkMonitor.isNetworkConnected()) {
            // The service-options endpoint answers a private-delivery request, and its response
            // type is imported under the PrivateDeliveryResponse alias.
            repository.getServiceOptions(appId, serviceOption)
                    .enqueue(onErrorReturn, onPrivateDeliverySuccess)
        } else {
            onErrorReturn(Throwable("NO INTERNET CONNECTION"))
        }
    }

    fun requestRouteProduct(
        appId: String,
        routeProductRequest: RouteProductRequest,
        routeResponse: ResponseCallback
    ) {
        if (networkMonitor.isNetworkConnected()) {
            // ResponseCallback is an object rather than two lambdas, so its onError and onSuccess
            // are adapted into the error-first, success-second order that enqueue takes here.
            repository.routeProduct(appId, routeProductRequest)
                    .enqueue({ routeResponse.onError(it) }, { routeResponse.onSuccess(it) })
        } else {
            routeResponse.onError(Throwable("NO INTERNET CONNECTION"))
        }
    }

    fun checkoutCustomDelivery(
        customDeliveryCheckoutData: CustomDeliveryCheckoutData,
        onGetCustomDeliverySuccess: (result: ResponseBody) -> Unit,
        onErrorReturn: (error: Throwable) -> Unit
    ) {
        if (networkMonitor.isNetworkConnected()) {
            repository.submitCustomDeliveryCheckout(customDeliveryCheckoutData)
                    .enqueue(onErrorReturn, onGetCustomDeliverySuccess)
        } else {
            onErrorReturn(Throwable("NO INTERNET CONNECTION"))
        }
    }

    fun requestStackDiscount(
        appid: String,
        stackDiscountRequest: StackDiscountRequest,
        onStackDiscountSuccess: (result: StackDiscountResponse) -> Unit,
        onErrorReturn: (error: Throwable) -> Unit
    ) {
        if (networkMonitor.isNetworkConnected()) {
            // As in the other methods, the request is only sent when the monitor reports a
            // connection.
            repository.applyStackDiscount(appid, stackDiscountRequest)
                    .enqueue(onErrorReturn, onStackDiscountSuccess)
        } else {
            onErrorReturn(Throwable("NO INTERNET CONNECTION"))
        }
    }
}
