/*
 * Serves product sheets that show one product, a variant choice and buy buttons.
 * getSelectedVariant turns the product and a chosen variant title into a one-unit cart line.
 * Through callbacks, it reports the image, the formatted prices and which of four button states to
 * show. The apply*State functions set those states by showing one view and hiding the rest.
 * showAddToCartDialog then writes the line to the local cart through CacheCleaner and may confirm
 * it.
 */
package app.home

import android.app.AlertDialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import app.zenravan.PriceFormatter
import variant.Product
import com.foodwalas.R
import com.qualaro.model.AppConstants
import com.qualaro.model.UserSession
import org.json.JSONObject
import storage.CacheCleaner
import com.qualaro.model.Product as CartProduct

/**
 * The live video product sheets' shared work: a product's price and chosen variant as a cart line,
 * the buy buttons' states, adding to the cart and its confirmation.
 */
object DialogHelper {

    /**
     * Lets Java call DialogHelper.getInstance() to get the object itself.
     */
    @JvmStatic
    val instance: DialogHelper get() = this

    /** A click that is taken once until the view has been drawn again (no double taps). */
    @JvmStatic
    fun attachClick(view: View, onClick: () -> Unit) {
        view.setOnClickListener {
            // The view stops taking clicks before onClick runs, so a second tap is dropped. post
            // turns clicks back on once the view's message queue reaches it, not after a set
            // delay.
            it.isClickable = false
            onClick()
            it.post { it.isClickable = true }
        }
    }

    /** The product's price: its cheapest variant's, or a range when they differ. */
    @JvmStatic
    fun getPriceText(product: Product): String {
        // Null variants and prices that are null or not numbers are skipped. For example, prices
        // 12.5, 9 and x give low 9 and high 12.5.
        val prices = product.variants.orEmpty().mapNotNull { it?.price?.toFloatOrNull() }
        // With no usable price at all, the result is an empty string.
        val low = prices.minOrNull() ?: return ""
        // The list is non-empty here, so a maximum exists.
        val high = prices.maxOrNull()!!
        // Equal low and high give one price; otherwise the result is a range, such as 9 - 12.5 as
        // PriceFormatter formats them.
        return if (low == high) PriceFormatter.formatPrice(low)
        else PriceFormatter.formatPrice(low) + " - " + PriceFormatter.formatPrice(high)
    }

    /**
     * The cart line of the product's variant titled [variantTitle] in the campaign; it reports the
     * image, the prices (selling, retail and discount, "" when there is none) and which buttons show:
     * out of stock, add to cart, already in the cart, or no variant chosen yet.
     */
    @JvmStatic
    fun getSelectedVariant(
        variantTitle: String, product: Product, campaignId: String,
        onImage: (String) -> Unit, onPrices: (String, String, String) -> Unit,
        onButtons: (Boolean, Boolean, Boolean, Boolean) -> Unit
    ): CartProduct {
        // Product-level fields are set first, so even an unmatched title returns a line with
        // quantity 1. The campaign is attached twice: as a field and as the campaign_id attribute.
        val line = CartProduct()
        line.productID = product.id.orEmpty()
        line.name = product.title.orEmpty()
        line.imageUrl = product.image?.src.orEmpty()
        line.campaignId = campaignId
        line.customAttributes = JSONObject().put("campaign_id", campaignId)
        line.quantity = 1
        onImage(line.imageUrl)
        // Titles must match exactly, and the first variant with that title wins.
        val variant = product.variants.orEmpty().firstOrNull { it?.title == variantTitle }
        if (variant == null) {
            // With no match, only the fourth flag, no variant chosen, is raised, and no prices are
            // reported.
            onButtons(false, false, false, true)
            return line
        }
        line.variantID = variant.id.orEmpty()
        line.admin_graphql_api_id = variant.adminGraphqlId.orEmpty()
        line.optionString = variant.id.orEmpty()
        line.optionTitle = variant.title
        line.sku = variant.sku.orEmpty()
        // An unparsable or missing price becomes 0.
        line.sellingPrice = variant.price?.toFloatOrNull() ?: 0f
        // A compare-at price counts as retail only when it is above the selling price. For
        // example, selling 80 with compare-at 100 gives retail 100 and a discount of 20.
        // Compare-at 80 or 70 leaves retail equal to selling and the discount text empty.
        val retail = variant.compareAtPrice?.toFloatOrNull()?.takeIf { it > line.sellingPrice }
        line.retailPrice = retail ?: line.sellingPrice
        line.setAvailableQuantity(variant.inventoryQuantity ?: 0)
        // Stock counts as available when units remain, when the policy continues selling past
        // zero, or when inventory management is null.
        line.setStockAvailable((variant.inventoryQuantity ?: 0) > 0 || variant.inventoryPolicy == "continue" || variant.inventoryManagement == null)
        onPrices(
            PriceFormatter.formatPrice(line.sellingPrice),
            retail?.let { PriceFormatter.formatPrice(it) } ?: "",
            retail?.let { PriceFormatter.formatDiscount((it - line.sellingPrice) * 100 / it) } ?: ""
        )
        // Out of stock outranks in cart, so a sold-out line shows only the first state even when
        // it is already in the cart.
        when {
            !line.isStockAvailable -> onButtons(true, false, false, false)
            CacheCleaner.isInCart(line) -> onButtons(false, false, true, false)
            else -> onButtons(false, true, false, false)
        }
        return line
    }

    /** The reservation hint with the time a product is held, in bold. */
    @JvmStatic
    fun formatReservationHint(reservationTime: String, prefix: String, suffix: String): CharSequence =
        android.text.SpannableStringBuilder(prefix).append(reservationTime, android.text.style.StyleSpan(android.graphics.Typeface.BOLD), 0).append(suffix)

    @JvmStatic
    fun applyOutOfStockState(buyNow: View, buyNowText: View, viewInCart: View, soldOut: View) {
        // Only soldOut stays visible; the buy and cart buttons are hidden.
        show(soldOut, buyNow, viewInCart)
    }

    @JvmStatic
    fun applyAddToCartState(buyNow: View, viewInCart: View, soldOut: View) {
        show(buyNow, viewInCart, soldOut)
        // Enabling the button at full opacity undoes what applyBuyNowState set.
        buyNow.isEnabled = true
        buyNow.alpha = 1f
    }

    @JvmStatic
    fun applyViewInCartState(buyNow: View, viewInCart: View, soldOut: View) {
        show(viewInCart, buyNow, soldOut)
    }

    /** The buy button before a variant is chosen: shown, not yet usable. */
    @JvmStatic
    fun applyBuyNowState(buyNow: View, buyNowText: View, viewInCart: View, soldOut: View) {
        show(buyNow, viewInCart, soldOut)
        buyNow.isEnabled = false
        buyNow.alpha = 0.5f
    }

    /**
     * Exactly one view is shown; the hidden ones become GONE and take no layout space.
     */
    private fun show(shown: View, vararg hidden: View) {
        shown.visibility = View.VISIBLE
        hidden.forEach { it.visibility = View.GONE }
    }

    /**
     * Adds the line to the local cart (one more when it is there) and tells [onDone] whether it was
     * added; a line out of stock or at its limit is not.
     */
    @JvmStatic
    fun showAddToCartDialog(
        context: Context, line: CartProduct, showConfirmation: Boolean, fromReplay: Boolean, isReservation: Boolean,
        inflater: LayoutInflater, onDone: (Boolean) -> Unit
    ) {
        // An unavailable line, or one without a product id, reports false and writes nothing.
        if (!line.isStockAvailable || line.productID.isEmpty()) return onDone(false)
        // The cart is keyed by the signed-in user's email; with no user signed in, the key is an
        // empty string.
        val userId = UserSession.getCurrentUser()?.email.orEmpty()
        val inCart = CacheCleaner.getCartQuantity(line, userId)
        // A line not yet in the cart is added. A line already there is raised by one if it is
        // below its available quantity, or if that quantity is zero or less. Otherwise nothing
        // changes. For example, available 3 with 3 already in the cart gives false.
        val added = if (inCart == 0) CacheCleaner.addToCart(line, userId, context)
        else if (inCart < line.availableQuantity || line.availableQuantity <= 0) {
            line.quantity = inCart + 1
            CacheCleaner.updateQuantity(line)
        } else false
        // The confirmation shows only when the cart changed and showConfirmation asks for it;
        // onDone runs either way.
        if (added && showConfirmation) showCartSuccessDialog(context, inflater, isReservation, fromReplay)
        onDone(added)
    }

    /** Tells the viewer the product was added to the cart, or reserved. */
    @JvmStatic
    fun showCartSuccessDialog(context: Context, inflater: LayoutInflater, isReservation: Boolean, fromReplay: Boolean) {
        // A reservation picks the reserved message, anything else the added-to-cart message. OK
        // only closes the dialog.
        val message = if (isReservation) R.string.blynk_btn_reservation_reserved else R.string.toast_cart_product_added
        AlertDialog.Builder(context).setMessage(message).setPositiveButton(R.string.ok_button_title, null).show()
    }
}
