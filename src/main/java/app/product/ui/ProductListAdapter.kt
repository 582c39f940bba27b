/*
 * Renders product rows in a delegate-based RecyclerView list, binding name, image, prices, stock
 * state, rating, wishlist heart and cart controls from each Product. onCreateViewHolder sets the
 * adapter-wide fields (context, wishlist store, placeholder, image size) and then applyConfig
 * reads the display flags from a JSON config. onBindViewHolder reads those shared fields and calls
 * the ProductViewHolder bind methods in a fixed order, so later steps can override what earlier
 * ones showed. Cart and quantity taps change the Product and the CacheCleaner cart store, then
 * call back to rebind the same position so the row shows the new state. selectedProductId is the
 * one adapter field that marks which row is drawn in its expanded quantity state.
 */
package app.product.ui

import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.ShapeDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.RecyclerView

import app.databinding.ProductWidgetBinding

import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.foodwalas.R
import com.qualaro.model.AppConfig
import com.qualaro.model.AppConstants
import com.qualaro.model.Product
import com.qualaro.model.UserSession
import com.qualaro.robin.kotlin.MyApplicationKt
import com.qualaro.widget.other.FontButton
import com.qualaro.widget.other.FontTextView

import com.hannesdorfmann.adapterdelegates4.AdapterDelegate as AdapterBase

import drawables.RoundedBackgroundDrawable

import app.home.AppUtils
import app.home.ColorUtils2

import searchresult.ProductItem as NoteAttribute

import java.util.Locale

import search.PostItem

import org.json.JSONObject

import storage.CacheCleaner
import storage.DatabaseHelper

import translations.ProductTextKeys
import translations.WishlistTextKeys

import app.analytics2.Analytics2
import app.zenravan.AnalyticsTracker
import app.zenravan.PriceFormatter
import app.zenravan.TranslationUtils
import app.zenravan.UiUtils

import app.engagement.Wishlist

/**
 * The two callbacks are stored by the init block at the end of the class: onItemClick runs for
 * taps on the row and for the choose-options button, and onVariantBottomClick runs for
 * quantity-card taps when variant popups are enabled.
 */
internal class ProductListAdapter(onItemClick: (product: Product) -> Unit, onVariantBottomClick: (product: Product) -> Unit) : AdapterBase<List<PostItem>>() {
    private val onItemClick: (product: Product) -> Unit
    /**
     * Stays 0 until the first onCreateViewHolder sets it. While it is 0, applyConfig skips the
     * aspect-ratio height calculation.
     */
    private var imageWidth = 0
    /**
     * Default height in pixels. It is replaced by the config's imageHeight and then, for non-wide
     * rows, by the product aspect ratio.
     */
    private var imageHeight = 200

    private var showDiscount = false
    private var showMrp = true
    /**
     * Line count for the product name. bindName treats any value of 1 or less as a single line.
     */
    private var nameLines = 1
    /**
     * Read by UiUtils.getPlaceholderDrawable in onCreateViewHolder. That call runs before
     * applyConfig in the same method, so it sees the value from an earlier applyConfig call, which
     * is true at first.
     */
    private var hidePlaceholderColor = true
    private var verticalPriceDisplay = false
    private var decimalDisabled = false
    private var showPlusMinus = false
    private var showVendor = false
    private var centerContents = false
    private var showSubtitle = false
    private var showOptionTitle = false
    private var showSecondaryDiscount = false
    /**
     * 0.0 means images load at the fixed imageWidth by imageHeight size. Any other value sends
     * bindProductImage to the aspect-ratio loader.
     */
    private var aspectRatio = 0.0
    /**
     * Padding in dp that applyGridBorder puts on all four sides of the card when borderEnabled is
     * true.
     */
    private var padding = 0
    private var showContactForPrice = false
    var borderEnabled = false
        private set
    /**
     * Colour string for the rounded card background. applyCardBackground uses it only when
     * ColorUtils2.isValidColor accepts it.
     */
    private var gridlinesColor: String? = null
    /**
     * No code in this class assigns either colour list, so bindOptionTitle and bindSubtitle skip
     * setTextColor while they stay null.
     */
    private var optionTitleColor: ColorStateList? = null
    private var subtitleColor: ColorStateList? = null
    /**
     * Copied from AppConfig in applyConfig. applyPlusMinusConstraints reads AppConfig directly
     * rather than this copy.
     */
    private var plusMinusAtTop = true
    private var addToCartEnabled = false
    /**
     * When true, image width is a fraction of the screen width, and bindProductImage leaves the
     * image height to the layout.
     */
    var wide = false
        private set
    private var variantsPopupEnabled = false
    /**
     * Rebuilt in every onCreateViewHolder. All holders read the most recent instance through
     * onBindViewHolder.
     */
    private var wishlistManager: DatabaseHelper? = null
    /**
     * Context of the parent from the most recent onCreateViewHolder. Holders use it for resources,
     * toasts, Glide and the cart badge.
     */
    var context: Context? = null
        private set
    private var placeholder: Drawable? = null
    private val onVariantBottomClick: (product: Product) -> Unit

    /**
     * Product id of the row shown in its expanded quantity state. Only one id is stored, so
     * selecting another product collapses the previous row the next time it is bound. It is set by
     * the cart helpers and read by bindQuantityControls.
     */
    var selectedProductId: String = AppConstants.EMPTY_STRING
    /**
     * While true, bindProductImage uses zero padding around the image instead of 5 dp. The config
     * key remove_image_padding can change it.
     */
    private var removeImagePadding = true
    /**
     * Chooses between a plain white card (false) and the gridlines-coloured rounded card (true) in
     * applyCardBackground.
     */
    private var showGridlines = true
    /**
     * The delegate claims a position only when the item there is a NoteAttribute, so other
     * PostItem types fall through to other delegates.
     */
    override fun isForViewType(items: List<PostItem>, position: Int): Boolean {
        val item = items[position]
        return item is NoteAttribute
    }

    /**
     * Each view holder creation also refreshes the adapter-wide state every holder shares, so a
     * row bound later sees the values set by the latest creation.
     */
    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val binding =
            ProductWidgetBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        wishlistManager = DatabaseHelper(parent.context)
        context = parent.context
        placeholder = UiUtils.getPlaceholderDrawable(parent.context, hidePlaceholderColor)
        // Wide rows take the screen width divided by 3.4: on a 1080 px wide screen that is 317.6,
        // truncated to 317 px. Other rows use AppConfig.IMAGE_WIDTH.
        imageWidth =
            if (wide) (Resources.getSystem().displayMetrics.widthPixels / 3.4).toInt() else AppConfig.IMAGE_WIDTH.toInt()
        // Runs after imageWidth is set because applyConfig derives imageHeight from imageWidth. It
        // reapplies the search-results-page config from the default pages JSON on every holder
        // creation.
        applyConfig(
            AppConstants.DEFAULT_PAGES_JSON.getJSONObject("search-results-page").getJSONObject("config")
        )
        return ProductViewHolder(binding)
    }

    /**
     * Copies display flags from a config object into adapter fields and into two global
     * AppConstants flags. A null config changes nothing. Keys read with has/get keep their
     * previous value when the key is absent. The other keys fall back to their opt defaults.
     */
    fun applyConfig(config: JSONObject?) {
        if (config != null) {
            try {
                showDiscount = config.optBoolean("showDiscount", false)
                showMrp = config.optBoolean("showMrp", true)
                // to enable multiline name in products
                nameLines = config.optInt("nameLines", config.optInt("nameLineCount", 1))
                // Converted from dp to pixels. The step below can overwrite it for non-wide rows.
                if (config.has("imageHeight")) {
                    imageHeight =
                        UiUtils.dpToPx(config.getInt("imageHeight").toDouble()).toInt()
                }
                if (!wide) {
                    // Height follows width times the product aspect ratio. For example, a width of
                    // 300 px with a ratio of 1.5 gives 450 px. This needs a positive width, so it
                    // is skipped before the first onCreateViewHolder.
                    if (imageWidth > 0 && AppConstants.PRODUCT_IMG_ASPECT_RATIO > 0) imageHeight =
                        (imageWidth * AppConstants.PRODUCT_IMG_ASPECT_RATIO).toInt()
                }
                hidePlaceholderColor = config.optBoolean("hide_placeholder_color", true)
                verticalPriceDisplay = config.optBoolean("vertical_price_display", false)
                // A vertical price layout always drops the inline struck-through retail price.
                // bindPrices shows the second retail price row instead.
                if (verticalPriceDisplay) showMrp = false
                // to show out of stock image
                if (config.has("outOfStockImage")) AppConstants.OUT_OF_STOCK_IMAGE =
                    config.getBoolean("outOfStockImage")

                if (config.has("hideOutOfStock")) AppConstants.HIDE_OUT_OF_STOCK =
                    config.getBoolean("hideOutOfStock")
                decimalDisabled = config.optBoolean("decimal_disabled", false)
                showPlusMinus = config.optBoolean("show_plus_minus", false)
                showVendor = config.optBoolean("show_vendor", false)

                centerContents = config.optBoolean("center_contents", false)

                showSubtitle = config.optBoolean("show_subtitle", false)
                showOptionTitle = config.optBoolean("show_option_title", false)
                showSecondaryDiscount = config.optBoolean("show_secondary_discount", false)
                aspectRatio = config.optDouble("aspect_ratio", 0.0)
                padding = config.optInt("padding", 0)
                showContactForPrice = config.optBoolean("show_contact_for_price", false)
                borderEnabled = config.optBoolean("border_enabled", false)
                gridlinesColor =
                    config.optString("gridlines_color", AppConstants.EMPTY_STRING)

                // Both values come from the global AppConfig, not from the config object.
                plusMinusAtTop = AppConfig.plus_minus_at_top
                addToCartEnabled = AppConfig.addToCartButtonViewEnabled
                if (config.has("remove_image_padding")) {
                    removeImagePadding = config.getBoolean("remove_image_padding")
                }
                if (config.has("show_gridlines")) {
                    showGridlines = config.getBoolean("show_gridlines")
                }
            } catch (e: Exception) {
                MyApplicationKt.logException(e, false)
                e.printStackTrace()
            }
        }
    }

    /**
     * Binds one row in a fixed order. Contact-for-price, when it applies, replaces the price and
     * cart controls. The tagged-buy-button, price-lock, out-of-stock and rating steps run last, so
     * they override what the earlier steps showed.
     */
    override fun onBindViewHolder(items: List<PostItem>, position: Int, holder: RecyclerView.ViewHolder, payloads: List<Any>) {
        val noteItem = items[position] as NoteAttribute
        val productViewHolder = holder as ProductViewHolder
        // Items without a product leave the recycled row showing whatever it last displayed.
        val product = noteItem.product ?: return
        // Stored option titles are loaded first so that normalizeOptionTitle on the next line can
        // also blank a stored default title.
        if (AppConfig.variantsAsPopupEnabled && variantsPopupEnabled) {
            productViewHolder.updateProductOptionTitle(product)
        }
        productViewHolder.normalizeOptionTitle(product)
        productViewHolder.bindName(product, nameLines)
        productViewHolder.bindProductImage(product.imageUrl, placeholder, aspectRatio, imageWidth, imageHeight)
        productViewHolder.bindOverlayImage(product, imageWidth)
        productViewHolder.bindVendor(showVendor, product.vendor)
        productViewHolder.bindSubtitle(
            showSubtitle, product.subTitle, subtitleColor
        )
        productViewHolder.bindOptionTitle(
            showOptionTitle, product.optionTitle, optionTitleColor
        )
        productViewHolder.applyTypefaces()
        productViewHolder.applyTextAlignment(centerContents)
        productViewHolder.bindWishlistButton(wishlistManager, product)
        // The card background is set before applyGridBorder, so when borders are enabled the
        // border drawable replaces it.
        productViewHolder.applyCardBackground(showGridlines)
        productViewHolder.applyGridBorder(context, padding)
        productViewHolder.itemView.setOnClickListener { this@ProductListAdapter.onItemClick.invoke(product) }

        // bindContactForPrice returns true when it took over the row, and then no prices or cart
        // controls are bound.
        if (!productViewHolder.bindContactForPrice(product)) {
            productViewHolder.bindPrices(product, showMrp, verticalPriceDisplay, decimalDisabled, showDiscount, showSecondaryDiscount)

            // Plus/minus controls are bound unless both the global flag is on and this product
            // turns them off.
            if (!(AppConfig.disablePlusMinusForMultipleVariants && !product.isEnablePlusMinusView)) {
                // The callback rebinds this same position so the row reflects quantity changes
                // made by its buttons.
                productViewHolder.bindQuantityControls(showPlusMinus, context, product) {
                    onBindViewHolder(items, position, holder, payloads)
                }
            } else {
                productViewHolder.itemBinding.rlPlusMinusLayout.visibility = View.GONE
            }
            // This runs after bindQuantityControls and hides the plus/minus layout again, so the
            // add-to-cart button takes its place when both are enabled.
            if (addToCartEnabled) {
                holder.itemView.findViewById<RelativeLayout>(R.id.rlAddBtnParent).visibility = View.VISIBLE
                holder.itemView.findViewById<FontButton>(R.id.addToCartBtn).visibility = View.VISIBLE
                holder.itemView.findViewById<CardView>(R.id.addBtnCardView).visibility = View.VISIBLE
                holder.itemView.findViewById<RelativeLayout>(R.id.rlPlusMinusLayout).visibility = View.GONE
                productViewHolder.bindCartControls(context, product) {
                    onBindViewHolder(items, position, holder, payloads)
                }
            } else {
                holder.itemView.findViewById<RelativeLayout>(R.id.rlAddBtnParent).visibility = View.GONE
            }
        }

        productViewHolder.hideBuyButtonIfTagged(product, productViewHolder.itemBinding)

        // Runs after bindPrices so that the global price lock hides prices whatever bindPrices
        // showed.
        productViewHolder.hidePriceIfLocked()
        productViewHolder.bindOutOfStockOverlay(product.isStockAvailable)
        productViewHolder.bindRating(product)
    }

    /**
     * Holds one row's generated binding. As an inner class it reads the adapter's config fields,
     * context and selectedProductId directly.
     */
    inner class ProductViewHolder internal constructor(val itemBinding: ProductWidgetBinding) : RecyclerView.ViewHolder(itemBinding.getRoot()) {

        /**
         * Sets up the add-to-cart button row. It loads the stored cart quantity into the product,
         * draws the counter and button label, and wires the plus, minus and button clicks. Any
         * exception is logged and the row keeps its partial state.
         */
        fun bindCartControls(context: Context?, currentProduct: Product, onUpdate: () -> Unit) {
            try {
                // productQty is the quantity already stored in the cart. The click listeners below
                // capture this value from bind time, and updateCartButton compares the counter
                // against it.
                val productQty = CacheCleaner.getCartQuantity(currentProduct, MyApplicationKt.session.userId)
                currentProduct.setQuantity(productQty)
                // allowReset = true makes a product with nothing in the cart show 1 as its
                // starting count.
                updateQuantityText(currentProduct, true)
                updateCartButton(productQty, currentProduct)
                context?.let { // Drawable for AddButton
                    val gradientDrawable =
                        ContextCompat.getDrawable(it, R.drawable.rounded_quantity_border) as GradientDrawable
                    gradientDrawable.setStroke(2, Color.parseColor(AppConstants.BUY_BUTTON_COLOR))
                    itemBinding.addBtnCardView.background = gradientDrawable
                }

                itemBinding.addBtnPlusiv.setOnClickListener {
                    onIncrementClick(
                        currentProduct,
                        this,
                        productQty,
                        context
                    )
                }
                itemBinding.addToCartBtn.setOnClickListener {
                    onCartButtonClick(
                        context,
                        this,
                        currentProduct,
                        onUpdate,
                        this@ProductListAdapter
                    )
                }
                itemBinding.addBtnMinusiv.setOnClickListener { v: View? ->
                    onDecrementClick(
                        currentProduct,
                        this,
                        productQty
                    )
                }
                // Tints the plus and minus icons with the buy-button colour. Color.parseColor
                // throws on a malformed string, which the catch below absorbs.
                DrawableCompat.setTint(
                    itemBinding.addBtnPlusiv.drawable,
                    Color.parseColor(AppConstants.BUY_BUTTON_COLOR)
                )
                DrawableCompat.setTint(
                    itemBinding.addBtnMinusiv.drawable,
                    Color.parseColor(AppConstants.BUY_BUTTON_COLOR)
                )
            } catch (e: Exception) {
                MyApplicationKt.logException(e, false)
                e.printStackTrace()
            }
        }

        /**
         * Shows the product's pending quantity. When allowReset is true, a quantity of zero or
         * less is first raised to 1. The decrement path passes false so the counter can reach 0.
         */
        private fun updateQuantityText(product: Product, allowReset: Boolean) {
            try {
                if (product.getQuantity() > 0) {
                    itemBinding.tvQuantity.text = product.getQuantity().toString()
                } else {
                    if (allowReset) product.setQuantity(1)
                    itemBinding.tvQuantity.text = product.getQuantity().toString()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Chooses the button label, tint and enabled state from the product and the counter.
         * Options or more than one variant give choose options. No stock gives a disabled
         * out-of-stock label. Nothing in the cart gives add to cart. A counter equal to the cart
         * quantity gives a disabled in-cart label. A counter of 0 gives remove. Any other counter
         * gives update.
         */
        private fun updateCartButton(productQty: Int, product: Product) {
            try {
                var drawable: Drawable? = null
                val context = this@ProductListAdapter.context
                if (context != null) drawable = ContextCompat.getDrawable(
                    context,
                    R.drawable.sign_in_button
                ) // Drawable for Add to cart button
                // Products that need a choice cannot be added from the list, so the quantity card
                // is made invisible (its space is kept).
                if (product.isHasOptions || product.variants != null && product.variants.size > 1) {
                    itemBinding.addToCartBtn.text =
                        TranslationUtils.fetchTranslation(
                            ProductTextKeys.chooseOptionsText(),
                            context!!.getString(R.string.choose_options)
                        )
                    drawable?.colorFilter =
                        PorterDuffColorFilter(
                            Color.parseColor(AppConstants.BUY_BUTTON_COLOR),
                            PorterDuff.Mode.SRC_IN
                        )
                    itemBinding.addToCartBtn.background = drawable
                    itemBinding.addToCartBtn.alpha = 1f
                    itemBinding.addToCartBtn.isClickable = true
                    itemBinding.addToCartBtn.isEnabled = true
                    itemBinding.addBtnCardView.visibility = View.INVISIBLE
                } else {
                    itemBinding.addBtnCardView.visibility = View.VISIBLE
                    if (product.availableQuantity.toInt() > 0) {
                        if (productQty > 0) {
                            val currentQtyText = itemBinding.tvQuantity.text.toString()
                            // Compares the stored cart quantity with the number on screen. If the
                            // cart holds 2 and the user has pressed plus once, the counter reads 3
                            // and the label becomes update cart. A counter that does not parse as
                            // an integer throws, and the catch below leaves the button as it was.
                            if (productQty == currentQtyText.trim { it <= ' ' }.toInt()) {
                                itemBinding.addToCartBtn.text =
                                    TranslationUtils.fetchTranslation(
                                        ProductTextKeys.inCartText(),
                                        context!!.getString(R.string.in_cart)
                                    )
                                drawable?.colorFilter =
                                    PorterDuffColorFilter(Color.GRAY, PorterDuff.Mode.SRC_IN)
                                itemBinding.addToCartBtn.background = drawable
                                itemBinding.addToCartBtn.alpha = 0.5f
                                itemBinding.addToCartBtn.isClickable = false
                                itemBinding.addToCartBtn.isEnabled = false
                            } else {
                                // A counter of 0 means the user stepped the quantity down to
                                // nothing, so the button offers removal instead of an update.
                                if (currentQtyText.trim { it <= ' ' }.toInt() == 0) itemBinding.addToCartBtn.text =
                                    TranslationUtils.fetchTranslation(
                                        ProductTextKeys.removeCartText(),
                                        context!!.getString(R.string.remove_cart)
                                    ) else itemBinding.addToCartBtn.text =
                                    TranslationUtils.fetchTranslation(
                                        ProductTextKeys.updateCartText(),
                                        context!!.getString(R.string.upate_cart)
                                    )
                                drawable?.colorFilter =
                                    PorterDuffColorFilter(
                                        Color.parseColor(AppConstants.BUY_BUTTON_COLOR),
                                        PorterDuff.Mode.SRC_IN
                                    )
                                itemBinding.addToCartBtn.background = drawable
                                itemBinding.addToCartBtn.alpha = 1f
                                itemBinding.addToCartBtn.isClickable = true
                                itemBinding.addToCartBtn.isEnabled = true
                            }
                        } else {
                            itemBinding.addToCartBtn.text =
                                TranslationUtils.fetchTranslation(
                                    ProductTextKeys.addToCartText(),
                                    context!!.getString(R.string.add_to_cart)
                                )
                            drawable?.colorFilter =
                                PorterDuffColorFilter(
                                    Color.parseColor(AppConstants.BUY_BUTTON_COLOR),
                                    PorterDuff.Mode.SRC_IN
                                )
                            itemBinding.addToCartBtn.background = drawable
                            itemBinding.addToCartBtn.alpha = 1f
                            itemBinding.addToCartBtn.isClickable = true
                            itemBinding.addToCartBtn.isEnabled = true
                        }
                    } else {
                        itemBinding.addToCartBtn.text =
                            TranslationUtils.fetchTranslation(
                                ProductTextKeys.outOfStockText(),
                                context!!.getString(R.string.out_of_stock_text)
                            )
                        drawable?.colorFilter =
                            PorterDuffColorFilter(Color.GRAY, PorterDuff.Mode.SRC_IN)
                        itemBinding.addToCartBtn.background = drawable
                        itemBinding.addToCartBtn.alpha = 0.5f
                        itemBinding.addToCartBtn.isClickable = false
                        itemBinding.addToCartBtn.isEnabled = false
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Shows or hides the price block, and the secondary retail price when prices are stacked
         * vertically. INVISIBLE keeps the row height stable. The alternate discount keeps its
         * space only when secondary discounts are configured.
         */
        private fun setPriceSectionVisible(visible: Boolean) {
            if (visible) {
                itemBinding.priceLayout.visibility = View.VISIBLE
                if (verticalPriceDisplay) itemBinding.tvSecondaryRetailPrice.visibility =
                    View.VISIBLE
            } else {
                itemBinding.priceLayout.visibility = View.INVISIBLE
                if (verticalPriceDisplay) itemBinding.tvSecondaryRetailPrice.visibility =
                    View.INVISIBLE
                itemBinding.tvAlternateDiscount.visibility =
                    if (!showSecondaryDiscount) View.GONE else View.INVISIBLE
            }
        }

        /**
         * Chooses the minus icon for the expanded quantity control: a delete icon at exactly 1,
         * because the next tap removes the item, and a minus icon otherwise. At 0 it collapses the
         * control back to the add trigger.
         */
        private fun updateQuantityIcons(context: Context?, product: Product) {
            if (product.quantity == null || product.quantity != 0) {
                if (product.quantity == null || product.quantity != 1) {
                    if (context != null) itemBinding.ivMinusBtn.setImageDrawable(
                        AppCompatResources.getDrawable(context, R.drawable.ic_remove_circle_outline)
                    )
                    DrawableCompat.setTint(
                        itemBinding.ivMinusBtn.drawable,
                        Color.parseColor(AppConstants.BUY_BUTTON_COLOR)
                    )
                } else {
                    if (context != null) itemBinding.ivMinusBtn.setImageDrawable(
                        AppCompatResources.getDrawable(context, R.drawable.ic_delete)
                    )
                    DrawableCompat.setTint(
                        itemBinding.ivMinusBtn.drawable,
                        Color.parseColor(AppConstants.BUY_BUTTON_COLOR)
                    )
                }
            } else {
                setAddingState(false)
                setQuantityVisibility(product.quantity)
            }
        }

        /**
         * Any positive quantity shows the plus-style trigger. Zero or less shows the add button
         * instead.
         */
        private fun setQuantityVisibility(productQty: Int) {
            itemBinding.ivQuantityTriggerPlusButton.visibility =
                if (productQty > 0) View.VISIBLE else View.GONE
            itemView.findViewById<View>(R.id.quantityTriggerAddButton).visibility =
                if (productQty > 0) View.GONE else View.VISIBLE
        }

        /**
         * Hides both cart entry points, the add button row and the quantity trigger. It is used
         * when a contact-for-price widget takes over the row.
         */
        private fun hideBadges() {
            itemBinding.rlAddBtnParent.visibility = View.GONE
            itemBinding.flQuantityTriggerLayout.visibility = View.GONE
        }

        /**
         * Plays a 250 ms zoom-out and swaps the icon in onAnimationEnd, then plays a 250 ms
         * zoom-in, so the new heart appears about half a second after the tap.
         */
        private fun animateWishButton(context: Context?, view: ImageView, iconRes: Int) {
            // Start the fade animation first
            val animationZoomFadeOut =
                AnimationUtils.loadAnimation(context, R.anim.zoom_out)
            val animationZoomFadeIn = AnimationUtils.loadAnimation(context, R.anim.blynk_zoom_in)

            animationZoomFadeIn.duration = 250
            animationZoomFadeOut.duration = 250

            animationZoomFadeOut.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation?) {
                }

                override fun onAnimationEnd(animation: Animation?) {
                    // Change the icon after the fade animation ends
                    view.setImageResource(iconRes)
                    view.startAnimation(animationZoomFadeIn)
                }

                override fun onAnimationRepeat(animation: Animation?) {
                }
            })

            view.startAnimation(animationZoomFadeOut)

        }

        /**
         * A product with no options list counts as ready. It is not ready when any option that is
         * not optional still has no selected value. An empty list also returns true.
         */
        private fun areOptionsSelected(selectedProduct: Product): Boolean {
            val options = selectedProduct.options ?: return true
            for (option in options) {
                if (option.selectedOptionValue == null && !option.optional) return false
            }
            return true
        }

        /**
         * The plus button only changes the pending count. The cart store is untouched until the
         * cart button is pressed. incrementQuantity returning false means a quantity limit was
         * reached, and a toast is shown.
         */
        private fun onIncrementClick(currentProduct: Product, holder: ProductViewHolder, productQty: Int, context: Context?) {
            try {
                if (currentProduct.incrementQuantity()) {
                    holder.updateQuantityText(currentProduct, true)
                    holder.updateCartButton(productQty, currentProduct)
                } else if (context != null) {
                    AppUtils.showToast(
                        context, TranslationUtils.fetchTranslation(
                            ProductTextKeys.toastProductQuantityLimitReachedText(),
                            context.getString(R.string.toast_product_quantity_limit_reached)
                        )
                    )
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Decides what the tap does by comparing the button's current label, lower-cased with
         * Locale.ROOT, to the translated remove and choose-options texts. Any other label is
         * treated as add or update. It needs a non-null context, and an exception from the
         * context!! lookup is caught below.
         */
        private fun onCartButtonClick(context: Context?, holder: ProductViewHolder, currentProduct: Product, onUpdate: () -> Unit, adapter: ProductListAdapter) {
            try {
                val removeCartText = TranslationUtils.fetchTranslation(ProductTextKeys.removeCartText(), context!!.getString(R.string.remove_cart))
                val chooseOptionsText = TranslationUtils.fetchTranslation(ProductTextKeys.chooseOptionsText(), context.getString(R.string.choose_options))
                val buttonText = holder.itemBinding.addToCartBtn.text.toString().lowercase(Locale.ROOT)

                if (buttonText == removeCartText.lowercase(Locale.ROOT)) {
                    // With the counter at zero or below the product leaves the cart. Otherwise the
                    // stored quantity is written, the call goes through updateCartQuantity, and a
                    // toast reports the quantity.
                    if (currentProduct.getQuantity() <= 0) {
                        holder.removeFromCart(context, currentProduct)
                        AppUtils.showToast(
                            context,
                            TranslationUtils.fetchTranslation(
                                ProductTextKeys.toastCartProductRemovedText(),
                                context.getString(R.string.toast_cart_product_removed)
                            )
                        )
                        onUpdate.invoke()
                    } else {
                        CacheCleaner.updateQuantity(currentProduct)
                        holder.updateCartQuantity(context, currentProduct, true, false) { onUpdate.invoke() }
                        val translated = TranslationUtils.fetchTranslation(
                            ProductTextKeys.toastCartQuantityMessageText(),
                            context.getString(R.string.toast_cart_quantity_message)
                        )
                        // The {{quantity}} placeholder in the translated message is replaced with
                        // the product's current quantity, for example "{{quantity}} in cart"
                        // becomes "3 in cart".
                        val message = translated.replace("{{quantity}}", currentProduct.quantity.toString())
                        AppUtils.showToast(context, message)
                    }
                } else if (buttonText == chooseOptionsText.lowercase(Locale.ROOT)) {
                    // Choose options does not touch the cart. It hands the product to the same
                    // callback as a row tap.
                    adapter.onItemClick(currentProduct)
                } else {
                    // A positive counter is added as shown. At zero, one unit is added first,
                    // unless incrementQuantity reports the limit.
                    if (currentProduct.quantity > 0) {
                        holder.addToCart(currentProduct)
                    } else if (currentProduct.incrementQuantity()) {
                        holder.addToCart(currentProduct)
                    } else {
                        AppUtils.showToast(
                            context,
                            TranslationUtils.fetchTranslation(
                                ProductTextKeys.toastProductQuantityLimitReachedText(),
                                context.getString(R.string.toast_product_quantity_limit_reached)
                            )
                        )
                    }
                    // The row is rebound after every add or update attempt, including one that
                    // only showed the limit toast.
                    onUpdate.invoke()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Lowers the pending count but never below zero. The button is recomputed even when
         * nothing changed, against the cart quantity captured at bind time.
         */
        private fun onDecrementClick(currentProduct: Product, holder: ProductViewHolder, productQty: Int) {
            if (currentProduct.quantity > 0) {
                currentProduct.decrementQuantity()
                holder.updateQuantityText(currentProduct, false)
            }
            holder.updateCartButton(productQty, currentProduct)
        }

        /**
         * Shared by the quantity card and the plus and minus icons. add = false hands off to
         * decrementCart. With add = true, a card tap (withCallback) on a product already in the
         * cart only opens the quantity control. Otherwise one unit is added when the required
         * options are chosen. onDone runs only for card taps that actually added a unit.
         */
        private fun updateCartQuantity(context: Context?, product: Product, add: Boolean, withCallback: Boolean, onDone: () -> Unit) {
            if (context == null) return

            if (add) {
                if (CacheCleaner.isInCart(product) && withCallback) {
                    // Marking the product as selected makes bindQuantityControls draw this row
                    // expanded when it is next bound.
                    selectedProductId = product.productID
                    setAddingState(true)
                } else if (areOptionsSelected(product)) {
                    if (product.incrementQuantity()) {
                        addCartFeedback(context, product)
                        selectedProductId = product.productID
                        setAddingState(true)
                        if (withCallback) onDone.invoke()
                    } else {
                        AppUtils.showToast(
                            context, TranslationUtils.fetchTranslation(
                                ProductTextKeys.toastProductQuantityLimitReachedText(),
                                context.getString(R.string.toast_product_quantity_limit_reached)
                            )
                        )
                    }
                }
            } else {
                decrementCart(context, product)
            }
        }

        /**
         * Does nothing without a context or while required options are unchosen. Otherwise it
         * drops the product from the cart store, refreshes the binding, records analytics, updates
         * the badge and resets the quantity icons.
         */
        private fun removeFromCart(context: Context?, product: Product) {
            if (context == null || !areOptionsSelected(product)) return
            CacheCleaner.removeFromCart(product)
            // invalidateAll makes the data binding re-evaluate all of its expressions on the next
            // frame.
            itemBinding.invalidateAll()
            AnalyticsTracker.trackCartRemove(product)
            AnalyticsTracker.refreshCartCount(context)
            AppUtils.showToast(
                context,
                TranslationUtils.fetchTranslation(
                    ProductTextKeys.toastCartProductRemovedText(),
                    context.getString(R.string.toast_cart_product_removed)
                )
            )
            updateCartBadge(context)
            updateQuantityIcons(context, product)
        }

        /**
         * Applies plus/minus constraints depending on layout preference.
         */
        private fun applyPlusMinusConstraints() {
            // The constraint set is cloned from the current layout, so constraints from an earlier
            // bind of a recycled view carry over unless they are cleared here.
            val constraintSet = ConstraintSet()
            constraintSet.clone(itemBinding.parent)
            constraintSet.clear(itemBinding.flQuantityTriggerLayout.id, ConstraintSet.BOTTOM)

            // Three placements, checked in this order: under the image with the details pushed
            // below, at the image top, or at the bottom of the card.
            if (AppConfig.showPlusMinusAtImageBottom) {
                constraintSet.clear(itemBinding.llProductDetails.id, ConstraintSet.TOP)
                constraintSet.clear(itemBinding.flQuantityTriggerLayout.id, ConstraintSet.TOP)
                constraintSet.connect(itemBinding.flQuantityTriggerLayout.id, ConstraintSet.BOTTOM, itemBinding.productImage.id, ConstraintSet.BOTTOM)
                constraintSet.connect(itemBinding.llProductDetails.id, ConstraintSet.TOP, itemBinding.flQuantityTriggerLayout.id, ConstraintSet.BOTTOM)
            } else if (AppConfig.plus_minus_at_top) {
                constraintSet.connect(itemBinding.flQuantityTriggerLayout.id, ConstraintSet.TOP, itemBinding.productImage.id, ConstraintSet.TOP)
            } else {
                constraintSet.connect(itemBinding.flQuantityTriggerLayout.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
            }

            constraintSet.applyTo(itemBinding.parent)
        }

        /**
         * The adding state dims the details to half opacity and swaps the collapsed trigger for
         * the expanded quantity manipulator. bindQuantityControls repeats the same three
         * assignments for the selected row.
         */
        private fun setAddingState(adding: Boolean) {
            itemBinding.llProductDetails.alpha = if (adding) 0.5f else 1f
            itemBinding.lLQuantityManipulator.visibility = if (adding) View.VISIBLE else View.GONE
            itemBinding.flPlusMinusTrigger.visibility = if (adding) View.GONE else View.VISIBLE
        }

        /**
         * Removes one unit only when the required options are chosen and decrementQuantity
         * succeeds. Reaching 0 takes the product out of the cart store, and any other count writes
         * the new quantity. Both branches mark the row selected so it stays expanded.
         */
        private fun decrementCart(context: Context?, product: Product) {
            if (context == null) return

            if (areOptionsSelected(product) && product.decrementQuantity()) {
                when {
                    product.getQuantity() == 0 -> {
                        selectedProductId = product.productID
                        CacheCleaner.removeFromCart(product)
                        itemBinding.invalidateAll()
                        AnalyticsTracker.trackCartRemove(product)
                        AnalyticsTracker.refreshCartCount(context)
                        AppUtils.showToast(
                            context, TranslationUtils.fetchTranslation(
                                ProductTextKeys.toastCartProductRemovedText(),
                                context.getString(R.string.toast_cart_product_removed)
                            )
                        )
                    }
                    product.getQuantity() != 0 -> {
                        selectedProductId = product.productID
                        CacheCleaner.updateQuantity(product)
                        itemBinding.invalidateAll()
                        val message = TranslationUtils.fetchTranslation(
                            ProductTextKeys.toastCartQuantityMessageText(),
                            context.getString(R.string.toast_cart_quantity_message)
                        ).replace(
                            "{{quantity}}",
                            product.quantity.toString()
                        )
                        AppUtils.showToast(context, message)
                    }
                }
                updateCartBadge(context)
                updateQuantityIcons(context, product)
            }
        }

        /**
         * Used by the cart button. It writes the product into the cart store as an update or a new
         * entry, refreshes the counter, icons and badge, records analytics and asks the adapter to
         * rebind this position. It does nothing while required options are unchosen.
         */
        private fun addToCart(product: Product) {
            try {
                if (areOptionsSelected(product)) {
                    if (CacheCleaner.isInCart(product)) {
                        val added = CacheCleaner.updateQuantity(product)
                        // When updateQuantity returns false, the only feedback is the cart-limit
                        // toast, and only when that restriction is enabled and applies to this
                        // product.
                        if (added) {
                            AppUtils.showToast(
                                context!!,
                                TranslationUtils.fetchTranslation(ProductTextKeys.toastCartQuantityMessageText(), context!!.getString(R.string.toast_cart_quantity_message))
                                    .replace("{{quantity}}", product.quantity.toString())
                            )
                        } else {
                            try {
                                if (AppConfig.restrictCartLimitEnabled && CacheCleaner.isCartLimitRestricted(product)) context?.let {
                                    AppUtils.showToast(
                                        it, TranslationUtils.fetchTranslation(
                                            ProductTextKeys.toastCartQuantityLimitRestrictedText(),
                                            it.getString(R.string.toast_cart_quantity_limit_restricted)
                                        )
                                    )
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    } else {
                        if (CacheCleaner.addToCart(product, MyApplicationKt.session.userId, context)) {
                            context?.let {
                                AppUtils.showToast(
                                    it, TranslationUtils.fetchTranslation(
                                        ProductTextKeys.toastCartProductAddedText(),
                                        it.getString(R.string.toast_cart_product_added)
                                    )
                                )
                            }
                        }
                    }
                    updateQuantityText(product, true)
                    updateQuantityIcons(context, product)
                    updateCartBadge(context)
                    AnalyticsTracker.trackCartAdd(product)
                    // bindingAdapter is null when the holder is no longer attached to an adapter,
                    // and the safe call then skips the refresh.
                    bindingAdapter?.notifyItemChanged(bindingAdapterPosition)

                }
            } catch (ex: Exception) {
                MyApplicationKt.logException(ex, false)
                ex.printStackTrace()
            }
        }

        /**
         * Writes the incremented product into the cart store, updating an existing entry or adding
         * a new one, and shows the matching toast. Icons, badge and analytics are refreshed even
         * when the add call returns false.
         */
        private fun addCartFeedback(context: Context?, product: Product) {
            if (context == null) return
            val message: String

            if (CacheCleaner.isInCart(product)) {
                CacheCleaner.updateQuantity(product)
                message = TranslationUtils.fetchTranslation(
                    ProductTextKeys.toastCartQuantityMessageText(),
                    context.getString(R.string.toast_cart_quantity_message)
                ).replace(
                    "{{quantity}}",
                    product.quantity.toString()
                )
                AppUtils.showToast(context, message)
                itemBinding.invalidateAll()
            } else {
                if (CacheCleaner.addToCart(product, MyApplicationKt.session.userId, context)) {
                    AppUtils.showToast(
                        context, TranslationUtils.fetchTranslation(
                            ProductTextKeys.toastCartProductAddedText(),
                            context.getString(R.string.toast_cart_product_added)
                        )
                    )
                    itemBinding.invalidateAll()
                }
            }
            updateQuantityIcons(context, product)
            updateCartBadge(context)
            AnalyticsTracker.trackCartAdd(product)
        }

        /**
         * With variant popups enabled the card tap goes to the adapter's variant callback.
         * Otherwise it is a cart add that opens the quantity control when the product is already
         * in the cart.
         */
        private fun onCardClick(adapter: ProductListAdapter, product: Product, holder: ProductViewHolder, context: Context?, onUpdate: () -> Unit) {
            if (AppConfig.variantsAsPopupEnabled) {
                adapter.onVariantBottomClick(product)
            } else {
                holder.updateCartQuantity(context, product, true, true) { onUpdate.invoke() }
            }
        }

        /**
         * An empty configured tag turns this check off. Otherwise a product whose tags contain it
         * loses both the quantity trigger and the add button.
         */
        fun hideBuyButtonIfTagged(selectedProduct: Product, holder: ProductWidgetBinding) {
            try {
                if (AppConstants.HIDE_BUY_BUTTON_TAG.length > 0 && selectedProduct.tags.contains(
                        AppConstants.HIDE_BUY_BUTTON_TAG
                    )
                ) {
                    holder.flPlusMinusTrigger.visibility = View.GONE
                    holder.rlAddBtnParent.visibility = View.GONE
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * The context must be an Activity. The cast throws otherwise, including for a null
         * context, and callers without their own catch pass that exception up.
         */
        private fun updateCartBadge(context: Context?) {
            UiUtils.updateCartBadge(context, context as Activity)
        }


        private fun onAddClick(holder: ProductViewHolder, context: Context?, product: Product, onUpdate: () -> Unit) {
            holder.updateCartQuantity(context, product, true, false) {
                onUpdate.invoke()
            }
        }

        private fun onRemoveClick(holder: ProductViewHolder, context: Context?, product: Product, onUpdate: () -> Unit) {
            holder.updateCartQuantity(context, product, false, false) {
                onUpdate.invoke()
            }
        }

        /**
         * Clears option titles that only name a default variant. Four exact spellings are matched,
         * plus the configured default variant when hiding it is enabled, so no "Default Title"
         * label is printed under the name.
         */
        fun normalizeOptionTitle(product: Product) {
            if ("Default Title" == product.getOptionTitle() || "Default" == product.getOptionTitle() || "default title" == product.getOptionTitle() || "default" == product.getOptionTitle()) {
                product.setOptionTitle(AppConstants.EMPTY_STRING)
            }
            if (AppConfig.hideDefaultVariantEnabled) if (product.getOptionTitle() == AppConfig.default_variant) {
                product.setOptionTitle(
                    AppConstants.EMPTY_STRING
                )
            }
        }

        /**
         * Only applies when borders are enabled. The dp value is converted once and used for all
         * four sides. The grid border drawable replaces any background set earlier in the bind.
         */
        fun applyGridBorder(context: Context?, padding: Int) {
            if (borderEnabled && context != null) {
                val bottomPadding = UiUtils.dpToPx(padding.toDouble()).toInt()
                itemBinding.parent.background =
                    ContextCompat.getDrawable(context, R.drawable.grid_border_line)
                itemBinding.parent
                    .setPadding(bottomPadding, bottomPadding, bottomPadding, bottomPadding)
            }
        }

        /**
         * Replaces the product's option title with the one stored for this product and user, when
         * one exists. Exceptions from the store lookup are swallowed.
         */
        fun updateProductOptionTitle(product: Product) {
            try {
                val optionTitle: String
                optionTitle =
                    CacheCleaner.getStoredOptionTitle(product.productID, MyApplicationKt.session.userId)

                if (optionTitle.isNotEmpty()) {
                    product.setOptionTitle(optionTitle)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * The same centre-or-start choice goes to each text view. The price row uses gravity
         * because it is a layout, not a text view.
         */
        fun applyTextAlignment(center: Boolean) {
            itemBinding.tvProductName.textAlignment =
                if (center) View.TEXT_ALIGNMENT_CENTER else View.TEXT_ALIGNMENT_TEXT_START
            itemBinding.vendorText.textAlignment =
                if (center) View.TEXT_ALIGNMENT_CENTER else View.TEXT_ALIGNMENT_TEXT_START
            itemBinding.tvSubtitle.textAlignment =
                if (center) View.TEXT_ALIGNMENT_CENTER else View.TEXT_ALIGNMENT_TEXT_START
            itemBinding.tvSelectedOptionTitle.textAlignment =
                if (center) View.TEXT_ALIGNMENT_CENTER else View.TEXT_ALIGNMENT_TEXT_START
            itemBinding.tvDiscountPercentage.textAlignment =
                if (center) View.TEXT_ALIGNMENT_CENTER else View.TEXT_ALIGNMENT_TEXT_START
            itemBinding.tvSecondaryRetailPrice.textAlignment =
                if (!center) View.TEXT_ALIGNMENT_TEXT_START else View.TEXT_ALIGNMENT_CENTER
            itemBinding.priceLayout.gravity =
                if (center) Gravity.CENTER else Gravity.START
        }

        fun applyTypefaces() {
            itemBinding.tvProductName.setTypeface(AppConstants.TYPEFACE_DEFAULT)
            itemBinding.tvRetailPrice.setTypeface(AppConstants.TYPEFACE_DEFAULT)
            itemBinding.tvProductName.setTypeface(AppConstants.TYPEFACE_DEFAULT)
            itemBinding.tvSellingPrice.setTypeface(AppConstants.TYPEFACE_BOLD)
            itemBinding.tvSubtitle.setTypeface(AppConstants.TYPEFACE_DEFAULT)
        }

        /**
         * When contact-for-price is enabled and the product carries the contact tag, the widget is
         * bound and shown, prices are hidden and cart entry points removed, and true is returned.
         * Otherwise, with the feature enabled, prices and the quantity trigger are restored,
         * because a recycled row may have had them hidden.
         */
        fun bindContactForPrice(product: Product): Boolean {
            return if (AppConfig.contactForPriceEnabled && AppUtils.hasPriceContactTag(
                    product.tags
                )
            ) {
                context?.let { itemBinding.contactForPriceWidgetId.bind(it, product.getName(), product.getProductID()) }
                setPriceSectionVisible(false)
                hideBadges()
                itemBinding.contactForPriceWidgetId.visibility = View.VISIBLE
                true
            } else {
                if (AppConfig.contactForPriceEnabled) {
                    setPriceSectionVisible(true)
                    itemBinding.flQuantityTriggerLayout.visibility = View.VISIBLE
                    // INVISIBLE keeps the widget's space when showContactForPrice is set, so rows
                    // line up whether or not they show the widget.
                    itemBinding.contactForPriceWidgetId.visibility =
                        if (showContactForPrice) View.INVISIBLE else View.GONE
                }
                false
            }
        }

        /**
         * Disabled gridlines give a plain white card. Enabled gridlines use a rounded drawable in
         * gridlinesColor, but only for a colour ColorUtils2 accepts. Otherwise the view keeps the
         * background it already had.
         */
        fun applyCardBackground(enabled: Boolean) {
            if (!enabled) {
                itemBinding.parent.setBackgroundColor(Color.WHITE)
            } else {
                gridlinesColor?.let {
                    if (ColorUtils2.isValidColor(it)) itemBinding.parent.background =
                        context?.let { context ->
                            RoundedBackgroundDrawable(
                                context, Color.parseColor(gridlinesColor), 2
                            )
                        }
                }
            }
        }

        /**
         * Passes the product to the binding's data variable and also sets the name text directly.
         * Line counts of 1 or less are clamped to a single line.
         */
        fun bindName(product: Product, lines: Int) {
            itemBinding.setProduct(product)
            itemBinding.tvProductName.text = product.name
            if (lines > 1) itemBinding.tvProductName.setLines(lines) else itemBinding.tvProductName.setLines(1)
        }

        /**
         * When shown, the title gets the prefix PER and is upper-cased with the default locale, so
         * "1 kg" becomes "PER1 KG". A null title with show set leaves the view's visibility as it
         * was.
         */
        fun bindOptionTitle(show: Boolean, s: String?, list: ColorStateList?) {
            if (show) {
                s?.let {
                    var optionTitle = s
                    optionTitle = "PER" + optionTitle.uppercase(Locale.getDefault())
                    itemBinding.tvSelectedOptionTitle.visibility = View.VISIBLE
                    itemBinding.tvSelectedOptionTitle.text = optionTitle
                    list?.let { itemBinding.tvSelectedOptionTitle.setTextColor(it) }
                }
            } else {
                itemBinding.tvSelectedOptionTitle.visibility = View.GONE
            }
        }

        /**
         * The overlay appears only when the global flag is on and the product is out of stock. A
         * configured image URL gives a white veil behind the image. Otherwise a black veil sits
         * behind the text. Alpha 128 out of 255 makes either veil about half transparent.
         */
        fun bindOutOfStockOverlay(inStock: Boolean) {
            if (AppConstants.OUT_OF_STOCK_IMAGE && !inStock) {
                itemBinding.clOutofstock.visibility = View.VISIBLE
                if (AppConstants.OUT_OF_STOCK_IMAGE_URL.length > 0) {
                    itemBinding.tvOutOfStock.visibility = View.GONE
                    itemBinding.outOfStockImage.visibility = View.VISIBLE
                    itemBinding.outOfStockImage.loadImage(AppConstants.OUT_OF_STOCK_IMAGE_URL)
                    context?.let {
                        val overlayColor = ColorUtils.setAlphaComponent(
                            ContextCompat.getColor(it, R.color.white), 128
                        )
                        itemBinding.clOutofstock.setBackgroundColor(overlayColor)
                    }
                } else {
                    itemBinding.tvOutOfStock.visibility = View.VISIBLE
                    itemBinding.outOfStockImage.visibility = View.GONE
                    context?.let {
                        val overlayColor = ColorUtils.setAlphaComponent(
                            ContextCompat.getColor(it, R.color.black), 128
                        )
                        itemBinding.clOutofstock.setBackgroundColor(overlayColor)
                    }
                }
            } else {
                itemBinding.clOutofstock.visibility = View.GONE
            }
        }

        /**
         * Sizes the overlay as a percentage of the image width. For example, 40 percent of 317 px
         * is 126 px after integer division. Square overlays use that width for the height too, and
         * others take the same percentage of imageHeight. The position is then applied and the
         * image loaded with Glide.
         */
        fun bindOverlayImage(product: Product, width: Int) {
            val showOverlay = product.overlayImage != null
                    && product.overlayImage.url != null && product.overlayImage.url.length > 0

            if (showOverlay) {
                val scalePercentage = product.overlayImage.scalePercentage
                val width = width * scalePercentage / 100
                itemBinding.ivOverlayImage.getLayoutParams().width = width
                if (product.overlayImage.square) {
                    itemBinding.ivOverlayImage.getLayoutParams().height = width
                } else {
                    itemBinding.ivOverlayImage.getLayoutParams().height =
                        imageHeight * scalePercentage / 100
                }
                val constraintSet = ConstraintSet()
                constraintSet.clone(itemBinding.parent)
                // The rating view's start constraint is cleared here too. bindRating, which runs
                // later in the bind, sets the rating constraints again.
                constraintSet.clear(itemBinding.lLRatingView.id, ConstraintSet.START)
                // Position 1 pins the overlay to the start, 2 to the end, and 3 to both edges,
                // which centres it. Any other value adds no horizontal constraint.
                when (product.overlayImage.position) {
                    1 -> constraintSet.connect(
                        itemBinding.ivOverlayImage.id, ConstraintSet.START,
                        ConstraintSet.PARENT_ID, ConstraintSet.START
                    )

                    2 -> constraintSet.connect(
                        itemBinding.ivOverlayImage.id, ConstraintSet.END,
                        ConstraintSet.PARENT_ID, ConstraintSet.END
                    )

                    3 -> {
                        constraintSet.connect(
                            itemBinding.ivOverlayImage.id, ConstraintSet.START,
                            ConstraintSet.PARENT_ID, ConstraintSet.START
                        )
                        constraintSet.connect(
                            itemBinding.ivOverlayImage.id, ConstraintSet.END,
                            ConstraintSet.PARENT_ID, ConstraintSet.END
                        )
                    }
                }
                constraintSet.applyTo(itemBinding.parent)
                // Glide loads the overlay into a square box of the scaled width. centerInside
                // keeps the whole image visible, and DiskCacheStrategy.ALL caches both the source
                // and the resized result.
                val options = RequestOptions().override(width, width).centerInside()
                    .diskCacheStrategy(
                        DiskCacheStrategy.ALL
                    ).priority(
                        Priority.HIGH
                    ).dontAnimate().dontTransform()
                Glide.with(context!!).load(product.overlayImage.url).transition(
                    DrawableTransitionOptions.withCrossFade()
                ).apply(options).into(itemBinding.ivOverlayImage)
                itemBinding.ivOverlayImage.visibility = View.VISIBLE
            } else {
                itemBinding.ivOverlayImage.visibility = View.GONE
            }
        }

        /**
         * The caller passes showMrp, verticalPriceDisplay, decimalDisabled, showDiscount and
         * showSecondaryDiscount in that order. showSecondary therefore controls the second
         * struck-through retail price row, and decimal is handed unchanged to PriceFormatter.
         */
        fun bindPrices(product: Product, showRetail: Boolean, showSecondary: Boolean, decimal: Boolean, showDiscountFlag: Boolean, showSecondaryFlag: Boolean) {
            itemBinding.tvSellingPrice.text = PriceFormatter.formatPrice(product.sellingPrice, decimal)
            itemBinding.tvSellingPrice.visibility = View.VISIBLE

            // A missing retail price becomes 0, so it falls into the no-discount branch below
            // whenever the selling price is positive.
            if (product.retailPrice == null) product.retailPrice = 0.0f
            // A selling price of zero hides all price and discount text, including the selling
            // price set just above.
            if (product.sellingPrice == 0.0f) {
                itemBinding.tvRetailPrice.visibility = View.GONE
                itemBinding.tvSellingPrice.visibility = View.GONE
                itemBinding.tvDiscountPercentage.visibility = View.GONE
                itemBinding.tvAlternateDiscount.visibility = View.GONE
            } else if (product.retailPrice == product.sellingPrice || product.retailPrice!! < product.sellingPrice!!) {
                itemBinding.tvRetailPrice.visibility = View.GONE
                itemBinding.tvDiscountPercentage.visibility = View.GONE
                itemBinding.tvAlternateDiscount.visibility = View.GONE
                itemBinding.tvSecondaryRetailPrice.visibility = View.GONE
            } else {
                // A non-zero SELLING_PRICE_LABEL is applied as the selling price text size.
                if (AppConstants.SELLING_PRICE_LABEL != 0) {
                    itemBinding.tvSellingPrice.textSize = AppConstants.SELLING_PRICE_LABEL.toFloat()
                }
                if (showRetail) {
                    itemBinding.tvRetailPrice.visibility = View.VISIBLE
                    itemBinding.tvRetailPrice.text = PriceFormatter.formatPrice(product.retailPrice, decimal)
                    itemBinding.tvRetailPrice.paintFlags = itemBinding.tvRetailPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                } else {
                    itemBinding.tvRetailPrice.visibility = View.GONE
                }
                if (showSecondary) {
                    itemBinding.tvSecondaryRetailPrice.text = PriceFormatter.formatPrice(product.retailPrice, decimal)
                    itemBinding.tvSecondaryRetailPrice.paintFlags = itemBinding.tvSecondaryRetailPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                    itemBinding.tvSecondaryRetailPrice.visibility = View.VISIBLE
                } else {
                    itemBinding.tvSecondaryRetailPrice.visibility = View.GONE
                }
                if (showDiscountFlag) {
                    // The discount is the percentage of the retail price saved. Retail 200 and
                    // selling 150 give (200 - 150) / 200 * 100 = 25.
                    val discount = (product.retailPrice!! - product.sellingPrice!!) / product.retailPrice!! * 100
                    itemBinding.tvDiscountPercentage.text = PriceFormatter.formatDiscount(discount)
                    itemBinding.tvDiscountPercentage.setTextColor(Color.parseColor(AppConstants.DISCOUNT_TEXT_COLOR))
                    itemBinding.tvDiscountPercentage.visibility = View.VISIBLE
                } else {
                    itemBinding.tvDiscountPercentage.visibility = View.GONE
                }
                if (showSecondaryFlag) {
                    try {
                        val discount = (product.retailPrice!! - product.sellingPrice!!) / product.retailPrice!! * 100
                        // Five spaces on each side widen the text so the coloured background shows
                        // as a badge around the percentage.
                        val discountText = "     " + PriceFormatter.formatDiscount(discount) + "     "
                        itemBinding.tvAlternateDiscount.visibility = View.VISIBLE
                        itemBinding.tvAlternateDiscount.text = discountText
                        // The background is coloured according to its drawable class. A background
                        // of any other type keeps its own colour.
                        val background = itemBinding.tvAlternateDiscount.findViewById<FontTextView>(R.id.tvAlternateDiscount).background
                        if (background is ShapeDrawable) {
                            background.paint.color = Color.parseColor(AppConstants.DISCOUNT_TEXT_COLOR)
                        } else if (background is GradientDrawable) {
                            background.setColor(Color.parseColor(AppConstants.DISCOUNT_TEXT_COLOR))
                        } else if (background is ColorDrawable) {
                            background.color = Color.parseColor(AppConstants.DISCOUNT_TEXT_COLOR)
                        }
                    } catch (e: Exception) {
                        MyApplicationKt.logException(e, false)
                        e.printStackTrace()
                    }
                } else {
                    itemBinding.tvAlternateDiscount.findViewById<FontTextView>(R.id.tvAlternateDiscount).visibility = View.GONE
                }
            }
        }

        /**
         * Sets the image size, scale type and padding, then loads the URL through the binding's
         * image view helpers. Wide rows keep the layout's own height. A non-positive height falls
         * back to WRAP_CONTENT.
         */
        fun bindProductImage(url: String?, drawable: Drawable?, ratio: Double, width: Int, height: Int) {
            if (!wide) {
                if (height > 0) {
                    itemBinding.productImage.getLayoutParams().height = height
                } else {
                    itemBinding.productImage.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT
                }
            }
            if (AppConstants.PRODUCT_IMG_ASPECT_FILL) {
                itemBinding.productImage.scaleType = ImageView.ScaleType.CENTER_CROP
            } else {
                itemBinding.productImage.scaleType = ImageView.ScaleType.FIT_CENTER
            }

            var padding = UiUtils.dpToPx(5.0).toInt()
            if (removeImagePadding) {
                padding = 0
            }
            itemBinding.productImage.setPadding(padding, padding, padding, padding)
            if (url != null && url.length > 0) {
                // A ratio of 0 loads at a fixed width by height. Any other ratio goes to the
                // aspect-ratio loader, which receives the ratio as a float.
                if (ratio == 0.0) {
                    val options = RequestOptions().centerInside().override(width, height)
                        .placeholder(drawable).diskCacheStrategy(DiskCacheStrategy.ALL)
                        .priority(
                            Priority.HIGH
                        ).dontAnimate().dontTransform()
                    itemBinding.productImage.loadImage(url, options)
                } else {
                    val options = RequestOptions().centerInside().placeholder(drawable)
                        .diskCacheStrategy(DiskCacheStrategy.ALL).priority(
                            Priority.HIGH
                        ).dontAnimate().dontTransform()
                    itemBinding.productImage.loadImageWithAspectRatio(url, options, true, ratio.toFloat())
                }
            } else {
                // Clearing the view's Glide request stops an earlier load for a recycled row from
                // landing after the placeholder is set.
                Glide.with(itemBinding.productImage).clear(itemBinding.productImage)
                itemBinding.productImage.setImageDrawable(drawable)
            }
        }

        /**
         * When enabled, it tints the quantity card and icons, loads the stored cart quantity into
         * the product, draws the row collapsed or expanded according to selectedProductId, wires
         * the card, plus and minus taps, and positions the control. When disabled, the whole
         * plus/minus layout is hidden.
         */
        fun bindQuantityControls(showPlusMinus: Boolean, context: Context?, product: Product, onUpdate: () -> Unit) {
            if (showPlusMinus) {
                if (AppConstants.BUY_BUTTON_COLOR != null) {
                    itemBinding.cvQuantityTrigger.setCardBackgroundColor(
                        Color.parseColor(AppConstants.BUY_BUTTON_COLOR)
                    )
                    DrawableCompat.setTint(
                        itemBinding.ivPlusBtn.drawable,
                        Color.parseColor(AppConstants.BUY_BUTTON_COLOR)
                    )
                    DrawableCompat.setTint(
                        itemBinding.ivMinusBtn.drawable,
                        Color.parseColor(AppConstants.BUY_BUTTON_COLOR)
                    )
                }
                // The stored cart quantity replaces the product's pending quantity, so the row
                // always starts from the cart store on bind.
                val productQty = CacheCleaner.getCartQuantity(product, MyApplicationKt.session.userId)
                    .also { product.quantity = it }

                productQty?.let { setQuantityVisibility(it) }

                // Only the row whose product id matches selectedProductId shows the dimmed details
                // and the expanded manipulator, and only that row gets its minus icon refreshed.
                val selected = selectedProductId == product.productID
                itemBinding.llProductDetails.alpha = if (selected) 0.5f else 1.0f
                itemBinding.lLQuantityManipulator.visibility = if (selected) View.VISIBLE else View.GONE
                itemBinding.flPlusMinusTrigger.visibility = if (selected) View.GONE else View.VISIBLE
                if (selected) updateQuantityIcons(context, product)

                itemBinding.cvQuantityTrigger.setOnClickListener { onCardClick(this@ProductListAdapter, product, this@ProductViewHolder, context, onUpdate) }
                itemBinding.ivPlusBtn.setOnClickListener { onAddClick(this@ProductViewHolder, context, product, onUpdate) }
                itemBinding.ivMinusBtn.setOnClickListener { onRemoveClick(this@ProductViewHolder, context, product, onUpdate) }

                applyPlusMinusConstraints()
                itemBinding.rlPlusMinusLayout.visibility = View.VISIBLE
            } else {
                itemBinding.rlPlusMinusLayout.visibility = View.GONE
            }
        }

        /**
         * The rating badge needs both a positive review count and a positive star rating.
         * Otherwise it is hidden. The badge is tinted light grey and pinned to the image bottom,
         * centred, right or left according to AppConfig.showRatingsPostion.
         */
        fun bindRating(product: Product) {
            try {
                if (product.reviewCount != null && product.reviewCount > 0 && product.starRating != null && product.starRating > 0.0) {
                    itemView.findViewById<FontTextView>(R.id.tvTotalReviewCount).text = product.reviewCount.toString()
                    itemView.findViewById<FontTextView>(R.id.tvRatingCount).text = product.starRating.toString()

                    context?.let {
                        val color = ContextCompat.getColor(it, R.color.very_light_grey)
                        itemView.findViewById<LinearLayoutCompat>(R.id.lLRatingView).background.colorFilter = AppUtils.createTintFilter(color)
                    }

                    val constraintSet = ConstraintSet()
                    constraintSet.clone(itemBinding.parent)
                    constraintSet.clear(itemBinding.lLRatingView.id, ConstraintSet.START)
                    // Position names are compared without regard to case. A null or unknown value
                    // falls through to the left-aligned case.
                    if (AppConfig.showRatingsPostion != null && AppConfig.showRatingsPostion.equals(AppConstants.ALIGN_CENTER, true)) {
                        constraintSet.connect(itemBinding.lLRatingView.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
                        constraintSet.connect(itemBinding.lLRatingView.id, ConstraintSet.BOTTOM, itemBinding.productImage.id, ConstraintSet.BOTTOM)
                        constraintSet.connect(itemBinding.lLRatingView.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
                    } else if (AppConfig.showRatingsPostion != null && AppConfig.showRatingsPostion.equals(AppConstants.ALIGN_RIGHT, true)) {
                        constraintSet.connect(itemBinding.lLRatingView.id, ConstraintSet.BOTTOM, itemBinding.productImage.id, ConstraintSet.BOTTOM)
                        constraintSet.connect(itemBinding.lLRatingView.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
                    } else {
                        constraintSet.connect(itemBinding.lLRatingView.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
                        constraintSet.connect(itemBinding.lLRatingView.id, ConstraintSet.BOTTOM, itemBinding.productImage.id, ConstraintSet.BOTTOM)
                    }
                    constraintSet.applyTo(itemBinding.parent)

                    itemView.findViewById<LinearLayoutCompat>(R.id.lLRatingView).visibility = View.VISIBLE
                } else {
                    itemView.findViewById<LinearLayoutCompat>(R.id.lLRatingView).visibility = View.GONE
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * With the global lock on, the price block is hidden after every other price step.
         */
        fun hidePriceIfLocked() {
            if (AppConfig.lockedRouteHidePrice) {
                setPriceSectionVisible(false)
            }
        }

        /**
         * The subtitle is parsed as HTML, reduced to plain text and trimmed before display. A null
         * subtitle leaves the view as it was.
         */
        fun bindSubtitle(show: Boolean, s: String?, list: ColorStateList?) {
            if (s != null) {
                if (show) {
                    val subtitle = HtmlCompat.fromHtml(s, HtmlCompat.FROM_HTML_MODE_LEGACY).toString().trim { it <= ' ' }
                    itemBinding.tvSubtitle.text = subtitle
                    list?.let { itemBinding.tvSubtitle.setTextColor(it) }
                    itemBinding.tvSubtitle.visibility = View.VISIBLE
                } else {
                    itemBinding.tvSubtitle.visibility = View.GONE
                }
            }
        }

        /**
         * The vendor is shown in the configured vendor colour. A null vendor leaves the view's
         * visibility unchanged. Color.parseColor throws on a malformed colour string.
         */
        fun bindVendor(show: Boolean, s: String?) {
            if (s != null) {
                if (show) {
                    itemBinding.vendorText.visibility = View.VISIBLE
                    itemBinding.vendorText.text = s
                    itemBinding.vendorText.setTextColor(Color.parseColor(AppConstants.VENDOR_TEXT_COLOR))
                } else {
                    itemBinding.vendorText.visibility = View.GONE
                }
            }
        }

        /**
         * When the wishlist flag is on, the heart shows filled or outlined from the local wishlist
         * store and a tap toggles it. Otherwise the heart area is hidden.
         */
        fun bindWishlistButton(db: DatabaseHelper?, product: Product) {
            if (AppConfig.productWishlistFlagEnabled) {
                if (CacheCleaner.isInWishlist(product.productID, db)) {
                    itemBinding.wishButtonCenter.setImageResource(R.drawable.ic_baseline_favorite_36)
                } else {
                    itemBinding.wishButtonCenter.setImageResource(R.drawable.ic_baseline_favorite_border_36)
                }
                itemBinding.wishlistLayoutCenter.visibility = View.VISIBLE
                itemBinding.wishlistLayoutCenter.setOnClickListener { onWishlistClick(product, db, this@ProductViewHolder, this@ProductListAdapter) }
            } else {
                itemBinding.wishlistLayoutCenter.visibility = View.GONE
            }
        }

        /**
         * Toggles the product in the wishlist. For a signed-in user with the wishlist service
         * enabled, the local store and toast change only in the service's success callback.
         * Otherwise the local store changes immediately. The animation, analytics and the
         * isFavorite flag change right away in both cases.
         */
        private fun onWishlistClick(product: Product, db: DatabaseHelper?, holder: ProductViewHolder, adapter: ProductListAdapter) {
            if (!CacheCleaner.isInWishlist(product.productID, db)) {
                holder.animateWishButton(adapter.context, holder.itemBinding.wishButtonCenter, R.drawable.ic_baseline_favorite_36)
                if (AppConfig.isWishlistEnabled && UserSession.getCurrentUser() != null) {
                    // The failure callback is empty, so a failed add leaves the local store
                    // unchanged even though the heart has already animated to filled.
                    Wishlist.addProduct(product.productID, null, object : Wishlist.WishlistCallback {
                        override fun success() {
                            CacheCleaner.addToWishlist(product, db, adapter.context)
                            UiUtils.showToast(
                                adapter.context, TranslationUtils.fetchTranslation(
                                    WishlistTextKeys.addedToWishlistText(),
                                    adapter.context?.resources?.getString(R.string.item_added_wishlist)
                                )
                            )
                        }

                        override fun failure() {}
                    })
                } else {
                    CacheCleaner.addToWishlist(product, db, adapter.context)
                    UiUtils.showToast(
                        adapter.context, TranslationUtils.fetchTranslation(
                            WishlistTextKeys.addedToWishlistText(),
                            adapter.context?.resources?.getString(R.string.item_added_wishlist)
                        )
                    )
                }
                AnalyticsTracker.trackWishlistAdd(product, adapter.context)
                Analytics2.trackFavorite(adapter.context, product)
                product.isFavorite = true
            } else {
                if (AppConfig.isWishlistEnabled && UserSession.getCurrentUser() != null) {
                    Wishlist.removeProduct(product.getProductID(), null, object : Wishlist.WishlistCallback {
                        override fun success() {
                            CacheCleaner.removeFromWishlist(product, db, adapter.context)
                            UiUtils.showToast(
                                adapter.context, TranslationUtils.fetchTranslation(
                                    WishlistTextKeys.removedFromWishlistText(),
                                    adapter.context?.resources?.getString(R.string.item_removed_wishlist)
                                )
                            )
                            product.isFavorite = false
                            // The success callback sets the outlined icon again after the
                            // animation started below has already switched to it.
                            holder.itemBinding.wishButtonCenter.setImageResource(R.drawable.ic_baseline_favorite_border_36)
                        }

                        override fun failure() {}
                    })
                } else {
                    CacheCleaner.removeFromWishlist(product, db, adapter.context)
                    UiUtils.showToast(
                        adapter.context, TranslationUtils.fetchTranslation(
                            WishlistTextKeys.removedFromWishlistText(),
                            adapter.context?.resources?.getString(R.string.item_removed_wishlist)
                        )
                    )
                }

                AnalyticsTracker.trackWishlistRemove(product, adapter.context)
                product.isFavorite = false
                holder.animateWishButton(adapter.context, holder.itemBinding.wishButtonCenter, R.drawable.ic_baseline_favorite_border_36)
            }
        }
    }

    /**
     * The constructor parameters are copied into the private fields here, after all property
     * initialisers have run.
     */
    init {
        this.onItemClick = onItemClick
        this.onVariantBottomClick = onVariantBottomClick
    }
}
