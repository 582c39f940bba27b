package com.qualaro.robin.kotlin.blynk.blynkliveVideo.blynkAudienceView.fragment

import android.content.DialogInterface
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.util.Base64
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import reservationrequest.CartLineItem
import reservationrequest.CartRequest
import app.adapters.OptionAdapter
import app.adapters.ProductListAdapter
import app.adapters.VariantAdapter
import app.engagement.Wishlist
import factory.ViewModelFactory as CartViewModelFactory
import factory.ViewModelFactory as ProductListViewModelFactory
import factory.ViewModelFactory as ProductViewModelFactory
import app.analytics2.Analytics2
import tracking.LogLevel
import app.zenravan.AnalyticsTracker
import app.zenravan.PriceFormatter
import app.zenravan.TranslationUtils
import app.home.AppUtils
import app.home.DialogHelper
import analytics.AnalyticsHelper
import tracking.TrackingHelper
import labels.BlynkLabels
import labels.ReservationLabels
import storage.CacheCleaner
import storage.DatabaseHelper
import app.resources.ViewIds
import app.viewmodel.AnalyticsViewModel2
import app.viewmodel.CartViewModel
import app.viewmodel.ProductViewModel
import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Glide
import com.foodwalas.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.qualaro.model.AppConfig
import com.qualaro.model.AppConstants
import com.qualaro.model.UserSession
import com.qualaro.robin.kotlin.blynk.blynkliveVideo.blynkReservation.activity.BlynkReservationActivity
import com.qualaro.robin.kotlin.customWidget.CustomTextView
import com.qualaro.robin.kotlin.appMonitor as errorLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject
import variant.Product
import variant.ProductResponseHolder
import variant.VariantItem
import java.util.ArrayList
import java.util.HashMap
import java.util.Locale

/**
 * The constructor carries everything the sheet shows. productsList with currentProductIndex picks
 * the product, isSingleProduct picks the layout, and liveVideoResponse supplies the product list,
 * reservation flag, reservation time and cart id. onProductAddedToCart receives an event type, a
 * product name and a variant title when an item goes into the cart or wishlist. productPrice is
 * only passed on to sheets created from list rows, and isSingleVarient changes what the
 * add-to-cart dialog path reports.
 */
class BlynkProductBottomSheetFragment(
    private var productsList : List<Product?>,
    private var currentProductIndex: Int,
    private var isSingleProduct: Boolean,
    val campaignId: String,
    val channelId: String,
    private var isSingleVarient: Boolean,
    private var productPrice: String,
    private var liveVideoResponse: ProductResponseHolder,
    private var onProductAddedToCart: (eventType: String, productName: String, variantTypes: String) -> Unit,
) : BottomSheetDialogFragment(), LifecycleObserver {
    /**
     * Replaced by observeProduct's result on each updateViews; until the first refresh it is a
     * freshly constructed model Product. The add-to-cart dialog, addToCart, wishlist calls and
     * tracking all read it, so they see the variant of the last refresh.
     */
    var cartItem = com.qualaro.model.Product()
        private set
    /**
     * Either the " / "-joined option values from buildOptionsLabel or, for a variantless product,
     * the first variant's own title. It tells observeProduct which variant to resolve, goes into
     * the cart line item, and once non-empty makes onResume refresh the views.
     */
    private var selectedVariantTitle =        ""
    /** The sheet's product, read when first shown; -1 (the list alone) has none. */
    private val selectedProduct: Product by lazy { productsList[currentProductIndex]!! }
    /**
     * Base64 of a variant's admin GraphQL id; Base64.DEFAULT adds line breaks including a trailing
     * one, and trim strips the ends. addToCart recomputes it from cartItem before building the
     * line item.
     */
    private var encodedVariantId = ""
    /**
     * Set from the image URL that observeProduct reports; addToCart falls back to the product's
     * own image while it is still empty.
     */
    var productImageUrl =        ""
    /**
     * Created in initViews before either layout is built, since setupWishlistButton and the
     * CacheCleaner calls read it; null before that.
     */
    var wishlistManager: DatabaseHelper? = null
        private set
    /**
     * Chooses between the add and remove paths of onWishlistClicked. It starts true when the local
     * store already holds the product, is set true as soon as the add path has run, and the remote
     * remove path clears it only inside its success callback.
     */
    private var isWishlisted = false
    /**
     * Results of computePriceRange, kept in fields, so a product without variants gets back the
     * values from the previous call.
     */
    private var minPrice: Float? = null
    private var maxPrice: Float? = null
    private var priceRange: String? = null
    private var minPriceText: String? = null
    private var maxPriceText: String? = null
    /**
     * Set by updateVariantList when the last-level option list comes out empty;
     * onShowProductDetailClicked reads it to show the no-variants text when the options panel
     * opens.
     */
    private var noVariantsFlag = false
    /**
     * Position last tapped in OptionAdapter; the default-title branch reads it as a variant index
     * while it is still 0.
     */
    var selectedVariantIndex =   0
    /**
     * Stock of the chosen option, taken from an OptionAdapter tap or from the single default
     * variant.
     */
    var inventoryCount = 0
    /**
     * Overwritten in initViews only when the response carries a value. It is passed to
     * observeProduct, OptionAdapter and the cart dialogs, and together with the global config flag
     * decides whether reserve or cart is disabled before a choice is made.
     */
    var reservationEnabled = (false)
        private set
    private var variantAdapter: VariantAdapter? = null
    /**
     * Index of the product's last option, set on each updateVariantList call. Its toString is the
     * key under which an option tap stores its value in selectedOptions, for example "1" for a
     * product with two options.
     */
    private var optionIndex: Int? = null
    private var optionAdapter: OptionAdapter? = null
    var rootView: View? = null
        private set
    private var onCartUpdatedListener: (() -> Unit)? = null
    private var onProductAddedListener: (() -> Unit)? = null
    private var onDismissListener: (() -> Unit)? = null
    /**
     * Values of the last label built by buildOptionsLabel, in map iteration order;
     * updateVariantList uses them, minus the last entry, as the prefix of variant titles.
     */
    private var selectedOptionValues: ArrayList<String> =       ArrayList()
    /**
     * Scratch list for computePriceRange, cleared on each call.
     */
    private var priceList = ArrayList<Float>()
    /**
     * Option choices keyed by string. The VariantAdapter callback replaces the whole map, while an
     * option tap sets one key. HashMap iteration order, not insertion order, fixes the order of
     * values in the variant title.
     */
    private var selectedOptions: HashMap<String, String>    = HashMap()

    /**
     * All three factory aliases name the same factory.ViewModelFactory. Each view model is scoped
     * to this fragment by ViewModelProvider(this) and created lazily, so requireContext runs on
     * first use, after attach. This one resolves variants into cartItem and styles the buttons.
     */
    private val productViewModel: ProductViewModel by lazy {
        ViewModelProvider(
            this,
            ProductListViewModelFactory(requireContext())
        )[ProductViewModel::class.java]
    }
    /**
     * Used only as an argument to TrackingHelper.trackEvent and to ProductListAdapter.
     */
    private val cartViewModel: AnalyticsViewModel2 by lazy {
        ViewModelProvider(
            this,
            ProductViewModelFactory(requireContext())
        )[AnalyticsViewModel2::class.java]
    }
    /**
     * Sends the cart request in addToCart.
     */
    private val reservationViewModel: CartViewModel by lazy {
        ViewModelProvider(
            this,
            CartViewModelFactory(requireContext())
        )[CartViewModel::class.java]
    }

    /**
     * Runs updateViews on the UI thread, and only while attached. runOnUiThread runs the block at
     * once when already on the main thread, so a click handler sees the new cartItem on its next
     * line. Called from another thread, the block is posted instead, and anything it throws then
     * escapes this catch.
     */
    private fun refreshUi() {
        try {
            if (activity != null) {
                requireActivity().runOnUiThread {
                    updateViews()
                }
            }
        } catch (e: Exception) {
            errorLogger.logException(e,true)
        }
    }

    /**
     * Asks observeProduct for the variant matching selectedVariantTitle and stores the returned
     * model in cartItem. The view model answers through three callbacks: one for the image, one
     * for the price texts, and a set of flags that picks one action-button state.
     */
    private fun updateViews(){
        cartItem = productViewModel.observeProduct(
            selectedVariantTitle = selectedVariantTitle,
            selectedProduct = selectedProduct,
            campaignId = campaignId,
            reservationEnabled = reservationEnabled,
            onUpdateFields = { imageUrlStr ->
                try {
                    productImageUrl = imageUrlStr
                    if (context != null) {
                        // Loads into the view found through rootView and is skipped when detached;
                        // a load or lookup error is logged rather than thrown.
                        Glide.with(requireContext()).load(imageUrlStr).into(rootView!!.findViewById<AppCompatImageView>(ViewIds.imgBottomProduct)!!)
                    }
                } catch (e: Exception) {
                    errorLogger.logException(e,true)
                }
            },

            onUpdatePrices = { sellingPrice, retailPrice, discount ->
                requireView().findViewById<CustomTextView>(ViewIds.tvSellingPrice).apply {
                    text = sellingPrice
                    visibility = View.VISIBLE
                }

                if (retailPrice.isNotEmpty() && discount.isNotEmpty()) {
                    // Retail price and discount show only when both are non-empty; otherwise both
                    // are hidden, so a previous variant's values do not stay on screen.
                    requireView().findViewById<CustomTextView>(ViewIds.tvRetailPrice).apply {
                        text = retailPrice
                        visibility = View.VISIBLE
                    }
                    requireView().findViewById<CustomTextView>(ViewIds.tvDiscount).apply {
                        text = discount
                        visibility = View.VISIBLE
                    }
                } else {
                    requireView().findViewById<CustomTextView>(ViewIds.tvRetailPrice).visibility = View.GONE
                    requireView().findViewById<CustomTextView>(ViewIds.tvDiscount).visibility = View.GONE

                }
            },
            onUpdateButtons = { canAddToCart, isSoldOut, isInCart, cannotAddToCart, canReserve, isReserved, cannotReserve ->

                when {
                    // The first true flag wins, so with canAddToCart and isInCart both true the
                    // add button is shown. When no branch matches, for example when only
                    // isReserved is true, the buttons keep their previous state.
                    canAddToCart -> enableAddToCartButton()
                    isSoldOut -> showSoldOutState()
                    isInCart -> showViewInCartState()
                    cannotAddToCart -> disableAddToCartButton()
                    canReserve -> showReserveButton()
                    // The reserve button is disabled only while the item is not already reserved.
                    !isReserved && cannotReserve -> disableReserveButton()
                }
            }
        )
    }


    /**
     * Builds the single-product view: hides the list, fills the product card and wires variant
     * selection by option count. One option whose first variant is titled "Default Title" has
     * nothing to choose. One option otherwise gets a flat OptionAdapter list, and several options
     * use VariantAdapter for the earlier levels with OptionAdapter for the last. It then wires the
     * action buttons, reloads the product list in the background and sets up the wishlist heart.
     */
    private fun initSingleProductUI() {
        try {
            // Basic UI setup
            requireView().findViewById<RelativeLayout>(ViewIds.rlProductList)?.visibility = View.GONE
            requireView().findViewById<CustomTextView>(ViewIds.tvSheetTitle)?.visibility = View.VISIBLE
            requireView().findViewById<CustomTextView>(ViewIds.tvSheetTitle)?.text = TranslationUtils.translate(ReservationLabels.getLiveVideoShowing(),getString(R.string.blynk_label_live_video_currenlty_showing))
            requireView().findViewById<ConstraintLayout>(ViewIds.clSelectedProduct)?.visibility = View.VISIBLE

            // Product info population
            requireView().findViewById<CustomTextView>(ViewIds.tvProductTitle)?.text = selectedProduct.title
            // A first price text covering all variants; updateViews later replaces it with the
            // resolved variant's price.
            requireView().findViewById<CustomTextView>(ViewIds.tvSellingPrice)?.text = computePriceRange(selectedProduct)

            try {
                // The !! calls throw when the product has no image or source; the inner catch
                // keeps the rest of setup running.
                AppUtils.instance.loadCircleImage(requireView().findViewById(ViewIds.imgBottomProduct), selectedProduct.image!!.src!!, requireContext())
            } catch (e: Exception) {
                errorLogger.logException(e, true)
            }

            // Strike through the retail price
            requireView().findViewById<CustomTextView>(ViewIds.tvRetailPrice).paintFlags = requireView().findViewById<CustomTextView>(ViewIds.tvRetailPrice).paintFlags or Paint.STRIKE_THRU_TEXT_FLAG

            // The adapter is attached later, in updateVariantList.
            requireView().findViewById<RecyclerView>(ViewIds.rvVariantOptions).layoutManager = LinearLayoutManager(requireContext())

            // The OptionAdapter is initialized with its own internal click listener.
            optionAdapter = OptionAdapter(
                context = requireContext(),
                reservationEnabled = reservationEnabled,
                onItemClick = { selectedName, optionPos, availQty ->
                    inventoryCount = availQty
                    selectedVariantIndex = optionPos

                    requireView().findViewById<RelativeLayout>(ViewIds.rlVariantOptions)?.visibility = View.GONE
                    requireView().findViewById<AppCompatImageView>(ViewIds.imgVariantBack)?.visibility = View.GONE
                    requireView().findViewById<CustomTextView>(ViewIds.tvSheetTitle)?.visibility = View.VISIBLE
                    requireView().findViewById<AppCompatImageView>(ViewIds.imgSheetIcon)?.visibility = View.VISIBLE
                    requireView().findViewById<ConstraintLayout>(ViewIds.clSelectedProduct)?.visibility = View.VISIBLE

                    requireView().findViewById<CustomTextView>(ViewIds.tvSelectedVariant)?.apply {
                        // An option tap closes the options panel, shows the product card with the
                        // chosen name, stores the value under optionIndex and rebuilds the title.
                        // For a product with one option Size and a tap on "M", optionIndex is 0,
                        // so selectedOptions["0"] becomes "M", the title becomes "M" and the
                        // refresh resolves that variant.
                        text = selectedName
                    }
                    selectedOptions[optionIndex.toString()] = selectedName
                    selectedVariantTitle = buildOptionsLabel(selectedOptions)
                    refreshUi()
                }
            )
            // Chooses the selection flow by option count; options and variants are dereferenced
            // with !!, so a product lacking either throws into the outer catch.
            if (selectedProduct.options!!.size == 1) {
                if (selectedProduct.variants!!.isNotEmpty() && selectedProduct.variants!![0]!!.title.equals("Default Title", ignoreCase = true)) {
                    selectedVariantTitle        = selectedProduct.variants!![0]!!.title!!
                    inventoryCount              = selectedProduct.variants!![0]!!.inventoryQuantity!!
                    // selectedVariantIndex is still 0 here, so this encodes the same default
                    // variant read just above.
                    val decodedVariantId :String = Base64.encodeToString(selectedProduct.variants!![selectedVariantIndex]!!.adminGraphqlId!!.toByteArray(), Base64.DEFAULT)
                    encodedVariantId            = decodedVariantId.trim()
                    refreshUi()

                    // The selector is hidden because there is nothing to choose.
                    requireView().findViewById<LinearLayoutCompat>(ViewIds.llVariantSelector)?.visibility = View.GONE
                } else {
                    // Until an option is picked, the active button is disabled: reserve when both
                    // the global and the response reservation flags are on, cart otherwise.
                    if (AppConfig.common_reservation_enable && reservationEnabled) disableReserveButton() else disableAddToCartButton()

                    updateVariantList(true)
                    // The last option's index, which is 0 with one option; the prompt is the
                    // choose label followed by that option's name.
                    val key = selectedProduct.options!!.size - 1
                    requireView().findViewById<CustomTextView>(ViewIds.tvSelectedVariant).setText(getString(R.string.blynk_label_choose) + selectedProduct.options!![key]!!.name)
                }
            } else {
                // The VariantAdapter callback hands over the full option map, which replaces
                // selectedOptions. The title is then rebuilt and refreshed, and the last-level
                // list is rebuilt from the selected values.
                variantAdapter = VariantAdapter(requireContext(), selectedProduct.variants, { options ->
                    selectedOptions = options
                    selectedVariantTitle = buildOptionsLabel(options)
                    refreshUi()
                    updateVariantList(false)
                })
                val key = selectedProduct.options!!.size - 1
                requireView().findViewById<CustomTextView>(ViewIds.tvSelectedVariant).setText(getString(R.string.blynk_label_choose) + selectedProduct.options!![key]!!.name)
                variantAdapter!!.setOptions(selectedProduct.options!!)
            }

            requireView().findViewById<RecyclerView>(ViewIds.rvVariants).layoutManager = LinearLayoutManager(requireContext())
            // In the one-option branches variantAdapter stays null, so this list gets no adapter.
            requireView().findViewById<RecyclerView>(ViewIds.rvVariants).adapter = variantAdapter

            // Add to cart goes through the confirmation dialog, tvReserve calls addToCart straight
            // away, and tvReserved opens the reservation screen.
            requireView().findViewById<CustomTextView>(ViewIds.tvAddToCart).setOnClickListener { view -> onAddToCartClicked(view) }
            // Opens the cart sheet over this one with refreshUi as its callback, so the buttons
            // can be redrawn after cart changes.
            DialogHelper.instance.attachClick(requireView().findViewById<CustomTextView>(ViewIds.tvBottomSheetViewInCart)) {
                try {
                    val cartSheet = BlynkLiveVideoCartBottomSheetFragment(campaignId, true) { refreshUi() }
                    cartSheet.show(requireActivity().supportFragmentManager, cartSheet.tag)
                } catch (e: Exception) {
                    errorLogger.logException(e, true)
                }
            }
            requireView().findViewById<CustomTextView>(ViewIds.tvReserve).setOnClickListener { view -> onBottomAddToCartClicked(view) }
            requireView().findViewById<CustomTextView>(ViewIds.tvReserved).setOnClickListener { view -> onReserveClicked(view) }

            // After half a second the product list is reloaded and productsList replaced.
            // selectedProduct is lazy and was already read above, so the replacement does not
            // change the product this sheet shows.
            CoroutineScope(Dispatchers.Main).launch {
                delay(500)
                productViewModel.loadProducts(
                    channelId,
                    productsList
                ) { products -> productsList = products }
            }

        } catch (e: Exception) {
            errorLogger.logException(e, true)
        }
        // These run after the try, so they are still wired when part of the setup above threw and
        // was logged.
        requireView().findViewById<LinearLayoutCompat>(ViewIds.llVariantSelector).setOnClickListener { v -> onShowProductDetailClicked(v) }
        setupWishlistButton(selectedProduct)
    }


    /**
     * Shows the list layout with its header, hides the single-product card, then fills the list
     * from liveVideoResponse.
     */
    private fun showMultiProductLayout() {
        try {
            requireView().findViewById<RelativeLayout>(ViewIds.rlProductList)?.visibility =
                View.VISIBLE
            requireView().findViewById<CustomTextView>(ViewIds.tvSheetTitle)?.visibility =
                View.VISIBLE
            requireView().findViewById<CustomTextView>(ViewIds.tvSheetTitle)?.text = TranslationUtils.translate("livevideo_page_label_overall_products",  getString(R.string.blynk_label_product_sheet_overall_product))

            requireView().findViewById<ConstraintLayout>(ViewIds.clSheetHeader)?.visibility =
                View.VISIBLE
            requireView().findViewById<ConstraintLayout>(ViewIds.clSelectedProduct)?.visibility =
                View.GONE

            requireView().findViewById<RecyclerView>(ViewIds.rvProducts)
                ?.layoutManager = LinearLayoutManager(requireContext())
            setProductsAdapter(liveVideoResponse)

            // Index -1, which the no-argument constructor passes, hides the list again.
            if (currentProductIndex == -1) {
                requireView().findViewById<RelativeLayout>(ViewIds.rlProductList)
                    .visibility = View.GONE
            }
        } catch (exception: Exception) {
            errorLogger.logException(exception, true)
        }
    }

    /**
     * Shows the add-to-cart dialog for the current cartItem; its callback says whether the add
     * went ahead.
     */
    private fun onAddToCartClicked(view: View) {
        context?.let {
            DialogHelper.instance.showAddToCartDialog(
                it,
                cartItem,
                true,
                false,
                reservationEnabled,
                layoutInflater
            ) { canContinue ->
                if (canContinue && isSingleVarient) {
                    // Single-variant products report an empty variant title and also notify the
                    // cart-updated listener; other products report the selected title.
                    showViewInCartState()
                    onCartUpdatedListener?.invoke()
                    onProductAddedToCart(
                        AppConstants.ADD_TO_CART,
                        cartItem.name, AppConstants.EMPTY_STRING
                    )
                } else if (canContinue) {
                    showViewInCartState()
                    onProductAddedToCart(
                        AppConstants.ADD_TO_CART,
                        cartItem.name, selectedVariantTitle
                    )
                }

                // The tracking label depends on ProductListAdapter's live-video flag, and the
                // event is tracked whether or not the dialog went ahead.
                val source = if (ProductListAdapter.isFromLiveVideo())
                    TrackingHelper.getProductListLabel()
                else
                    TrackingHelper.getProductSheetLabel()

                TrackingHelper.trackEvent(
                    cartViewModel,
                    cartItem,
                    campaignId,
                    source
                )
            }
        }
    }

    /**
     * Bound to tvReserve; it skips the dialog and sends the cart request directly.
     */
    private fun onBottomAddToCartClicked(view: View) {
        addToCart()
    }

    /**
     * Starting the activity pauses this fragment, and onPause dismisses the sheet.
     */
    private fun onReserveClicked(view: View) {
        startActivity(Intent(requireContext(), BlynkReservationActivity::class.java))
        AppUtils.slideInFromRight(requireActivity())
    }

    /**
     * Opens the options panel in place of the title, icon and product card; the no-variants text
     * follows the flag left by the last updateVariantList.
     */
    private fun onShowProductDetailClicked(view: View) {
        requireView().findViewById<RelativeLayout>(ViewIds.rlVariantOptions)?.visibility =
            View.VISIBLE
        requireView().findViewById<ConstraintLayout>(ViewIds.clSheetHeader)?.visibility =
            View.VISIBLE
        requireView().findViewById<AppCompatImageView>(ViewIds.imgVariantBack)?.visibility =
            View.VISIBLE
        requireView().findViewById<CustomTextView>(ViewIds.tvSheetTitle)?.visibility =
            View.GONE
        requireView().findViewById<AppCompatImageView>(ViewIds.imgSheetIcon)?.visibility =
            View.GONE
        requireView().findViewById<ConstraintLayout>(ViewIds.clSelectedProduct)?.visibility =
            View.GONE

        if (noVariantsFlag) {
            requireView().findViewById<CustomTextView>(ViewIds.tvNoVariants)?.visibility =
                View.VISIBLE
        } else {
            requireView().findViewById<CustomTextView>(ViewIds.tvNoVariants)?.visibility =
                View.GONE
        }
    }

    /**
     * Each label takes the translated text for its key, falling back to the string resource.
     */
    private fun setLabels() {
        try {
            requireView().findViewById<CustomTextView>(ViewIds.tvAddToCart)?.text =
                TranslationUtils.translate(ReservationLabels.getAddToCart(), resources.getString(R.string.blynk_label_live_video_add_to_cart))
            requireView().findViewById<CustomTextView>(ViewIds.tvSoldOut)?.text =
                TranslationUtils.translate(ReservationLabels.getSoldOut(), resources.getString(R.string.blynk_label_live_video_soldout))
            requireView().findViewById<CustomTextView>(ViewIds.tvBottomSheetViewInCart)?.text =
                TranslationUtils.translate(ReservationLabels.getViewCart(), resources.getString(R.string.blynk_label_live_video_view_cart))
            requireView().findViewById<CustomTextView>(ViewIds.tvReserve)?.text =
                TranslationUtils.translate(ReservationLabels.reserveKey(), resources.getString(R.string.blynk_btn_reservation_reserve))
            requireView().findViewById<CustomTextView>(ViewIds.tvReserved)?.text =
                TranslationUtils.translate(ReservationLabels.getReserved(), resources.getString(R.string.blynk_btn_reservation_reserved))
        } catch (exception: Exception) {
            errorLogger.logException(exception, true)
        }
    }

    /**
     * A header tap first closes an open options panel, restoring title, icon, header and product
     * card; only when the panel is hidden does it dismiss. setupBackKeyListener repeats this for
     * the back key, so a change belongs in both.
     */
    private fun onRootClicked(view: View) {
        val rel = requireView().findViewById<RelativeLayout>(ViewIds.rlVariantOptions)
        if (rel.isShown) {
            rel.visibility = View.GONE
            requireView().findViewById<AppCompatImageView>(ViewIds.imgVariantBack)?.visibility =
                View.GONE
            requireView().findViewById<CustomTextView>(ViewIds.tvSheetTitle)?.visibility =
                View.VISIBLE
            requireView().findViewById<ConstraintLayout>(ViewIds.clSheetHeader)?.visibility =
                View.VISIBLE
            requireView().findViewById<AppCompatImageView>(ViewIds.imgSheetIcon)?.visibility =
                View.VISIBLE
            requireView().findViewById<ConstraintLayout>(ViewIds.clSelectedProduct)?.visibility =
                View.VISIBLE
        } else {
            dismiss()
        }
    }
    /**
     * The starting heart state comes from the local wishlist store, looked up by product id; a
     * stored product plays the animation to show as liked.
     */
    private fun setupWishlistButton(product: Product) {
        if (CacheCleaner.isInWishlist(product.id.toString(), wishlistManager)) {
            isWishlisted = true
            requireView().findViewById<LottieAnimationView>(ViewIds.lottieWishlist)?.playAnimation()
        }

        requireView().findViewById<LottieAnimationView>(ViewIds.lottieWishlist).setOnClickListener { v ->
            onWishlistClicked(product, v)
        }
    }

    /**
     * refreshUi runs first so cartItem matches the current variant; the click arrives on the main
     * thread, so the refresh runs at once. A signed-in user with the wishlist enabled goes through
     * the remote Wishlist calls, which update the local store only on success; otherwise only the
     * local store changes. The onProductAddedToCart report with ADD_TO_WISHLIST happens only on
     * the local add path.
     */
    private fun onWishlistClicked(productItem: Product, view: View) {
        try {
            refreshUi()
            if (!isWishlisted) {
                if (AppConfig.isWishlistEnabled && UserSession.getCurrentUser() != null) {
                    // Adds by the id of the product passed in, whereas removal below uses
                    // cartItem.productID.
                    Wishlist.addProduct(productItem.id.toString(), null, object :
                        Wishlist.WishlistCallback {
                        override fun success() {
                            CacheCleaner.addToWishlist(
                                cartItem,
                                wishlistManager,
                                context
                            )
                            requireView().findViewById<LottieAnimationView>(ViewIds.lottieWishlist)?.playAnimation()
                            Toast.makeText(
                                requireContext(),
                                    TranslationUtils.translate("wishlist_page_item_added_text", requireContext().getString(R.string.blynk_label_item_added_wishlist)),
                                Toast.LENGTH_SHORT
                            ).show()

                            val source = TrackingHelper.getWishlistLabel()
                            TrackingHelper.trackEvent(
                                cartViewModel,
                                cartItem,
                                campaignId,
                                source
                            )
                        }

                        // On failure nothing changes on screen and no toast is shown.
                        override fun failure() {
                        }
                    })
                } else {
                    CacheCleaner.addToWishlist(cartItem, wishlistManager, context)
                    requireView().findViewById<LottieAnimationView>(ViewIds.lottieWishlist)?.playAnimation()
                    Toast.makeText(
                        requireContext(),
                        TranslationUtils.translate("wishlist_page_item_added_text", requireContext().getString(R.string.blynk_label_item_added_wishlist)),
                        Toast.LENGTH_SHORT
                    ).show()

                    onProductAddedToCart(
                        AppConstants.ADD_TO_WISHLIST,
                        cartItem.name,
                        AppConstants.EMPTY_STRING
                    )

                    val source = TrackingHelper.getWishlistLabel()
                    TrackingHelper.trackEvent(
                        cartViewModel,
                        cartItem,
                        campaignId,
                        source
                    )
                }
                // This tracking and the flag update run straight after the request is started,
                // before its callback, on both add paths.
                AnalyticsTracker.trackWishlistAdd(cartItem, requireContext())
                isWishlisted = true

                // A failing put is logged, and the event is still logged with the fields added so
                // far.
                val params = JSONObject()
                try {
                    params.put("Name", cartItem.name)
                    params.put("App Name", AppConstants.APP_NAME)
                    params.put("productId", cartItem.productID)
                    val quantity = (cartItem.quantity)
                    params.put("quantity", quantity.toInt())
                    params.put("price", cartItem.sellingPrice)
                } catch (e: Exception) {
                    errorLogger.logException(e,true)
                }
                Analytics2.logJson("Added To Wishlist", params, LogLevel.INFO)
            } else {
                // Removal mirrors adding: a remote call with a local update on success when signed
                // in and enabled, otherwise a local change only.
                if (AppConfig.isWishlistEnabled && UserSession.getCurrentUser() != null) {

                    Wishlist.removeProduct(
                        cartItem.productID,
                        null,
                        object : Wishlist.WishlistCallback {
                            override fun success() {
                                CacheCleaner.removeFromWishlist(
                                    cartItem,
                                    wishlistManager,
                                    context
                                )
                                isWishlisted = false
                                requireView().findViewById<LottieAnimationView>(ViewIds.lottieWishlist)
                                    ?.cancelAnimation()
                                // After cancelling, the heart animation resource is loaded into
                                // the view again.
                                requireView().findViewById<LottieAnimationView>(ViewIds.lottieWishlist)
                                    ?.setAnimation(R.raw.blynk_heart_animation_favourites)
                                Toast.makeText(
                                    requireContext(),
                                        TranslationUtils.translate("wishlist_page_item_removed_text", requireContext().getString(R.string.blynk_label_item_removed_wishlist)),
                                    Toast.LENGTH_SHORT
                                ).show()
                            }

                            override fun failure() {

                            }
                        })
                } else {
                    CacheCleaner.removeFromWishlist(cartItem, wishlistManager, context)
                    isWishlisted = false
                    requireView().findViewById<LottieAnimationView>(ViewIds.lottieWishlist)?.cancelAnimation()
                    requireView().findViewById<LottieAnimationView>(ViewIds.lottieWishlist)
                        ?.setAnimation(R.raw.blynk_heart_animation_favourites)
                    Toast.makeText(
                        requireContext(),
                            TranslationUtils.translate("wishlist_page_item_removed_text", requireContext().getString(R.string.blynk_label_item_removed_wishlist)),
                        Toast.LENGTH_SHORT
                    ).show()
                }
                // The removal analytics carry only the name and the app name.
                AnalyticsTracker.trackWishlistRemove(cartItem, requireContext())
                val params = JSONObject()
                try {
                    params.put("Name", cartItem.name)
                    params.put("App Name", AppConstants.APP_NAME)
                } catch (e: Exception) {
                    errorLogger.logException(e,true)
                }
                Analytics2.logJson("Removed From Wishlist", params, LogLevel.INFO)
            }
        } catch (e: Exception) {
            errorLogger.logException(e,true)
        }
    }



    /**
     * Collects every variant price as a Float and returns one formatted price when min and max
     * match, else "min - max". Prices "10", "15" and "10" give min 10 and max 15, so the result is
     * the two formatted values joined by " - "; three prices of "10" give just the formatted 10. A
     * null or non-numeric price throws into the catch, and the result is built from whatever the
     * fields hold then.
     */
    private fun computePriceRange(product: Product): String {
        try {
            priceList.clear()
            product.variants?.forEach { variant ->
                priceList.add(variant!!.price!!.toFloat())
                // Recomputed after each price, so the values left after the last iteration are the
                // min and max of all of them.
                minPrice = priceList.minOrNull()
                maxPrice = priceList.maxOrNull()
            }

            minPriceText = PriceFormatter.formatPrice(minPrice)
            maxPriceText = PriceFormatter.formatPrice(maxPrice)
            priceRange = "$minPriceText - $maxPriceText"
        } catch (exception: Exception) {
            errorLogger.logException(exception, true)
        }
        // Exact Float equality is what collapses the range to one price.
        return if (minPrice != null && maxPrice!= null && minPrice == maxPrice){
            minPriceText!!
        }else{
            priceRange?: ""
        }
    }

    // --- Helper Functions ---
    private fun buildOptionsLabel(options: HashMap<String, String>): String {
        // Appends each value plus " / ", drops the last two characters and trims. Values "Red" and
        // "M" give "Red / M / ", then "Red / M " and finally "Red / M". An empty map makes the
        // substring end -2, which throws; the catch logs it and returns an empty string.
        // selectedOptionValues is rebuilt with the same values along the way.
        var label = ""
        return try {
            selectedOptionValues = ArrayList()
            selectedOptionValues.clear()
            for ((_, value) in options) {
                label += "$value / "
                selectedOptionValues.add(value)
            }
            label = label.substring(0, label.length - 2)
            label.trim()
        } catch (exception: Exception) {
            errorLogger.logException(exception, true)
            ""
        }
    }


    /**
     * Fills OptionAdapter with the values of the product's last option, each matched to a variant
     * whose title equals the full option path. On the first level the value alone must equal a
     * variant title, which fits a product with one option. On later levels, the values chosen for
     * the earlier options form a prefix.
     */
    private fun updateVariantList(isFirstLevel: Boolean) {
        try {
            val optionList = ArrayList<VariantItem>()
            val inventories = ArrayList<String>()
            // Always the last option; this is also the key that option taps use.
            optionIndex = selectedProduct.options!!.size - 1
            if (isFirstLevel) {
                val optionName = selectedProduct.options!![selectedProduct.options!!.size - 1]!!.values
                for (opt in optionName!!) {
                    for (variant in selectedProduct.variants!!) {
                        if (opt == variant!!.title!!) {
                            inventories.add(variant.inventoryQuantity.toString())
                            val varientItem = VariantItem(
                                opt,
                                variant.price!!,
                                variant.compareAtPrice,
                                variant.inventoryQuantity,
                                variant.inventoryPolicy,
                                variant.inventoryManagement
                            )
                            // With hide_outofstock_variants set, only variants with stock above 0
                            // are listed.
                            if (AppConfig.hide_outofstock_variants) {
                                if (variant.inventoryQuantity!! > 0) {
                                    optionList.add(varientItem)
                                }
                            } else optionList.add(varientItem)
                        }
                    }
                }
            } else {
                var selectedVariants = ""
                // When every option already has a value, the entry at the last position is dropped
                // so only the earlier choices remain. For options Color and Size with values [Red,
                // M], the prefix becomes "Red / ", and the candidates "Red / S" and "Red / M" are
                // compared with variant titles.
                if (selectedOptionValues.size == selectedProduct.options!!.size) {
                    selectedOptionValues.removeAt(optionIndex!!)
                }
                for (s in selectedOptionValues) {
                    selectedVariants += "$s / "
                }
                val optionName = selectedProduct.options!![selectedProduct.options!!.size - 1]!!.values
                for (opt in optionName!!) {
                    val newSelectedVariant = selectedVariants + opt
                    for (variant in selectedProduct.variants!!) {
                        if (newSelectedVariant == variant!!.title!!) {
                            inventories.add(variant.inventoryQuantity.toString())
                            val varientItem = VariantItem(
                                opt,
                                variant.price!!,
                                variant.compareAtPrice,
                                variant.inventoryQuantity,
                                variant.inventoryPolicy,
                                variant.inventoryManagement
                            )
                            if (AppConfig.hide_outofstock_variants) {
                                if (variant.inventoryQuantity!! > 0) {
                                    optionList.add(varientItem)
                                }
                            } else optionList.add(varientItem)
                        }
                    }
                }
            }
            // optionAdapter is created in initSingleProductUI before any call here.
            optionAdapter!!.updateItems(optionList)
            requireView().findViewById<RecyclerView>(ViewIds.rvVariantOptions).adapter = optionAdapter
            val noVariantstxt = requireView().findViewById<CustomTextView>(ViewIds.tvNoVariants)
            noVariantstxt.text =
                TranslationUtils.translate(BlynkLabels.getNoVariantsKey(), getString(R.string.blynk_label_replay_no_variants_available))
            // An empty list, for example when every match is out of stock and hidden, sets the
            // flag and shows the no-variants text.
            if (optionList.size == 0 || optionList.isEmpty()) {
                noVariantsFlag = true
                noVariantstxt.visibility = View.VISIBLE
            } else {
                noVariantsFlag = false
                noVariantstxt.visibility = View.GONE
            }
        } catch (exception: Exception) {
            errorLogger.logException(exception, true)
        }
    }


    /**
     * The local productPrice shadows the constructor property and holds the reservation time. The
     * hint template is split around its first brace pair, so a template like "Hold for {t} min"
     * yields prefix "Hold for " and suffix " min", and the time is formatted between them.
     * reservationTime must be present, since the !! throws otherwise.
     */
    private fun setReservationHint() {
        val reservationHint = requireView().findViewById<TextView>(ViewIds.tvReservationHint)
        val productPrice =
            liveVideoResponse.data?.reservationTime
        val prefix = AppConstants.RESERVATION_HINT.substringBefore("{")
        val suffix = AppConstants.RESERVATION_HINT.substringAfter("}")
        reservationHint.text = DialogHelper.instance.formatReservationHint(productPrice!!,prefix, suffix)
        reservationHint.setTypeface(AppConstants.TYPEFACE_DEFAULT)
    }

    /**
     * Each product row opens a fresh sheet for that index after this one is dismissed. The
     * wishlist click only reports the title of the row's product.
     */
    private fun setProductsAdapter(response: ProductResponseHolder) {
        // Looks the list up through rootView, so before onCreateView nothing happens. This is also
        // called with newer responses from the live video fragment.
        val productsRecyclerView = rootView?.findViewById<RecyclerView>(ViewIds.rvProducts)
        if (productsRecyclerView != null) {
            val productAdapter =
                context?.let {
                    // When the context or the product list is missing, the adapter is null and the
                    // list is cleared.
                    response.data?.products?.toList()?.let { list ->
                        ProductListAdapter(list, it, currentProductIndex, false, cartViewModel, response, campaignId
                        ) { isWishlistClick, index ->
                            if (!isWishlistClick) {
                                // This sheet is dismissed first, and the new one opens on the
                                // activity's fragment manager with the tapped index and
                                // isSingleProduct true. It forwards its reports to this sheet's
                                // callback.
                                this@BlynkProductBottomSheetFragment.dismiss()

                                val newBottomSheet = BlynkProductBottomSheetFragment(
                                    list.toMutableList(),
                                    index,
                                    true,
                                    campaignId,
                                    channelId,
                                    isSingleVarient,
                                    productPrice,
                                    response
                                ) { eventType, productName, variantTypes ->
                                    onProductAddedToCart(eventType, productName, variantTypes)
                                }
                                newBottomSheet.show(requireActivity().supportFragmentManager, newBottomSheet.tag)
                                // The listener set here is empty, so successful adds from the new
                                // sheet notify nobody through it.
                                newBottomSheet.setOnProductAddedListener { }
                            } else {
                                val productItem = list[index]
                                productItem?.title?.let {
                                    onProductAddedToCart(AppConstants.ADD_TO_WISHLIST, it, AppConstants.EMPTY_STRING)
                                }
                            }
                        }
                    }
                }
            productsRecyclerView.adapter = productAdapter
        }
    }

    /**
     * Enables and fully shows the add group while hiding view-in-cart and sold-out; the reserve
     * and claimed groups are left as they are.
     */
    private fun enableAddToCartButton() {
        requireView().findViewById<CustomTextView>(ViewIds.tvAddToCart).isEnabled = true
        requireView().findViewById<CustomTextView>(ViewIds.tvAddToCart).isClickable = true
        requireView().findViewById<LinearLayoutCompat>(ViewIds.llAddCartOrBuyNow).alpha = 1f
        requireView().findViewById<LinearLayoutCompat>(ViewIds.llViewInCart).visibility = View.GONE
        requireView().findViewById<LinearLayoutCompat>(ViewIds.llAddCartOrBuyNow).visibility = View.VISIBLE
        requireView().findViewById<LinearLayoutCompat>(ViewIds.llSoldOut).visibility = View.GONE
    }

    /**
     * Shows only the reserve group, enabled, and fills in the reservation hint, which needs the
     * reservation time.
     */
    private fun showReserveButton() {
        requireView().findViewById<CustomTextView>(ViewIds.tvReserve).isEnabled = true
        requireView().findViewById<CustomTextView>(ViewIds.tvReserve).isClickable =true
        requireView().findViewById<LinearLayoutCompat>(ViewIds.ll_claimButtonBottomSheet).alpha = 1f
        requireView().findViewById<LinearLayoutCompat>(ViewIds.llViewInCart).visibility = View.GONE
        requireView().findViewById<LinearLayoutCompat>(ViewIds.llAddCartOrBuyNow).visibility = View.GONE
        requireView().findViewById<LinearLayoutCompat>(ViewIds.llProductBottomSheetClaimed).visibility = View.GONE
        requireView().findViewById<LinearLayoutCompat>(ViewIds.llSoldOut).visibility = View.GONE
        requireView().findViewById<LinearLayoutCompat>(ViewIds.llReserve).visibility = View.VISIBLE
        setReservationHint()
    }

    /**
     * Shows only the sold-out group and leaves the buttons' enabled states alone.
     */
    private fun showSoldOutState() {
        requireView().findViewById<LinearLayoutCompat>(ViewIds.llViewInCart).visibility = View.GONE
        requireView().findViewById<LinearLayoutCompat>(ViewIds.llAddCartOrBuyNow).visibility = View.GONE
        requireView().findViewById<LinearLayoutCompat>(ViewIds.llReserve).visibility = View.GONE
        requireView().findViewById<LinearLayoutCompat>(ViewIds.llProductBottomSheetClaimed).visibility = View.GONE
        requireView().findViewById<LinearLayoutCompat>(ViewIds.llSoldOut).visibility = View.VISIBLE
    }

    /**
     * Shows only the view-in-cart group. It is used after the add dialog goes ahead and when
     * observeProduct reports the item is already in the cart.
     */
    private fun showViewInCartState() {
        requireView().findViewById<LinearLayoutCompat>(ViewIds.llViewInCart).visibility = View.VISIBLE
        requireView().findViewById<LinearLayoutCompat>(ViewIds.llAddCartOrBuyNow).visibility = View.GONE
        requireView().findViewById<LinearLayoutCompat>(ViewIds.llReserve).visibility = View.GONE
        requireView().findViewById<LinearLayoutCompat>(ViewIds.llProductBottomSheetClaimed).visibility = View.GONE
        requireView().findViewById<LinearLayoutCompat>(ViewIds.llSoldOut).visibility = View.GONE
    }

    /**
     * Shows the add group at half opacity and not clickable, hiding the others.
     */
    private fun disableAddToCartButton() {
        requireView().findViewById<CustomTextView>(ViewIds.tvAddToCart).isEnabled =false
        requireView().findViewById<CustomTextView>(ViewIds.tvAddToCart).isClickable =false
        requireView().findViewById<LinearLayoutCompat>(ViewIds.llAddCartOrBuyNow).alpha = 0.5f
        requireView().findViewById<LinearLayoutCompat>(ViewIds.llViewInCart).visibility = View.GONE
        requireView().findViewById<LinearLayoutCompat>(ViewIds.llReserve).visibility = View.GONE
        requireView().findViewById<LinearLayoutCompat>(ViewIds.llProductBottomSheetClaimed).visibility = View.GONE
        requireView().findViewById<LinearLayoutCompat>(ViewIds.llAddCartOrBuyNow).visibility = View.VISIBLE
        requireView().findViewById<LinearLayoutCompat>(ViewIds.llSoldOut).visibility = View.GONE
    }

    /**
     * Shows the reserve group at half opacity and not clickable, with its hint, and hides the
     * others.
     */
    private fun disableReserveButton() {
        requireView().findViewById<CustomTextView>(ViewIds.tvReserve).isEnabled =false
        requireView().findViewById<CustomTextView>(ViewIds.tvReserve).isClickable =false
        requireView().findViewById<LinearLayoutCompat>(ViewIds.ll_claimButtonBottomSheet).alpha = 0.5f
        requireView().findViewById<LinearLayoutCompat>(ViewIds.llViewInCart).visibility = View.GONE
        requireView().findViewById<LinearLayoutCompat>(ViewIds.llAddCartOrBuyNow).visibility = View.GONE
        requireView().findViewById<LinearLayoutCompat>(ViewIds.llProductBottomSheetClaimed).visibility = View.GONE
        requireView().findViewById<LinearLayoutCompat>(ViewIds.llReserve).visibility = View.VISIBLE
        setReservationHint()
        requireView().findViewById<LinearLayoutCompat>(ViewIds.llSoldOut).visibility = View.GONE
    }

    //region Initializers
    fun initViews(view: View) {

        // The flag must be set before either layout is built, since OptionAdapter and the initial
        // button choice read it.
        liveVideoResponse.data?.reservationEnable?.let { enabled ->
            reservationEnabled = enabled
        }

        // Order matters: labels and styles act on views found through requireView, and the
        // wishlist store must exist before initSingleProductUI calls setupWishlistButton.
        applyLayoutDirection(view)
        styleButtons()
        setLabels()
        wishlistManager = DatabaseHelper(requireContext())
        if (isSingleProduct) {
            initSingleProductUI()
        } else {
            showMultiProductLayout()
        }
        // The header click and the back key are wired for both layouts.
        requireView().findViewById<ConstraintLayout>(ViewIds.clSheetHeader).setOnClickListener { v -> onRootClicked(v) }
        setupBackKeyListener()
    }

    /**
     * Acts on key-up only and consumes it, closing an open options panel or else dismissing.
     * Returning true stops the dialog's own back handling, so one press does only this; key-down
     * returns false.
     */
    private fun setupBackKeyListener() {
        try {
            this.dialog!!.setOnKeyListener { dialog, keyCode, event ->
                if (keyCode == KeyEvent.KEYCODE_BACK && event!!.action == KeyEvent.ACTION_UP) {
                    val rel = requireView().findViewById<RelativeLayout>(ViewIds.rlVariantOptions)
                    val isDetailsShown = rel.isShown
                    if (isDetailsShown) {
                        rel.visibility = View.GONE
                        requireView().findViewById<AppCompatImageView>(ViewIds.imgVariantBack).visibility =
                            View.GONE
                        requireView().findViewById<CustomTextView>(ViewIds.tvSheetTitle).visibility =
                            View.VISIBLE
                        requireView().findViewById<AppCompatImageView>(ViewIds.imgSheetIcon).visibility =
                            View.VISIBLE
                        requireView().findViewById<ConstraintLayout>(ViewIds.clSelectedProduct).visibility =
                            View.VISIBLE
                    } else {
                        this.dismiss()
                    }
                    return@setOnKeyListener true // Event consumed
                }
                false // Event not consumed
            }
        } catch (exception: Exception) {
            errorLogger.logException(exception, true)
        }
    }

    private fun applyLayoutDirection(view: View) {
        try {
            // Arabic lays the sheet out right-to-left, and every other language gets
            // left-to-right, overriding any inherited direction.
            val language = Locale.getDefault().language
            if (language == "ar") {
                view.layoutDirection = View.LAYOUT_DIRECTION_RTL
            } else {
                view.layoutDirection = View.LAYOUT_DIRECTION_LTR
            }
        } catch (e: Exception) {
            e.printStackTrace()
            errorLogger.logException(e,true)
        }
    }

    private fun styleButtons() {
        // The first access here creates the product view model.
        productViewModel.apply {
            applyStyle(requireView().findViewById<LinearLayoutCompat>(ViewIds.llAddCartOrBuyNow))
            applyStyle(requireView().findViewById<LinearLayoutCompat>(ViewIds.llViewInCart))
            applyStyle(requireView().findViewById<LinearLayoutCompat>(ViewIds.ll_claimButtonBottomSheet))
            applyStyle(requireView().findViewById<LinearLayoutCompat>(ViewIds.llProductBottomSheetClaimed))
        }
    }

    /** The constructor a fragment manager recreates the sheet with: without its products it closes. */
    constructor() : this(emptyList(), -1, false, "", "", false, "", ProductResponseHolder(), { _, _, _ -> })

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // An instance recreated through the no-argument constructor has no products and is
        // dismissed; the rest of onCreate still runs.
        if (productsList.isEmpty()) dismissAllowingStateLoss()
        setStyle(STYLE_NORMAL, R.style.AppBottomSheetDialogTheme)
        // Registers the fragment as an observer of its own lifecycle.
        lifecycle.addObserver(this)
    }

    /**
     * dismissFlag is shared by all instances. With ProductListAdapter's live-video flag set, the
     * first dismiss only moves the counter from 0 to 1, and the next one resets it to 0 and clears
     * the flag. Tapping a list row dismisses the list sheet (0 to 1), and the product sheet it
     * opens resets both when it closes.
     */
    override fun onDismiss(dialog: DialogInterface) {
        onDismissListener?.invoke()
        if (ProductListAdapter.isFromLiveVideo() && dismissFlag == 0) {
            dismissFlag = 1
        } else {
            dismissFlag = 0
            ProductListAdapter.setFromLiveVideo(false)
        }
        super.onDismiss(dialog)
    }

    /**
     * The sheet never outlives a pause, for example when the reservation activity starts.
     */
    override fun onPause() {
        super.onPause()
        dismiss()
    }

    override fun onResume() {
        super.onResume()

        // Skips the refresh until a variant has been resolved or chosen.
        if (selectedVariantTitle.isNotEmpty()) {
            refreshUi()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The dialog exists by this point, so its window gets the custom animation before the
        // views are set up.
        this.dialog!!.window!!.attributes.windowAnimations = R.style.DialogAnimation
        initViews(view)

        // Keeps the list in step with new responses from the live video fragment.
        BlynkAudienceLiveVideoFragment.setOnProductsUpdatedListener { response ->
            setProductsAdapter(response)
        }
    }

    /**
     * Builds one cart line for the current cartItem and sends it through the cart view model. The
     * line always has quantity "1", which matches the success path adding 1 to the stored cart
     * count. Any exception while building is logged and shown in an info dialog.
     */
    private fun addToCart() {
        try {
           val decodedVariantId : String = Base64.encodeToString(cartItem.admin_graphql_api_id.toByteArray(), Base64.DEFAULT)
            encodedVariantId = decodedVariantId.trim()
            if (productImageUrl.isEmpty()) {
                // Falls back to the product image when observeProduct never reported one.
                productImageUrl = selectedProduct.image?.src ?: ""
            }
            val sku = cartItem.sku ?: ""

            val lineItem = CartLineItem(
                selectedProduct.id?.toString(),
                productImageUrl,
                selectedProduct.title,
                sku,
                "${cartItem.sellingPrice}",
                "${cartItem.retailPrice}",
                "1",
                encodedVariantId,
                selectedVariantTitle,
                campaignId
            )
            // getCurrentUser() is dereferenced for email, so a missing session throws. The catch
            // block below logs the error and shows it in a dialog.
            val cartRequest = CartRequest(
                lineItem,
                AppConstants.APP_ID,
                UserSession.getCurrentUser().email,
                liveVideoResponse.data?.id
            )

            // The cart-hold event is logged only when the product has both a title and an id, and
            // before the request is sent.
            if (!selectedProduct.title.isNullOrEmpty() && selectedProduct.id != null) {
                Analytics2.logCartHold(
                    cartItem,
                    AppConstants.EMPTY_STRING,
                    AppConfig.eventCartHoldProduct,
                    liveVideoResponse.data?.reservationTime,
                    context
                )
            }
            // On success, the cart count goes up by 1, the product-added listener runs, the add is
            // reported to onProductAddedToCart, and a success dialog shows while still attached.
            // On failure, the error message goes into an info dialog.
            reservationViewModel.addItemToCart(AnalyticsHelper.getCartUrl(), cartRequest, { success ->
                AnalyticsHelper.setCartCount(AnalyticsHelper.getCartCount() + 1)
                onProductAddedListener?.invoke()
                selectedProduct.title?.let { productName ->
                    onProductAddedToCart(
                        AppConstants.ADD_TO_CART,
                        productName, selectedVariantTitle
                    )
                }
                context?.let {
                    DialogHelper.instance.showCartSuccessDialog(it, layoutInflater, reservationEnabled, false)
                }
            }){
                error -> AppUtils.instance.showInfoDialog(requireActivity(), error.message.toString(), "ok") { }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            errorLogger.logException(e, true)
            // activity?.let skips the dialog when the sheet is already detached.
            activity?.let { AppUtils.instance.showInfoDialog(it, e.message.toString(), "ok") { } }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // rootView is kept for setProductsAdapter and the image callback, which look views up
        // without requireView.
        rootView =
            inflater.inflate(R.layout.blynk_live_video_product_bottom_sheet_fragment, container, false)
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Called after each successful addToCart.
     */
    fun setOnProductAddedListener(listener: () -> Unit) {
        onProductAddedListener = listener
    }

    /**
     * Called only from the add-to-cart dialog path for single-variant products.
     */
    fun setOnCartUpdatedListener(listner: () -> Unit) {
        onCartUpdatedListener = listner
    }

    /**
     * Runs at the start of onDismiss, before the live-video flag logic.
     */
    fun setOnDismissListener(listener: () -> Unit) {
        onDismissListener = listener
    }

    companion object {
        /**
         * Static, so its value carries over from one sheet to the next; see onDismiss.
         */
        private var dismissFlag = 0
    }

}
