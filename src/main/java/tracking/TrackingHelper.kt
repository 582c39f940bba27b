/*
 * Sends a live-video product event to the analytics endpoint. The label names the event and also
 * forms the last URL path segment. For example, getWishlistLabel posts to
 * BASE_API_URL/v1/blynk/add_to_wishlist. Success is ignored, and a failure message is wrapped in
 * an Exception and passed to appMonitor.logError.
 */
package tracking

import app.viewmodel.AnalyticsViewModel2
import com.qualaro.model.AppConstants
import com.qualaro.model.Product
import com.qualaro.robin.kotlin.appMonitor
import com.qualaro.robin.kotlin.data.model.request.blynk.BlynkAnalyticsRequest

/** Sends what a viewer does with a live video's products to the store's live-shopping analytics. */
object TrackingHelper {
    @JvmStatic fun getProductListLabel() = "add_to_cart_product_list"
    @JvmStatic fun getProductSheetLabel() = "add_to_cart_product_sheet"
    @JvmStatic fun getWishlistLabel() = "add_to_wishlist"

    /** The event [label] on the product in the campaign. */
    @JvmStatic
    fun trackEvent(viewModel: AnalyticsViewModel2, product: Product, campaignId: String, label: String) {
        // The campaign id, label and product id go in the body, and the same label ends the URL.
        viewModel.sendAnalyticsRequest(
            AppConstants.BASE_API_URL + "/v1/blynk/" + label,
            BlynkAnalyticsRequest(campaignId, label, product.productID),
            {}, { appMonitor.logError(Exception(it), false) }
        )
    }
}
