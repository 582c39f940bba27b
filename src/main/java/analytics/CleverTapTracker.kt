/*
 * Sends events as widget taps of the product list screen, with the name and value joined by a
 * colon, e.g. "Product Searched:shoes".
 */
package analytics

import android.content.Context
import app.analytics2.Analytics2
import tracking.ScreenName

/**
 * Stand-in for the CleverTap SDK, an outside analytics service that is not rebuilt here: events
 * go to the app's own metrics.
 */
object CleverTapTracker {
    @JvmStatic
    fun searchEventName() = "Product Searched"

    @JvmStatic
    fun trackEvent(context: Context?, event: String, value: String) = Analytics2.trackWidgetTap(ScreenName.PRODUCT_LIST, "$event:$value")
}
