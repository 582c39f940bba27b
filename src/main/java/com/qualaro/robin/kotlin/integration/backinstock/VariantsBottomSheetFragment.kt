/*
 * Shows one product in a bottom sheet where the shopper picks options, sees the matching price and
 * image, adds the product to the cart or changes its quantity, or asks for a back-in-stock email.
 * setupDialog inflates the layout, reads the product-page config through applyWidgetConfig and
 * then either builds the options list or resolves the variant state at once. A chosen option runs
 * onOptionSelected, which builds a "value / value" title, copies the matching variant's data into
 * the product, and calls refreshVariantState, which calls bindBuyButton to set the buy button's
 * label, colour and click handler. Every step writes into the same Product object handed in by the
 * caller, and closing the sheet reloads whichever host list was passed in.
 */
package com.qualaro.robin.kotlin.integration.backinstock

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView

import androidx.appcompat.widget.AppCompatImageView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat

import app.api.ApiCallback
import app.api.StoreApi
import app.zenravan.AnalyticsTracker
import app.zenravan.PriceFormatter
import app.zenravan.TranslationUtils
import app.zenravan.UiUtils
import app.resources.ViewIds

import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.foodwalas.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.qualaro.model.AppConfig
import com.qualaro.model.AppConstants
import com.qualaro.model.OptionValue
import com.qualaro.model.Product
import com.qualaro.model.ProductOption
import com.qualaro.robin.activity.CartActivity
import com.qualaro.robin.kotlin.appMonitor as appContainer
import com.qualaro.robin.kotlin.MyApplicationKt
import com.qualaro.widget.gridview.ProductGridView
import com.qualaro.widget.horizontalview.HorizontalRecyclerView
import com.qualaro.widget.horizontalview.OptionsAdapter
import com.qualaro.widget.other.FontButton
import com.qualaro.widget.other.FontEditText
import com.qualaro.widget.other.FontTextView

import app.analytics2.Analytics2
import app.analytics2.TimingKey

import tracking.ScreenName

import product.ProductWidgetAdapter

import java.math.RoundingMode
import java.text.DecimalFormat
import java.util.Locale
import java.util.concurrent.atomic.AtomicInteger

import org.json.JSONException
import org.json.JSONObject

import translations.MessageKeys
import translations.NoteAttribute
import translations.ProductTextKeys

import storage.CacheCleaner
import storage.DatabaseHelper

class VariantsBottomSheetFragment : BottomSheetDialogFragment {

    /**
     * Set by refreshVariantState once the selected options match a variant, or when every option
     * is custom. While it is false, bindBuyButton shows the sold-out label whatever the stock is.
     */
    private var variantSelected = false
    private var productGridView: ProductGridView? = null
    private var horizontalListView: HorizontalRecyclerView? = null

    /**
     * Only ever cleared here, in onDestroyView; nothing in this class adds entries to it.
     */
    val viewCache = mutableMapOf<Int, View>()

    /**
     * Mirrors buttonLabel at the end of each bindBuyButton run and is read back through
     * getCurrentButtonText.
     */
    private var currentButtonText: String? = ""

    /**
     * Replaced by bindBuyButton on every run with the buy colour or the out-of-stock colour, and
     * read back through getButtonColor.
     */
    private var buttonColor = Color.WHITE  // Default white

    private var widgetAdapter: ProductWidgetAdapter? = null

    private lateinit var context: Context
    private lateinit var product: Product
    private lateinit var activity: Activity
    /**
     * buttonLabel is picked per run from buyButtonLabel, viewInCartLabel or an out-of-stock text.
     * The last two are filled only by applyWidgetConfig, when the page config has a "product-page"
     * entry; otherwise they stay null.
     */
    private var buttonLabel: String? = null
    private var buyButtonLabel: String? = null
    private var viewInCartLabel: String? = null

    /**
     * Reset to false at the start of each bindBuyButton run and set to true only when the product
     * is in stock and CacheCleaner.isInCart reports it.
     */
    private var inCart = false

    private lateinit var productPageJson: JSONObject
    /**
     * Both start as empty objects, so the has() checks in applyWidgetConfig run safely when the
     * config lacks "flags" or "widgets".
     */
    private var flagsJson = JSONObject()
    private var widgetsJson = JSONObject()

    private lateinit var buyButtonTextSize: String

    /**
     * When true, updatePrices keeps the discount text hidden even while the struck-through retail
     * price is shown.
     */
    private var hideDiscount: Boolean = false
    /**
     * When true, selectVariantByTitle replaces product.imageUrl with the first image of the
     * matched variant.
     */
    private var optionsSpecificImage: Boolean = true

    private lateinit var cartHelper: DatabaseHelper
    /**
     * Created on the main looper by both constructors that take a product, so the delayed view
     * setup in bindBuyButton runs on the UI thread. The no-argument constructor leaves it null,
     * and the posting call is then skipped.
     */
    private var handler: Handler? = null

    /**
     * Keeps references to the host list, grid or adapter so that closing or cancelling the sheet
     * can reload it. The product is used and changed in place, not copied.
     */
    constructor(
        context: Context, product: Product, activity: Activity,
        productGridView: ProductGridView?,
        horizontalListView: HorizontalRecyclerView?,
        productWidgetAdapter: ProductWidgetAdapter?
    ) {
        this.widgetAdapter = productWidgetAdapter
        this.product = product
        this.productGridView = productGridView
        this.horizontalListView = horizontalListView
        this.context = context
        cartHelper = DatabaseHelper(this.context)
        handler = Handler(Looper.getMainLooper())
        this.activity = activity

    }

    /**
     * The constructor Android uses when it recreates the sheet after the app's process was
     * restarted: the product is gone then, so the sheet closes (onCreate).
     */
    constructor()

    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState)
        // Dismisses at once when the no-argument constructor was used, because every view step
        // reads the lateinit product.
        if (!::product.isInitialized) dismiss()
    }

    /**
     * Leaves all three host references null, so closing the sheet through the close button reloads
     * nothing.
     */
    constructor(selectedProduct: Product, mContext: Context, parentActivity: Activity) {
        this.product = selectedProduct
        this.context = mContext
        cartHelper = DatabaseHelper(mContext)
        handler = Handler(Looper.getMainLooper())
        this.activity = parentActivity
    }

    /**
     * Decides the buy button's state from variantSelected, then product.isStockAvailable(), then
     * the cart. There are three cases: no matching variant gives the sold-out label; in stock
     * gives the buy label, or viewInCartLabel when already in the cart; otherwise the out-of-stock
     * text. Each case also replaces the click listener on buyButtonLayout. It is called again
     * after every option change, cart add and quantity reset, so it has to be safe to repeat.
     */
    private fun bindBuyButton(v: View) {
        try {

            inCart = false
            // The out-of-stock colour comes from AppConstants when that string is set, else from
            // the app colour resource.
            if (!variantSelected) { // variant not selected
                buttonLabel = resources.getString(R.string.sold_out_button_title)
                buttonColor = if (AppConstants.OUT_OF_STOCK_COLOR.isNotEmpty()) {
                    Color.parseColor(AppConstants.OUT_OF_STOCK_COLOR)
                } else {
                    ContextCompat.getColor(context, R.color.out_of_stock_color)
                }
                v.findViewById<LinearLayout>(ViewIds.buyButtonLayout)!!.setOnClickListener {
                    onOutOfStockClick(it)
                }
            } else if (product.isStockAvailable()) { // in stock
                buttonLabel = buyButtonLabel
                buttonColor = Color.parseColor(AppConstants.BUY_BUTTON_COLOR)
                // The quantity stepper is shown only when the product is already in the cart; the
                // first tap on Buy shows it through handleBuyClick.
                if (CacheCleaner.isInCart(product)) {
                    inCart = true
                    buttonLabel = viewInCartLabel
                    v.findViewById<LinearLayout>(ViewIds.quantityLayout).visibility = View.VISIBLE
                } else {
                    v.findViewById<LinearLayout>(ViewIds.quantityLayout).visibility = View.GONE
                    inCart = false
                }

                v.findViewById<LinearLayout>(ViewIds.buyButtonLayout)!!.setOnClickListener {
                    handleBuyClick(v, this, it)
                }

            } else { // out of stock
                // The translation key is tried first, with the resource string as the fallback
                // text.
                buttonLabel = TranslationUtils.translate(
                    MessageKeys.outOfStockKey(),
                    resources.getString(R.string.out_of_stock_text)
                )
                buttonColor = if (AppConstants.OUT_OF_STOCK_COLOR.isNotEmpty()) {
                    Color.parseColor(AppConstants.OUT_OF_STOCK_COLOR)
                } else {
                    ContextCompat.getColor(context, R.color.out_of_stock_color)
                }
                v.findViewById<LinearLayout>(ViewIds.buyButtonLayout)!!.setOnClickListener {
                    onSoldOutClick(it)
                }
            }


            // Saved before the delayed runnable is posted, so getCurrentButtonText returns this
            // run's label when that runnable fires.
            currentButtonText = buttonLabel

            // The view and this fragment go to ViewSetupRunnable, which runs on the main looper 50
            // ms after this call, after the stock layout and quantity controls below have been
            // set.
            val setupRunnable = ViewSetupRunnable(v, this)
            handler?.postDelayed(setupRunnable, 50)

            // Runs after the branch above so the back-in-stock layout can hide the quantity
            // stepper the branch may have just shown.
            updateStockVisibility(v)

            // Rebinds the plus and minus listeners and reloads the shown quantity from the cart on
            // every call.
            setupQuantityControls(v)



        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Runs through handleBuyClick when the buy button is tapped in stock.
     */
    private fun onBuyButtonClick(v: View) {
        try {
            // It tells "view in cart" apart from "buy" by comparing the shown button text with
            // viewInCartLabel, so both labels must differ for the cart to open here.
            if (v.findViewById<FontTextView>(ViewIds.buyButtonText).text.toString() == viewInCartLabel) {
                startActivity(Intent(context, CartActivity::class.java))
                return
            }
            // Only the "Shopify" and "StoreHippo" platform values add to the cart; on any other
            // value a tap does nothing past the view-in-cart check.
            if ((AppConstants.STORE_PLATFORM == "Shopify" || AppConstants.STORE_PLATFORM == "StoreHippo") && canAddToCart()) {
                // The quantity is taken from the stepper text; text that is not a number throws
                // and is caught below, so nothing is added. A value of 0 or below is raised to 1,
                // so "0" adds one unit.
                product.setQuantity(v.findViewById<FontTextView>(ViewIds.quantityText).text.toString().toInt())
                if (product.getQuantity() != null) {
                    if (product.getQuantity() < 1) {
                        product.setQuantity(1)
                    }
                    addToCart(v)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // Opens the cart when the product is already there; true only when it can be added
    private fun canAddToCart(): Boolean {
        val stockAvailable = product.isStockAvailable()
        var canAdd = false
        if (stockAvailable && product.isAllOptionsSelected) {
            if (CacheCleaner.isInCart(product)) {
                startActivity(Intent(context, CartActivity::class.java))
            } else {
                canAdd = true
            }
        }
        return canAdd
    }

    /**
     * Finds the first variant whose title equals the given title, ignoring case, and copies its
     * id, stock, available quantity, sku, barcode and message into the product. For example, "red
     * / large" matches a variant titled "Red / Large". If no variant matches, the product stays as
     * it was.
     */
    private fun selectVariantByTitle(title: String) {
        try {
            for (variant in product.variants) {
                if (variant.variantTitle.lowercase(Locale.ROOT).equals(
                        title.lowercase(Locale.ROOT),
                        ignoreCase = true
                    )
                ) {
                    // optionString carries the variant id; submitBackInStockAlert later derives
                    // the variant_id it sends from this value.
                    product.optionString = variant.variantId
                    product.optionTitle = title
                    product.isStockAvailable = variant.isStockAvailable()
                    product.availableQuantity = variant.availableQuantity
                    product.sku = variant.sku
                    product.barcode = variant.barcode
                    product.variantBasedMessage = variant.variantBasedMessage

                    // The image is swapped only when the flag allows it and the variant has at
                    // least one image, so products without variant images keep their main picture.
                    if (optionsSpecificImage && variant.imagesArray.size > 0) {
                        try {
                            val imageUrl = variant.imagesArray[0]
                            product.imageUrl = imageUrl
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    return
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Adds the product to the cart with the session's user id. On Shopify it first resolves the
     * variant from the selected options, or clears the option string and title when the product
     * has no options.
     */
    private fun addToCart(view: View) {
        try {
            if (AppConstants.STORE_PLATFORM == "Shopify") {
                if (product.options != null) {
                    if (product.options.size > 0) {
                        applyShopifyOptionTitle()
                    }
                } else {
                    product.setOptionString("")
                    product.setOptionTitle("")
                }
            }

            // Everything below runs only when CacheCleaner.addToCart returns true; when it returns
            // false, no toast is shown and the button keeps its state.
            if (CacheCleaner.addToCart(product, MyApplicationKt.session.userId, context)) {
                try {
                    // The toast and analytics sit in their own try block, so a failure there still
                    // lets the button and cart badge update.
                    UiUtils.showToast(context, TranslationUtils.translate("generic_toast_cart_product_added", resources.getString(R.string.toast_cart_product_added)))
                    Analytics2.trackSource(TimingKey.ADD_TO_CART, TimingKey.PAGE, ScreenName.COLLECTION.value)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                // Rebinding here lets the button switch to viewInCartLabel once
                // CacheCleaner.isInCart reports the product.
                bindBuyButton(view)
                UiUtils.updateCartBadge(context, activity)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // Builds the "value / value" title from the selected options and selects the matching variant
    private fun applyShopifyOptionTitle() {
        try {
            var optionTitle = ""

            // Returns without changes until every option has a value, so a partly chosen product
            // keeps its previous variant id.
            if (!product.isAllOptionsSelected) return

            for (option in product.options) {
                // Custom options are stored as attributes and are never part of the variant title.
                if (option.isCustomOption) continue

                var displayName = option.selectedOptionValue.name

                // With quantity breaks on and a quantity above 1, each value gets a quantity
                // suffix. Quantity 3 turns "Red" into "Red 3+", to match variant titles written
                // that way.
                if (AppConfig.quantityBreaksEnabled && product.quantity > 1) {
                    displayName += " ${product.quantity}+"
                }

                optionTitle += " $displayName /"
            }

            if (!optionTitle.isEmpty() && AppConstants.STORE_PLATFORM == "Shopify") {
                // The substring drops the leading space and the trailing " /". For example, " Red
                // / Large /" (14 characters) becomes "Red / Large".
                optionTitle = optionTitle.substring(1, optionTitle.length - 2).trim { it <= ' ' }
                selectVariantByTitle(optionTitle)
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The click and option handlers are kept here and receive the fragment and root view as
     * arguments. Each listener set up in the instance methods forwards to one of them.
     */
    companion object {
        private fun onOutOfStockClick(view: View) {}
        private fun onSoldOutClick(view: View) {}
        /**
         * Shows the stepper before the buy logic runs, so a product that gets added shows its
         * quantity controls at once.
         */
        private fun handleBuyClick(view: View, fragment: VariantsBottomSheetFragment, v: View) {
            view.findViewById<LinearLayout>(ViewIds.quantityLayout).visibility = View.VISIBLE
            fragment.onBuyButtonClick(view)
        }
        /**
         * Wired only when the back-in-stock flag is on; see setupOutOfStockViews.
         */
        private fun onNotifyClick(fragment: VariantsBottomSheetFragment, view: View, v: View) {
            fragment.submitBackInStockAlert(view)
        }
        /**
         * Lowers the quantity by one when decrementQuantity allows it. At 0 the product is removed
         * from the cart, the button is rebound and the stepper hidden. Above 0 the cart line is
         * updated and a toast shows the new count. The cart badge is refreshed in every case.
         */
        private fun onDecrementQuantity(fragment: VariantsBottomSheetFragment, view: View, v: View) {
            try {
                if (fragment.product.decrementQuantity()) {
                    if (fragment.product.getQuantity() == 0) {
                        CacheCleaner.removeFromCart(fragment.product)
                        UiUtils.showToast(fragment.context, TranslationUtils.translate(
                            ProductTextKeys.toastCartProductRemovedText(),
                            fragment.context.getString(R.string.toast_cart_product_removed)
                        ))
                        fragment.bindBuyButton(view)
                        view.findViewById<LinearLayout>(ViewIds.quantityLayout).visibility = View.GONE
                    } else if (fragment.product.getQuantity() != 0) {
                        // prevOptionTitle is cleared before CacheCleaner.updateQuantity on both
                        // the decrement and increment paths.
                        fragment.product.prevOptionTitle = ""
                        CacheCleaner.updateQuantity(fragment.product)

                        val message = TranslationUtils.translate(
                            ProductTextKeys.toastCartQuantityMessageText(),
                            fragment.resources.getString(R.string.toast_cart_quantity_message)
                        )
                        // The translated message holds a {{quantity}} placeholder. For quantity 2,
                        // "Quantity is {{quantity}}" becomes "Quantity is 2".
                        val msgCart = message.replace("{{quantity}}", fragment.product.quantity.toString())
                        UiUtils.showToast(fragment.context, msgCart)
                    }
                    // Runs only when decrementQuantity returned true, so a refused step leaves the
                    // shown number unchanged.
                    view.findViewById<FontTextView>(ViewIds.quantityText).text = fragment.product.quantity.toString()
                }
                UiUtils.updateCartBadge(fragment.context, fragment.activity)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Raises the quantity by one when incrementQuantity allows it. An item already in the cart
         * has its line updated; otherwise the product is added as a new line. When the increment
         * is refused, only the limit toast is shown.
         */
        private fun onIncrementQuantity(fragment: VariantsBottomSheetFragment, view: View, v: View) {
            try {
                if (fragment.product.incrementQuantity()) {
                    if (CacheCleaner.isInCart(fragment.product)) {
                        fragment.product.prevOptionTitle = ""
                        CacheCleaner.updateQuantity(fragment.product)

                        val message = TranslationUtils.translate(
                            ProductTextKeys.toastCartQuantityMessageText(),
                            fragment.resources.getString(R.string.toast_cart_quantity_message)
                        )
                        val msgCart = message.replace("{{quantity}}", fragment.product.quantity.toString())
                        UiUtils.showToast(fragment.context, msgCart)
                    } else {
                        // Adding from the plus button skips the Shopify option-title step that
                        // addToCart runs first.
                        if(CacheCleaner.addToCart(fragment.product, MyApplicationKt.session.userId, fragment.context)) {
                            Analytics2.trackSource(TimingKey.ADD_TO_CART, TimingKey.PAGE, ScreenName.COLLECTION.value)
                            UiUtils.showToast(fragment.context, TranslationUtils.translate(
                                ProductTextKeys.toastCartProductAddedText(), fragment.context.getString(
                                    R.string.toast_cart_product_added)))
                        }
                    }
                    // Tracked after every allowed increment, whether the line was updated or newly
                    // added.
                    AnalyticsTracker.trackCartAdd(fragment.product)
                    view.findViewById<FontTextView>(ViewIds.quantityText).text = fragment.product.quantity.toString()
                } else {
                    UiUtils.showToast(
                        fragment.context, TranslationUtils.translate(
                            ProductTextKeys.toastProductQuantityLimitReachedText(), fragment.context.getString(R.string.toast_product_quantity_limit_reached)))
                }

                UiUtils.updateCartBadge(fragment.context, fragment.activity)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Receives selections from the options list, which is wired only on Shopify. Custom
         * options are stored in product.customAttributes and only rebind the button. Regular
         * options change the variant, stock, prices and image.
         */
        private fun onOptionSelected(
            product: Product, fragment: VariantsBottomSheetFragment, view: View, option: ProductOption?, optionValue: OptionValue?,
            pos: Int, combo: String?, appliedCount: Int,
        ) {
            // A callback without an option or value is ignored, so the selection stays as it was.
            if (option == null || optionValue == null) return

            try {
                if (option.isCustomOption) {
                    if (product.customAttributes == null) {
                        product.customAttributes = JSONObject()
                    }

                    // A "checkbox" option (matched ignoring case) can hold several values; any
                    // other type holds one value.
                    val isCheckbox = option.type.equals("checkbox", ignoreCase = true)
                    var customAttributeName = ""

                    if (isCheckbox) {
                        // The same value tapped twice is added and then removed from the option's
                        // selected values.
                        product.options[pos].addOrRemoveSelectedOptionValue(optionValue)

                        try {
                            // combo holds the joined checkbox values; an empty combo removes the
                            // attribute so the cart line does not carry an empty entry.
                            if (combo!!.isNotEmpty()) {
                                customAttributeName = option.name
                                product.customAttributes.put(customAttributeName, combo)
                            } else {
                                customAttributeName = option.name
                                product.customAttributes.remove(customAttributeName)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                        // The "vjr_hidden_products" entry is removed and rebuilt from each value
                        // still selected, so deselected values drop out of it.
                        if (product.customAttributes.has("vjr_hidden_products")) {
                            product.customAttributes.remove("vjr_hidden_products")
                        }

                        if (product.options[pos].selectedOptionValues.size > 0) {
                            for (ov in product.options[pos].selectedOptionValues) {
                                product.setCustomAttributesForHiddenProducts(ov, option, true, null)
                            }
                        }
                    } else {
                        // A single-choice custom option overwrites its attribute with the chosen
                        // value's name.
                        product.options[pos].setSelectedOptionValue(optionValue)
                        product.customAttributes.put(option.name, optionValue.name)

                        product.setCustomAttributesForHiddenProducts(optionValue, option, false, null)
                    }

                    // Custom options don't change the variant, so only the button is refreshed;
                    // price and image stay.
                    fragment.bindBuyButton(view)

                } else {
                    product.options[pos].selectedOptionValue = optionValue
                    // Stock first comes from the option value; refreshVariantState may then set it
                    // to true when the matched variant has quantity above zero.
                    product.setIsStockAvailable(optionValue.isStockAvailable)

                    if (product.options != null) {
                        if (product.options.isNotEmpty()) {
                            fragment.applyShopifyOptionTitle()
                        }
                    } else {
                        product.setOptionString("")
                        product.setOptionTitle("")
                    }

                    // Order matters: the variant data copied by applyShopifyOptionTitle must be in
                    // the product before the button state, prices and image are read from it.
                    fragment.refreshVariantState(view)
                    fragment.updatePrices(view)
                    fragment.loadProductImage(product.imageUrl, view)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Closes the dialog if it is still showing, then reloads the first host that was passed
         * in: grid, then horizontal list, then widget adapter.
         */
        private fun dismissAndRefresh(dialog: Dialog, fragment: VariantsBottomSheetFragment, v: View) {
            if(dialog.isShowing) {
                dialog.dismiss()
            }
            if (fragment.productGridView != null) {
                fragment.productGridView?.setLoading(true)
                fragment.productGridView?.reload()
            } else if (fragment.horizontalListView != null) {
                fragment.horizontalListView?.setLoading(true)
                fragment.horizontalListView?.reload()
            } else if (fragment.widgetAdapter != null) {
                fragment.widgetAdapter?.setLoading(true)
                fragment.widgetAdapter?.notifyDataSetChanged()
            }
        }
    }

    /**
     * These getters expose the state bindBuyButton last set, for code that holds a reference to
     * this fragment.
     */
    fun getButtonColor(): Int {
        return buttonColor
    }

    fun getHandler(): Handler? {
        return handler
    }

    fun getCurrentButtonText(): String? {
        return currentButtonText
    }

    /**
     * Chooses the setup path: with at least one variant, setupDialog builds the options list;
     * otherwise it resolves the state directly.
     */
    private fun hasVariants(): Boolean {
        return product.variants.size >= 1
    }

    /**
     * Builds the selected options' title the same way as applyShopifyOptionTitle, then looks for a
     * variant with that title, ignoring case. On a match it copies the variant's available
     * quantity and prices and rebinds the button. With no match it rebinds the button in its
     * sold-out state.
     */
    private fun refreshVariantState(view: View) {
        try {
            var selectedVariants = ""
            // Each change of option starts unmatched, so an earlier match is never added.
            variantSelected = false
            val isAllSelected = product.isAllOptionsSelected

            // When not every option is chosen, selectedVariants stays empty and no rebinding
            // happens unless a variant's title equals it.
            if (isAllSelected) {
                for (op in product.options) {
                    if (op.isCustomOption) continue
                    var value = op.selectedOptionValue.name
                    if (AppConfig.quantityBreaksEnabled && product.quantity > 1) {
                        value += " ${product.quantity}+"
                    }
                    selectedVariants += " $value /"
                }

                // For example, " Blue / Small /" is cut to "Blue / Small".
                if (selectedVariants.length > 0) {
                    selectedVariants = selectedVariants
                        .substring(1, selectedVariants.length - 2)
                } else {
                    // All chosen options are custom, so there is no variant title to match and the
                    // product counts as selected.
                    variantSelected = true
                    bindBuyButton(view)
                }
            }

            // Only the first matching variant is used; the loop breaks after it.
            for (variant in product.variants) {
                if (variant.variantTitle.equals(selectedVariants, ignoreCase = true)) {
                    variantSelected = true
                    product.setAvailableQuantity(variant.availableQuantity)

                    // A variant with no available quantity does not set stock to false here; the
                    // stock already set from the option value stays.
                    if (variant.availableQuantity > 0) {
                        product.setIsStockAvailable(true)
                    }
                    bindBuyButton(view)

                    product.sellingPrice = variant.sellingPrice
                    product.retailPrice = variant.retailPrice
                    break
                }
            }

            // A title was built but no variant carries it, so the button is bound with
            // variantSelected false and shows the sold-out label.
            if (selectedVariants.length > 0 && !variantSelected) {
                bindBuyButton(view)
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Shows the struck-through retail price and a discount only when the retail price is non-zero,
     * at least the selling price and not equal to it. Otherwise only the selling price is shown.
     */
    private fun updatePrices(view: View) {
        try {
            val rp = product.retailPrice
            val sp = product.sellingPrice
            if (rp != sp && rp!! != 0.0f && rp >= sp) {
                DecimalFormat("#").roundingMode = RoundingMode.CEILING
                view.findViewById<FontTextView>(ViewIds.retailPriceText).visibility = View.VISIBLE
                if(hideDiscount) {
                    view.findViewById<FontTextView>(ViewIds.discountText).visibility = View.GONE
                } else {
                    view.findViewById<FontTextView>(ViewIds.discountText).visibility = View.VISIBLE
                }
                view.findViewById<FontTextView>(ViewIds.retailPriceText).text= PriceFormatter.formatAmount(rp)
                view.findViewById<FontTextView>(ViewIds.sellingPriceText).text= PriceFormatter.formatAmount(sp)
                // The discount is a percentage of the retail price; retail 200 and selling 150
                // give (50 / 200) × 100 = 25.
                val discount = ((rp - sp) / rp) * 100
                if(discount > 0) {
                    view.findViewById<FontTextView>(ViewIds.discountText).text = PriceFormatter.formatDiscount(discount)
                } else {
                    view.findViewById<FontTextView>(ViewIds.retailPriceText).visibility = View.GONE
                    view.findViewById<FontTextView>(ViewIds.discountText).visibility = View.GONE
                }
            } else {
                view.findViewById<FontTextView>(ViewIds.retailPriceText).visibility = View.GONE
                view.findViewById<FontTextView>(ViewIds.discountText).visibility = View.GONE
            }
            // Set in every case, so the selling price is shown even when the retail and discount
            // texts are hidden.
            view.findViewById<FontTextView>(ViewIds.sellingPriceText).text = PriceFormatter.formatAmount(sp)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Sets the fonts and translated texts of the back-in-stock form.
     */
    private fun setupOutOfStockViews(view: View) {
        try {
            view.findViewById<FontButton>(ViewIds.emailMeButton).typeface = AppConstants.TYPEFACE_DEFAULT
            view.findViewById<FontTextView>(ViewIds.outOfStockText).typeface = AppConstants.TYPEFACE_DEFAULT
            view.findViewById<FontTextView>(ViewIds.outOfStockText).text =  TranslationUtils.translate(
                MessageKeys.outOfStockTextKey(),getString(
                    R.string.out_stock_text))
            view.findViewById<FontTextView>(ViewIds.outOfStockEmailText).typeface = AppConstants.TYPEFACE_DEFAULT
            view.findViewById<FontTextView>(ViewIds.outOfStockEmailText).text = TranslationUtils.translate(
                MessageKeys.outOfStockEmailKey(),
                getString(R.string.out_stock_email_text)
            )
            view.findViewById<FontEditText>(ViewIds.emailInput).typeface = AppConstants.TYPEFACE_DEFAULT
            // Set after the default typeface above, so the email button ends up bold.
            view.findViewById<FontButton>(ViewIds.emailMeButton).typeface = AppConstants.TYPEFACE_BOLD
            view.findViewById<FontButton>(ViewIds.emailMeButton).text = TranslationUtils.translate(
                MessageKeys.emailMeButtonKey(),
                getString(R.string.email_me_button_title)
            )
            // Without the back-in-stock flag, the email button gets neither the buy colour nor a
            // click listener.
            if (AppConfig.bactToStockFlagEnabled) {
                view.findViewById<FontButton>(ViewIds.emailMeButton)
                    .setBackgroundColor(Color.parseColor(AppConstants.BUY_BUTTON_COLOR))
                view.findViewById<FontButton>(ViewIds.emailMeButton).setOnClickListener {

                    onNotifyClick(this, view, it)
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Fills the options list with OptionsAdapter over this product, passing a fresh empty
     * attributes object.
     */
    private fun setupOptionsList(product: Product, view: View) {
        try {
            val attributesJson = JSONObject()

            val optionsAdapter = OptionsAdapter(
                context, product, false, attributesJson, "additionalInfoColor", "ProductDetails"
            )

            view.findViewById<ListView>(ViewIds.optionsListView)!!.adapter = optionsAdapter

            // On other platforms no listener is set, so choosing an option doesn't reach
            // onOptionSelected.
            if(AppConstants.STORE_PLATFORM == "Shopify") {
                optionsAdapter.setOnOptionSelected { option, value, pos, combo, appliedCount ->
                    onOptionSelected(
                        product, this@VariantsBottomSheetFragment, view, option, value, pos, combo, appliedCount
                    )
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Loads the image into the product image view through Glide, sized to a 75 dp square with a
     * random colour placeholder, all disk caching and high priority. It runs again after each
     * regular option change, with the possibly swapped product.imageUrl.
     */
    private fun loadProductImage(imageUrl: String, view: View) {
        try {
            // The view's scale type follows the store's cart image setting: crop to fill, or fit
            // inside.
            if (AppConstants.CART_IMG_ASPECT_FILL) {
                view.findViewById<AppCompatImageView>(ViewIds.productImage)!!.scaleType = ImageView.ScaleType.CENTER_CROP
            } else {
                view.findViewById<AppCompatImageView>(ViewIds.productImage)!!.scaleType = ImageView.ScaleType.FIT_CENTER
            }

            val options = RequestOptions()
                .override(
                    UiUtils.dpToPx(75.0), UiUtils.dpToPx(
                        75.0))
                .centerInside()
                .placeholder(UiUtils.randomColorResId())
                .diskCacheStrategy(DiskCacheStrategy.ALL).priority(Priority.HIGH).dontAnimate().dontTransform()

            Glide.with(context)
                .load(imageUrl)
                .transition(DrawableTransitionOptions.withCrossFade())
                .apply(options)
                .into(view.findViewById<AppCompatImageView>(ViewIds.productImage)!!)

        } catch (e: Exception) {
            // Load set-up failures are reported through appContainer.logException as well as
            // printed.
            appContainer.logException(e, true)
            e.printStackTrace()
        }
    }

    /**
     * Overrides the restricted setupDialog hook to build the sheet's content, hence the lint
     * suppression.
     */
    @SuppressLint("RestrictedApi")
    override fun setupDialog(dialog: Dialog, style: Int) {
        super.setupDialog(dialog, style)
        val contentView: View =
            LayoutInflater.from(getContext()).inflate(R.layout.fragment_collection_page_variants_bottom_sheet, null)

        // Must run before any binding, because it sets buyButtonLabel and viewInCartLabel, which
        // bindBuyButton uses.
        applyWidgetConfig(contentView)
        dialog.setContentView(contentView)
        setupOutOfStockViews(contentView)
        // Each colour is parsed with Color.parseColor, which throws on a bad colour string. The
        // catch below then skips the rest of this block, including the options list and the
        // close-button listener.
        try {
            contentView.findViewById<CardView>(ViewIds.buyButtonCard)
                .setCardBackgroundColor(Color.parseColor(AppConstants.BUY_BUTTON_COLOR))
            contentView.findViewById<LinearLayout>(ViewIds.buyButtonLayout)
                .setBackgroundColor(Color.parseColor(AppConstants.BUY_BUTTON_COLOR))
            contentView.findViewById<FontTextView>(ViewIds.productNameText).text = product.name
            contentView.findViewById<FontTextView>(ViewIds.discountText)
                .setTextColor(Color.parseColor(AppConstants.DISCOUNT_TEXT_COLOR))
            contentView.findViewById<FontTextView>(ViewIds.discountText).typeface = AppConstants.TYPEFACE_DEFAULT
            contentView.findViewById<FontTextView>(ViewIds.retailPriceText)
                .setPaintFlags(contentView.findViewById<FontTextView>(ViewIds.retailPriceText).getPaintFlags() or Paint.STRIKE_THRU_TEXT_FLAG)
            contentView.findViewById<FontTextView>(ViewIds.retailPriceText).typeface = AppConstants.TYPEFACE_DEFAULT
            contentView.findViewById<FontTextView>(ViewIds.sellingPriceText).typeface = AppConstants.TYPEFACE_BOLD

            // With variants, the button, prices and image wait for the first option change.
            // Without variants, refreshVariantState runs at once; with all options custom or none
            // at all, it matches no title and leaves the button's label and colour unset until an
            // option is chosen.
            if (hasVariants()) {
                setupOptionsList(product, contentView)
            } else {
                refreshVariantState(contentView)
                updatePrices(contentView)
                loadProductImage(product.imageUrl, contentView)
            }

            loadProductImage(product.imageUrl, contentView)
            contentView.findViewById<FontTextView>(ViewIds.sellingPriceText).text = PriceFormatter.formatAmount(product.sellingPrice)

            // Only the close button goes through dismissAndRefresh; cancelling the sheet is
            // handled in onCancel.
            contentView.findViewById<AppCompatImageView>(ViewIds.closeButton).setOnClickListener {
                dismissAndRefresh(dialog, this@VariantsBottomSheetFragment, it)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Sends a back-in-stock email request for the current variant and shows the server's
     * "message", or the error text, as a toast on the activity.
     */
    private fun submitBackInStockAlert(view: View) {

        try {
            // The variant id is taken from optionString, which selectVariantByTitle fills with the
            // chosen variant's id.
            val variantId = UiUtils.extractProductVariantId(product.optionString)
            val email = view.findViewById<FontEditText>(ViewIds.emailInput).text.toString()
            val requestBody = JSONObject()
            requestBody.put("variant_id", variantId)
            requestBody.put("product_id", product.productID)
            requestBody.put("email", email)
            requestBody.put("alert_type", "email")
            try {
                // The request goes to BASE_API_URL with the app id in the query string and the
                // four fields in the JSON body.
                StoreApi.fetchStatusJsonNoBody(AppConstants.BASE_API_URL + "/subscribe_backtostock_alert?appid="+ AppConstants.APP_ID, requestBody,
                    object : ApiCallback<JSONObject?> {
                        @SuppressLint("NewApi")
                        override fun onSuccess(response: JSONObject?) {
                            try {
                                // A response without "message" throws JSONException, which is
                                // caught here, so no toast appears.
                                val message = response?.getString("message")
                                UiUtils.showToast(activity, message)
                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }
                        }

                        override fun onError(errorMessage: String) {
                            UiUtils.showToast(activity, errorMessage)
                        }


                    })
            } catch (e: Exception) {
                e.printStackTrace()
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Shows or hides the back-in-stock layout. With the flag on, it is shown only when out of
     * stock, and the stepper is hidden then. With the flag off, it is always hidden and
     * out-of-stock products also lose the stepper.
     */
    private fun updateStockVisibility(v: View) {
        try {
            if (AppConfig.bactToStockFlagEnabled) {
                if (product.isStockAvailable()) {
                    v.findViewById<FrameLayout>(ViewIds.backInStockLayout)!!.visibility = View.GONE
                } else {
                    v.findViewById<LinearLayout>(ViewIds.quantityLayout).visibility = View.GONE
                    v.findViewById<FrameLayout>(ViewIds.backInStockLayout)!!.visibility = View.VISIBLE
                }
            } else {
                if (!product.isStockAvailable()) {
                    v.findViewById<LinearLayout>(ViewIds.quantityLayout).visibility = View.GONE
                }
                v.findViewById<FrameLayout>(ViewIds.backInStockLayout)!!.visibility = View.GONE
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Reads the product's cart quantity for the session user into product.quantity, shows it on
     * the stepper, and binds the plus and minus buttons to the companion handlers.
     */
    private fun setupQuantityControls(v: View) {
        try {
            product.quantity = 0
            product.quantity = CacheCleaner.getCartQuantity(product, MyApplicationKt.session.userId)

            val quantity = AtomicInteger(1)

            // Products not in the cart show 1 on the stepper, so a first tap on Buy adds one unit.
            if (product.getQuantity() < 1) {
                v.findViewById<FontTextView>(ViewIds.quantityText).text =
                    String.format(Locale.getDefault(), "%s", quantity)
            } else {
                v.findViewById<FontTextView>(ViewIds.quantityText).text =
                    product.getQuantity().toString()
            }

            v.findViewById<FrameLayout>(ViewIds.increaseQuantityButton).setOnClickListener {
                onIncrementQuantity(this, v, it)
            }
            v.findViewById<FrameLayout>(ViewIds.decreaseQuantityButton).setOnClickListener {
                onDecrementQuantity(this, v, it)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Cancelling reloads the grid if one was passed in, otherwise the horizontal list; the widget
     * adapter is not reloaded on this path.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        if (productGridView != null) {
            productGridView?.setLoading(true)
            productGridView?.reload()
        } else {
            horizontalListView?.setLoading(true)
            horizontalListView?.reload()
        }

    }

    /**
     * The cached views belong to this view tree, so the cache is cleared along with it.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * Reads "product-page" from AppConstants.DEFAULT_PAGES_JSON to set the options flags, the
     * buy-button text and size, the labels and the price styles. A JSONException in the first part
     * stops it and leaves the later flags and labels unset, while the price styling still runs.
     */
    private fun applyWidgetConfig(v: View) {
        try {
            val pageJson = AppConstants.DEFAULT_PAGES_JSON

            // Without a "product-page" entry, buyButtonLabel and viewInCartLabel stay null.
            if (pageJson.has("product-page")) {
                productPageJson = pageJson.getJSONObject("product-page")

                if (productPageJson.has("flags")) {
                    flagsJson = productPageJson.getJSONObject("flags")
                }

                if (productPageJson.has("widgets")) {
                    widgetsJson = productPageJson.getJSONObject("widgets")
                }

                // The flag is written to the shared AppConfig object, not to this fragment.
                if (flagsJson.has("auto_select_optionvalues")) {
                    AppConfig.autoSelectOptionValues = flagsJson.getBoolean("auto_select_optionvalues")
                }

                if (widgetsJson.has("buyButton")) {

                    if (widgetsJson.getJSONObject("buyButton").has("androidBuyButtonFontSize")) {
                        // The font size comes as a string and is parsed as a float in sp. Text
                        // that is not a number is ignored, and the layout's size stays.
                        buyButtonTextSize = widgetsJson.getJSONObject("buyButton").getString("androidBuyButtonFontSize")
                        buyButtonTextSize.toFloatOrNull()?.let {
                            v.findViewById<FontTextView>(ViewIds.buyButtonText).textSize = it
                        }
                    }
                }

                if (flagsJson.has("optionsSpecificImage")) {
                    optionsSpecificImage = flagsJson.getBoolean("optionsSpecificImage")
                }

                if (flagsJson.has("hide_discount_option")) {
                    hideDiscount = flagsJson.getBoolean("hide_discount_option")
                }

                viewInCartLabel = TranslationUtils.translate(NoteAttribute.viewInCartKey(), resources.getString(R.string.view_in_cart_button_title))

                // Falls back to the built-in buy-now title when the buyButton widget or its "text"
                // key is missing.
                buyButtonLabel = try {
                    if (widgetsJson.has("buyButton")) {
                        widgetsJson.getJSONObject("buyButton").getString("text")
                    } else {
                        resources.getString(R.string.buy_now_button_title)
                    }
                } catch (e: Exception) {
                    resources.getString(R.string.buy_now_button_title)
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        // Price styling sits in its own try block: a bad font size or colour stops the remaining
        // price settings but nothing else.
        try {
            if(widgetsJson.has("price")) {
                // Font sizes are read as integers and applied in sp; for example 14 sets the
                // retail price to 14 sp.
                if (widgetsJson.getJSONObject("price").has("androidRetailPriceFontSize")) {
                    val retailPriceFontSize =
                        widgetsJson.getJSONObject("price").getInt("androidRetailPriceFontSize")
                    v.findViewById<FontTextView>(ViewIds.retailPriceText)
                        .setTextSize(retailPriceFontSize.toFloat())
                }

                if (widgetsJson.getJSONObject("price").has("androidSellingPriceFontSize")) {
                    val sellingPriceFontSize =
                        widgetsJson.getJSONObject("price").getInt("androidSellingPriceFontSize")
                    v.findViewById<FontTextView>(ViewIds.sellingPriceText)
                        .setTextSize(sellingPriceFontSize.toFloat())
                }

                // optString returns an empty string for a non-text value, and Color.parseColor
                // then throws, ending the price styling.
                if (widgetsJson.getJSONObject("price").has("retailPriceTextColor")) {
                    v.findViewById<FontTextView>(ViewIds.retailPriceText).setTextColor(
                        Color.parseColor(
                            widgetsJson.getJSONObject("price").optString("retailPriceTextColor")
                        )
                    )
                }

                if (widgetsJson.getJSONObject("price").has("sellingPriceTextColor")) {
                    v.findViewById<FontTextView>(ViewIds.sellingPriceText).setTextColor(
                        Color.parseColor(
                            widgetsJson.getJSONObject("price").optString("sellingPriceTextColor")
                        )
                    )
                }
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }
}
