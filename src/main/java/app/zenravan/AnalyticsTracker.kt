/*
 * Sends cart and wishlist events to Analytics2 under the product-list and cart screens. Cart
 * additions are also sent to an optional integration tracker. reset switches metrics off, and
 * refreshCartCount redraws the cart badge.
 */
package app.zenravan

import app.analytics2.MetricsRegistry

import android.content.Context
import app.analytics2.Analytics2
import com.qualaro.model.Product
import tracking.ScreenName

/**
 * Business events the store's screens report.
 */
object AnalyticsTracker {
    /** The store's Zenravan tracker, where the store's data lists that integration (addons.zenravan). */
    @JvmStatic
    val zenravan: ZenravanTracker?
        get() = ZenravanTracker().takeIf { app.home.AppUtils.addonEnabled(app.home.AppSettings.IntegrationType.ZENRAVAN.value) }

    /**
     * The product's quantity is sent as the event value. The tracker getter builds a new tracker
     * on each read, or returns null when the integration is off, and the ?. call then skips it.
     */
    @JvmStatic
    fun trackCartAdd(product: Product) {
        Analytics2.trackWidgetValue(ScreenName.PRODUCT_LIST, "add_to_cart", product.quantity)
        zenravan?.trackAddToCart(product)
    }

    /**
     * A removal is sent as a plain tap, with no quantity and no integration call.
     */
    @JvmStatic
    fun trackCartRemove(product: Product) = Analytics2.trackWidgetTap(ScreenName.PRODUCT_LIST, "remove_from_cart")

    @JvmStatic
    fun trackWishlistAdd(product: Product, context: Context?) = Analytics2.trackWidgetTap(ScreenName.PRODUCT_LIST, "add_to_wishlist")

    @JvmStatic
    fun trackWishlistRemove(product: Product, context: Context?) = Analytics2.trackWidgetTap(ScreenName.PRODUCT_LIST, "remove_from_wishlist")

    /** Shows the cart's new count on the screen's cart badge. */
    @JvmStatic
    fun refreshCartCount(context: Context) = UiUtils.updateCartBadge(context, context as? android.app.Activity)

    /** Turns the metrics off until the next store's data switches them on again. */
    @JvmStatic
    fun reset() {
        MetricsRegistry.loggingEnabled = false
    }

    @JvmStatic
    fun trackEmptyCart(context: Context) {
        // The value is always 1, one per emptied cart.
        Analytics2.trackWidgetValue(ScreenName.CART, "empty_cart", 1)
    }
}
