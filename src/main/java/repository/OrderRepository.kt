/*
 * Keeps the current order in step with the cart and its checkout link. Both methods call their
 * callback exactly once, synchronously, before returning: onFailure when the order cannot be used,
 * otherwise onSuccess.
 */
package repository

import android.net.Uri
import com.qualaro.model.Order
import lowcode.bridge.LowCodeBridge

interface OrderRefreshCallback {
    fun onSuccess()
    fun onFailure(error: String)
}

/** Told when the order's checkout is ready; the same two outcomes as a refresh. */
typealias OrderFetchCallback = OrderRefreshCallback

/** The checkout in progress: its cart count, and the discount code it opens with. */
object OrderRepository {
    /** Brings the order's item count in line with the cart's lines. */
    @JvmStatic
    fun loadCurrentOrder(order: Order?, callback: OrderRefreshCallback) {
        // A null order reports failure and returns before anything is changed.
        if (order == null) return callback.onFailure("No current order")
        // The count is the number of cart lines the bridge reports, so it counts lines rather than
        // summed quantities.
        order.itemCount = LowCodeBridge.helper.getCartLineCount()
        callback.onSuccess()
    }

    /** Puts the coupon code on the order's checkout link. */
    @JvmStatic
    fun fetchOrder(couponCode: String, order: Order, callback: OrderFetchCallback) {
        // An order without a checkout link fails before the coupon is looked at.
        if (order.shopifyCheckoutURL.isEmpty()) return callback.onFailure("The order has no checkout")
        if (couponCode.isNotEmpty())
            // Adds the code as a discount query parameter. For example, a link with no query gains
            // ?discount=SAVE10. An empty code leaves the link as it is and still reports success.
            order.shopifyCheckoutURL = Uri.parse(order.shopifyCheckoutURL).buildUpon().appendQueryParameter("discount", couponCode).toString()
        callback.onSuccess()
    }
}
