/*
 * Counts one share per call, as a product detail widget value named share_ followed by the share
 * type.
 */
package app.engagement

import app.analytics2.Analytics2
import tracking.ScreenName

/** Reports what the customer shared, and how. */
object ShareTracker {
    @JvmStatic
    fun trackShare(shareType: String) = Analytics2.trackWidgetValue(ScreenName.PRODUCT_DETAIL, "share_$shareType", 1)
}
