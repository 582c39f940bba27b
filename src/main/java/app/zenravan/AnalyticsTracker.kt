package app.zenravan

import android.content.Context
import app.analytics2.Analytics2
import tracking.ScreenName

/**
 * Business events the store's screens report.
 */
object AnalyticsTracker {
    @JvmStatic
    fun trackEmptyCart(context: Context) {
        Analytics2.trackWidgetValue(ScreenName.CART, "empty_cart", 1)
    }
}
