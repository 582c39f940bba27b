/*
 * Turns a chosen variant into price and button state for the live video's product sheet, and
 * refreshes the sheet's product list from the live campaign. DialogHelper.getSelectedVariant
 * builds the cart line and passes four flags to the lambda here, which maps them to seven
 * positional booleans. loadProducts keeps the caller's list unless the server's live campaign is
 * the same channel.
 */
package app.viewmodel

import android.view.View
import androidx.lifecycle.ViewModel
import app.home.AppUtils
import app.home.DialogHelper
import app.repository.LiveVideoRepository
import com.qualaro.model.Product as CartProduct
import com.qualaro.robin.kotlin.appMonitor
import variant.Product

/** The live video's product sheet: the chosen variant as a cart line, and the campaign's products read again. */
class ProductViewModel(private val repository: LiveVideoRepository) : ViewModel() {

    /**
     * The product's variant titled [selectedVariantTitle] as a cart line of the campaign; it reports
     * the image, the prices and which button shows: add to cart, sold out, in the cart, no variant
     * chosen yet, reserve, reserved, or no variant chosen yet to reserve.
     */
    fun observeProduct(
        selectedVariantTitle: String,
        selectedProduct: Product,
        campaignId: String,
        reservationEnabled: Boolean,
        onUpdateFields: (String) -> Unit,
        onUpdatePrices: (String, String, String) -> Unit,
        onUpdateButtons: (Boolean, Boolean, Boolean, Boolean, Boolean, Boolean, Boolean) -> Unit
    ): CartProduct = DialogHelper.getSelectedVariant(selectedVariantTitle, selectedProduct, campaignId, onUpdateFields, onUpdatePrices) { soldOut, canAdd, inCart, notChosen ->
        when {
            // The order of the cases sets the priority. An unchosen variant wins over everything
            // else. With reservations on, it shows the seventh flag (choose-to-reserve) instead of
            // the fourth (plain choose).
            notChosen && reservationEnabled -> onUpdateButtons(false, false, false, false, false, false, true)
            notChosen -> onUpdateButtons(false, false, false, true, false, false, false)
            // Sold out is checked before reservations, so a sold-out variant shows the second flag
            // even when reservationEnabled is true.
            soldOut -> onUpdateButtons(false, true, false, false, false, false, false)
            // With reservations on, any available variant shows reserve, even one already in the
            // cart. This method never sets the sixth flag.
            reservationEnabled -> onUpdateButtons(false, false, false, false, true, false, false)
            inCart -> onUpdateButtons(false, false, true, false, false, false, false)
            // When no case holds, onUpdateButtons is not called and the buttons keep their last
            // state.
            canAdd -> onUpdateButtons(true, false, false, false, false, false, false)
        }
    }

    /** The live campaign's products as the server has them now; [list] when the campaign is another. */
    fun loadProducts(channelId: String, list: List<Product?>, onLoaded: (List<Product?>) -> Unit) {
        // An error is only logged, and onLoaded is not called. A matching campaign with null
        // products gives back list unchanged.
        repository.fetchAudienceLiveVideo().enqueue({ appMonitor.logError(it, false) }) { holder ->
            onLoaded(if (holder.data?.id == channelId) holder.data.products ?: list else list)
        }
    }

    /** The sheet's buttons, with rounded corners. */
    fun applyStyle(button: View) = AppUtils.setRoundedBackground(button, 10f)
}
