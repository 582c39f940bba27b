/*
 * Shows a bottom sheet for the products of a replayed live video, in one of two modes. In list
 * mode, tapping a row closes this sheet and opens a new instance for that row in single-product
 * mode. Single-product mode shows the product's details and lets the user pick a variant, then buy
 * or reserve it, open the cart, or toggle the wishlist. Each variant pick is joined into
 * selectedVariantTitle, and refreshProduct turns that title into selectedProduct and updates the
 * image, prices and buttons; the cart, buy and wishlist actions read that model. setupViews runs
 * its steps in a fixed order once the view exists, onPause always dismisses the sheet, and a
 * companion counter shared by all instances tracks dismissals opened from the product list.
 */
package com.qualaro.robin.kotlin.blynk.blynkliveVideo.blynkReplayLiveVideo.fragment

import app.adapters.OptionAdapter
import app.adapters.VariantAdapter
import analytics.AnalyticsHelper
import android.content.DialogInterface
import android.graphics.Paint
import android.os.Bundle
import android.util.Base64
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.RelativeLayout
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
import variant.Product
import variant.VariantItem
import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Glide
import com.foodwalas.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.qualaro.model.AppConfig
import com.qualaro.model.AppConstants
import com.qualaro.model.AppConstants.EMPTY_STRING
import com.qualaro.model.Product as ProductModel
import com.qualaro.model.UserSession
import com.qualaro.robin.kotlin.blynk.blynkliveVideo.blynkAudienceView.fragment.BlynkLiveVideoCartBottomSheetFragment
import com.qualaro.robin.kotlin.customWidget.CustomTextView
import com.qualaro.robin.kotlin.appMonitor as errorLogger
import storage.CacheCleaner
import storage.DatabaseHelper
import app.engagement.Wishlist
import factory.ViewModelFactory as CartViewModelFactory
import factory.ViewModelFactory as ProductViewModelFactory
import app.home.AppUtils
import app.home.DialogHelper
import labels.BlynkLabels
import labels.ReservationLabels
import org.json.JSONObject
import productlist.ProductActionListener
import app.resources.ViewIds
import tracking.TrackingHelper
import app.zenravan.AnalyticsTracker
import app.zenravan.TranslationUtils
import app.viewmodel.AnalyticsViewModel2
import app.viewmodel.CartViewModel
import app.viewmodel.ReplayLiveVideoViewModel
import app.network.RetrofitProvider
import app.repository.ReplayLiveVideoRepository
import com.qualaro.robin.kotlin.AppMonitor
import com.qualaro.robin.kotlin.data.network.ReplayLiveVideoApi
import java.util.ArrayList
import java.util.HashMap
import java.util.Locale

/**
 * Each instance shows either the whole productsList or the entry at currentProductIndex.
 * isCartHoldEnabled picks the reservation flow (addToCart) over the add-to-cart dialog.
 * onProductAddedOrReserved receives the new cart count after a reservation and 0 after the other
 * flows. The class registers itself as an observer of its own lifecycle in onCreate.
 */
class BlynkRewyndProductBottomSheetFragment(
    private val productsList: List<Product?>,
    private val videoId: String,
    private val isCartHoldEnabled: Boolean,
    private val currentProductIndex: Int,
    private val isSingleProduct: Boolean,
    val campaignId: String,
    private val isSingleVarient: Boolean,
    private val replayLiveVideoViewModel: ReplayLiveVideoViewModel,
    private val onProductAddedOrReserved: (totalProducts: Int) -> Unit
) : BottomSheetDialogFragment(), LifecycleObserver {

    // --- ViewModels with lazy + factory ---
    private val productViewModel: AnalyticsViewModel2 by lazy {
        // Scoped to this fragment and built lazily, so requireContext is only evaluated on first
        // use, after the sheet is attached; the product-list adapter and tracking calls receive
        // it.
        ViewModelProvider(this, ProductViewModelFactory(requireContext())).get(AnalyticsViewModel2::class.java)
    }
    /**
     * Only addToCart uses this; it is built through the same factory class as the view model
     * above, but by its own lazy block.
     */
    private val cartViewModel: CartViewModel by lazy {
        ViewModelProvider(this, CartViewModelFactory(requireContext())).get(CartViewModel::class.java)
    }
    /**
     * Set by updateVariantList to the index of the product's last option. The OptionAdapter
     * callback turns it into a string key for selectedOptions, so a product with 3 options stores
     * its last pick under "2", and a later pick overwrites the earlier one.
     */
    private var selectedOptionIndex: Int? = null
    /**
     * Starts from the local wishlist cache in setupWishlistButton; each heart tap then checks it
     * to decide whether to add or remove.
     */
    private var isWishlisted = false
    /** The sheet's product, read when first shown; -1 (the list alone) has none. */
    private val product: Product by lazy { productsList[currentProductIndex]!! }
    /**
     * Holds an empty model until refreshProduct assigns the variant matching selectedVariantTitle;
     * addToCart, the buy dialog and the wishlist calls all read its sku, prices and ids.
     */
    private var selectedProduct: ProductModel = ProductModel()
    /**
     * Maps an option key to the chosen value. The one-option path keys it by selectedOptionIndex;
     * the multi-option path replaces the whole map with the one the VariantAdapter returns.
     */
    private var selectedOptions: HashMap<String, String> = HashMap()
    /**
     * Chosen values joined as "Red / M". It is matched against variant titles in addToCart and
     * refreshProduct, and a non-empty value makes onResume refresh the sheet.
     */
    private var selectedVariantTitle: String = ""
    /**
     * Takes the row position the OptionAdapter reports on each pick.
     */
    var selectedVariantIndex:Int = 0
    /**
     * Kept from onCreateView and used with !! alongside requireView in several lookups, so those
     * lookups expect the view to be created.
     */
    private var rootView:View? = null
    /**
     * Created in showSingleProduct and attached to the values list only inside updateVariantList.
     */
    private var optionAdapter: OptionAdapter? = null
    /**
     * Stays null when the product has a single option, which leaves the options list without an
     * adapter.
     */
    private var variantAdapter: VariantAdapter? = null
    /**
     * Created in setupWindowAnimation (step 2 of setupViews), which comes before
     * setupWishlistButton reads it in step 5.
     */
    private var cartHelper: DatabaseHelper? = null
    /**
     * Rebuilt by formatSelectedOptions from the current selection; updateVariantList(false) reads
     * it to build the title prefix for its variant lookup.
     */
    var selectedValues: ArrayList<String> = ArrayList()
    /**
     * Written by each updateVariantList run and read by onDetailsClick, so reopening the panel
     * shows the last result's "no variants" message.
     */
    private var noVariantsAvailable: Boolean = false
    /**
     * Base64 form of the chosen variant's adminGraphqlId. If no variant matches the title, it
     * keeps its previous value, which starts as EMPTY_STRING.
     */
    private var encodedVariantId: String = EMPTY_STRING

    /**
     * Lives in the companion object, so the value is shared by every instance and outlasts a list
     * sheet that is replaced by a single-product sheet.
     */
    companion object {
        private var dismissState: Int = 0 // 0 = not dismissed, 1 = previously dismissed
    }

    /** The constructor a fragment manager recreates the sheet with: without its products it closes. */
    constructor() : this(emptyList(), "", false, -1, false, "", false,
        ReplayLiveVideoViewModel(ReplayLiveVideoRepository.create(AppMonitor.getAppContext(), RetrofitProvider.createRetrofit().create(ReplayLiveVideoApi::class.java))), {})

    /**
     * The no-argument constructor leaves productsList empty, so a sheet recreated that way closes
     * itself here. dismissAllowingStateLoss lets the dismiss go through even after state has been
     * saved.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (productsList.isEmpty()) dismissAllowingStateLoss()
        lifecycle.addObserver(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the dialog fragment places the returned view itself; the
        // reference is also kept in rootView.
        rootView = inflater.inflate(R.layout.blynk_rewynd_product_bottom_sheet_fragment,container,false)
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Trace when the sheet was opened from the product list with dismissState 0: the first dismiss
     * (the list sheet closing when a row is tapped) only records 1 and keeps the flag. The flag
     * then survives into the next sheet, which onBuyNowClick reads to pick its tracking label. Any
     * later dismiss resets the counter to 0 and clears the flag.
     */
    override fun onDismiss(dialog: DialogInterface) {
        if (ProductActionListener.isFromProductList() && dismissState == 0) {
            // First dismiss while opened from the product list
            dismissState = 1
        } else {
            // Reset state
            dismissState = 0
            ProductActionListener.setFromProductList(false)
        }
        // The state is updated before the base class finishes the dismissal.
        super.onDismiss(dialog)
    }

    /**
     * Must run after the dialog exists (step 7 of setupViews); dialog!! throws otherwise, and the
     * catch below only logs it.
     */
    private fun setupDialogKeyListener() {
        try {
            dialog!!.setOnKeyListener { _, keyCode, event ->
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // Only ACTION_UP is handled and consumed with true. ACTION_DOWN falls through
                    // to false, so each back press acts once.
                    if (event!!.action == KeyEvent.ACTION_UP) {
                        // isShown is true only when the panel and all its ancestors are visible,
                        // so a hidden parent also counts as "not open".
                        val isVisible = requireView().findViewById<RelativeLayout>(ViewIds.rlReplayVariantPanel).isShown
                        // With the variant panel open, back returns to the details view, restoring
                        // the same views the option-pick callback does.
                        if (isVisible) {
                            requireView().findViewById<RelativeLayout>(ViewIds.rlReplayVariantPanel).visibility = View.GONE
                            requireView().findViewById<AppCompatImageView>(ViewIds.imgReplayBack).visibility = View.GONE
                            requireView().findViewById<CustomTextView>(ViewIds.tvReplayHeader).visibility = View.VISIBLE
                            requireView().findViewById<AppCompatImageView>(ViewIds.imgReplayClose).visibility = View.VISIBLE
                            requireView().findViewById<ConstraintLayout>(ViewIds.clReplayProductDetails).visibility = View.VISIBLE
                        } else {
                            // With no panel open, back closes the whole sheet.
                            dismiss()
                        }
                        return@setOnKeyListener true
                    }
                }
                false
            }
        }catch (e:Exception)
        {
            e.printStackTrace()
            errorLogger.logException(e,true)
        }
    }

    /**
     * The header has two roles: it closes an open variant panel, or dismisses the sheet. In list
     * mode the panel is never opened, so a tap there always dismisses.
     */
    private fun setupToggleClick() {
        try {
            requireView().findViewById<ConstraintLayout>(ViewIds.clReplayHeader).setOnClickListener {
                if (requireView().findViewById<RelativeLayout>(ViewIds.rlReplayVariantPanel).isShown) {
                    // Expandable View is visible, hide it
                    requireView().findViewById<RelativeLayout>(ViewIds.rlReplayVariantPanel).visibility = View.GONE
                    requireView().findViewById<AppCompatImageView>(ViewIds.imgReplayBack).visibility = View.GONE
                    requireView().findViewById<CustomTextView>(ViewIds.tvReplayHeader).visibility = View.VISIBLE
                    requireView().findViewById<ConstraintLayout>(ViewIds.clReplayHeader).visibility = View.VISIBLE
                    requireView().findViewById<AppCompatImageView>(ViewIds.imgReplayClose).visibility = View.VISIBLE
                    requireView().findViewById<ConstraintLayout>(ViewIds.clReplayProductDetails).visibility = View.VISIBLE
                } else {
                    // Expandable View is hidden, close dialog
                    dismiss()
                }
            }
        }catch (e:java.lang.Exception)
        {
            e.printStackTrace()
            errorLogger.logException(e,true)
        }
    }

    private fun applyLayoutDirection(view: View) {
        try {
            // Only an Arabic default locale sets right-to-left; every other language sets
            // left-to-right explicitly, whatever the view inherited.
            val currentLanguage = Locale.getDefault().language
            if (currentLanguage == "ar") {
                view.layoutDirection = View.LAYOUT_DIRECTION_RTL
            } else {
                view.layoutDirection = View.LAYOUT_DIRECTION_LTR
            }
        }catch (e:java.lang.Exception)
        {
            e.printStackTrace()
            errorLogger.logException(e,true)
        }
    }

    private fun updateProductSection() {
        try {
            // Chooses the mode once, at view setup; a row tap in list mode opens a new instance
            // rather than switching this one.
            if (isSingleProduct) {
                showSingleProduct()
            } else {
                // Multiple products mode - show RecyclerView and hide product details
                showProductList()
            }
        }catch (e:java.lang.Exception)
        {
            e.printStackTrace()
            errorLogger.logException(e,true)
        }
    }

    private fun applyRoundedCorners() {
        try {
            // One radius is shared by the buy-now and view-in-cart containers so both buttons look
            // alike.
            val radius = 10f
            AppUtils.setRoundedBackground(
                requireView().findViewById<RelativeLayout>(ViewIds.llReplayBuyNow),
                radius
            )
            AppUtils.setRoundedBackground(
                requireView().findViewById<LinearLayoutCompat>(ViewIds.llReplayViewInCart),
                radius
            )
        }catch (e:java.lang.Exception)
        {
            e.printStackTrace()
            errorLogger.logException(e,true)
        }
    }

    // Add the selected variant to the cart with success and failure callbacks
    private fun addToCart() {
        // The button label is swapped for a spinner here; the success and error callbacks below
        // swap it back. An exception thrown before the request leaves the spinner showing.
        try {
            // Show loading indicator
            requireView().findViewById<CustomTextView>(ViewIds.tvReplayBuyNow).visibility = View.GONE
            requireView().findViewById<ProgressBar>(ViewIds.pbReplayBuyNow).visibility = View.VISIBLE

            // The chosen variant is the one with the chosen title: OptionAdapter's rows are a
            // filtered list, so its positions do not index product.variants.
            product.variants?.firstOrNull { it?.title == selectedVariantTitle }?.adminGraphqlId?.let { id ->
                val data = id.toByteArray(Charsets.UTF_8)
                // Base64.DEFAULT appends a line break to its output, which the trim on the next
                // line removes before the id goes into the request.
                val base64Encoded = Base64.encodeToString(data, Base64.DEFAULT)
                encodedVariantId = base64Encoded.trim()
            }

            // Create cart item
            val item = CartLineItem(
                product.id?.toString(),
                product.image?.src,
                product.title,
                selectedProduct.sku ?: EMPTY_STRING,
                selectedProduct.sellingPrice.toString(),
                selectedProduct.retailPrice.toString(),
                "1",
                encodedVariantId,
                selectedVariantTitle,
                campaignId
            )

            // Wraps the single line item (quantity "1") with the app id, the current user's email
            // and the video id.
            val cartRequest = CartRequest(
                item,
                AppConstants.APP_ID,
                UserSession.getCurrentUser().email,
                videoId
            )
            // The request is asynchronous; both lambdas touch the view through requireView, so
            // they expect the sheet to still be attached when the reply arrives.
            cartViewModel.addItemToCart(
                AnalyticsHelper.getCartUrl(),
                cartRequest,
                { response ->
                    // Show add to cart success dialog
                    this.context?.let { ctx ->
                        DialogHelper.showCartSuccessDialog(ctx, layoutInflater, isCartHoldEnabled, true)
                    }
                    // Increments the locally stored count by one per successful reservation and
                    // reports the new total. For example, a count of 2 becomes 3, and the callback
                    // receives 3.
                    AnalyticsHelper.setCartCount(AnalyticsHelper.getCartCount() + 1)
                    // Pass the updated cart count back to the callback
                    onProductAddedOrReserved.invoke(AnalyticsHelper.getCartCount())
                    // Hide loading indicator
                    requireView().findViewById<CustomTextView>(ViewIds.tvReplayBuyNow).visibility = View.VISIBLE
                    requireView().findViewById<ProgressBar>(ViewIds.pbReplayBuyNow).visibility = View.GONE
                },
                { error ->
                    // Show error dialog
                    AppUtils.showInfoDialog(
                        requireActivity(),
                        error.message.toString(),
                        "ok"
                    ) {}
                    // Hide loading indicator
                    requireView().findViewById<CustomTextView>(ViewIds.tvReplayBuyNow).visibility = View.VISIBLE
                    // The error path shows the error message in a dialog and restores the button,
                    // but leaves the cart count unchanged.
                    requireView().findViewById<ProgressBar>(ViewIds.pbReplayBuyNow).visibility = View.GONE
                }
            )
        }catch (e:java.lang.Exception)
        {
            e.printStackTrace()
        }
    }


    /**
     * Resolves the variant matching selectedVariantTitle into selectedProduct.
     * DialogHelper.getSelectedVariant reports back through three callbacks: image, prices and
     * stock/button state.
     */
    private fun refreshProduct() {
        try {
            // A detached sheet skips the refresh. On the main thread, runOnUiThread runs the block
            // immediately, so callers such as the wishlist tap see the new selectedProduct on
            // their next line.
            if (activity != null) {
                requireActivity().runOnUiThread {
                    selectedProduct =
                        DialogHelper.getSelectedVariant(selectedVariantTitle, product, campaignId,
                            { imageSrc ->
                                // Update UI with new image
                                if (context != null && imageSrc.isNotEmpty()) {
                                    // An empty image source keeps the image already shown.
                                    Glide.with(requireContext())
                                        .load(imageSrc)
                                        .into(requireView().findViewById<AppCompatImageView>(ViewIds.imgReplayBottomProduct))
                                }
                            },
                            { sellingPrice, retailPrice, discountPercentage ->
                                // Update UI with new prices
                                requireView().findViewById<CustomTextView>(ViewIds.tvReplaySellingPrice).text = sellingPrice
                                requireView().findViewById<CustomTextView>(ViewIds.tvReplaySellingPrice).visibility = View.VISIBLE

                                // Retail price and discount are shown together only when both are
                                // non-empty; otherwise both are hidden and only the selling price
                                // remains.
                                if (retailPrice.isNotEmpty() && discountPercentage.isNotEmpty()) {
                                    requireView().findViewById<CustomTextView>(ViewIds.tvReplayRetailPrice).text = retailPrice
                                    requireView().findViewById<CustomTextView>(ViewIds.tvReplayDiscount).text = discountPercentage
                                    requireView().findViewById<CustomTextView>(ViewIds.tvReplayRetailPrice).visibility = View.VISIBLE
                                    requireView().findViewById<CustomTextView>(ViewIds.tvReplayDiscount).visibility = View.VISIBLE
                                } else {
                                    requireView().findViewById<CustomTextView>(ViewIds.tvReplayRetailPrice).visibility = View.GONE
                                    requireView().findViewById<CustomTextView>(ViewIds.tvReplayDiscount).visibility = View.GONE
                                }
                            },
                            { isOutOfStock, isAddToCartVisible,isOrderOnWhatsappVisbile,isOrderOnWebsiteVisible ->
                                // Update UI based on variant stock status
                                if (isOutOfStock) {
                                    // The checks run in a fixed order: out of stock wins over
                                    // everything, then add-to-cart, then the WhatsApp flag (which
                                    // maps to the view-in-cart state), then the website flag. If
                                    // all four are false, the buttons keep their current state.
                                    DialogHelper.applyOutOfStockState(
                                        requireView().findViewById(ViewIds.llReplayBuyNow),
                                        requireView().findViewById(ViewIds.tvReplayBuyNow),
                                        requireView().findViewById(ViewIds.llReplayViewInCart),
                                        requireView().findViewById(ViewIds.llReplaySoldOut)
                                    )
                                } else if (isAddToCartVisible) {
                                    DialogHelper.applyAddToCartState(
                                        requireView().findViewById(ViewIds.llReplayBuyNow),
                                        requireView().findViewById(ViewIds.llReplayViewInCart),
                                        requireView().findViewById(ViewIds.llReplaySoldOut)
                                    )
                                } else if (isOrderOnWhatsappVisbile) {
                                    DialogHelper.applyViewInCartState(
                                        requireView().findViewById(ViewIds.llReplayBuyNow),
                                        requireView().findViewById(ViewIds.llReplayViewInCart),
                                        requireView().findViewById(ViewIds.llReplaySoldOut)
                                    )
                                } else if (isOrderOnWebsiteVisible) {
                                    DialogHelper.applyBuyNowState(
                                        requireView().findViewById(ViewIds.llReplayBuyNow),
                                        requireView().findViewById(ViewIds.tvReplayBuyNow),
                                        requireView().findViewById(ViewIds.llReplayViewInCart),
                                        requireView().findViewById(ViewIds.llReplaySoldOut)
                                    )
                                }
                            }
                        )

                }
            }
        }catch (e:java.lang.Exception)
        {
            e.printStackTrace()
            errorLogger.logException(e,true)
        }
    }


    /**
     * List mode: the header shows a "went live" label, the details block is hidden, and the
     * products go into a vertical RecyclerView.
     */
    private fun showProductList() {
        try {

            requireView().findViewById<RelativeLayout>(ViewIds.rlReplayProductList).visibility = View.VISIBLE
            requireView().findViewById<CustomTextView>(ViewIds.tvReplayHeader).visibility = View.VISIBLE
            requireView().findViewById<CustomTextView>(ViewIds.tvReplayHeader).text = TranslationUtils.getTranslatedText(BlynkLabels.getProductWentLiveKey(), getString(R.string.blynk_label_replay_product_went_live))
                requireView().findViewById<ConstraintLayout>(ViewIds.clReplayHeader).visibility = View.VISIBLE
            // Hide the expandable view when showing products list
            requireView().findViewById<ConstraintLayout>(ViewIds.clReplayProductDetails).visibility = View.GONE

            requireView().findViewById<RecyclerView>(ViewIds.rvReplayProducts).layoutManager = LinearLayoutManager(requireContext())
            // ProductActionListener builds the rows and receives the shared view models, the
            // campaign and the cart-hold flag; the last lambda runs when a row is chosen.
            requireView().findViewById<RecyclerView>(ViewIds.rvReplayProducts).adapter =
                ProductActionListener(productsList,replayLiveVideoViewModel,requireContext(),productViewModel, campaignId,
                    isCartHoldEnabled,{ position ->
                        dismiss()
                        // The replacement sheet copies this sheet's list, flags and view model,
                        // with the tapped position as its index. Its callback forwards the count
                        // (the inner lambda's argument named position) to this sheet's callback,
                        // so the original caller is still notified after this sheet is gone.
                        val fragment = BlynkRewyndProductBottomSheetFragment(
                            productsList = productsList,
                            videoId = videoId,
                            isCartHoldEnabled = isCartHoldEnabled,
                            currentProductIndex = position,
                            isSingleProduct = true,
                            isSingleVarient = isSingleVarient,
                            onProductAddedOrReserved = { position ->
                                this.onProductAddedOrReserved(position)
                            },
                            campaignId = campaignId,
                            replayLiveVideoViewModel = replayLiveVideoViewModel
                        )
                        // Shown on the activity's fragment manager, since this sheet has just been
                        // dismissed.
                        fragment.show(requireActivity().supportFragmentManager, fragment.tag)
                    })
            // With index -1 the list container shown at the top of this method is hidden again;
            // any other index keeps it visible.
            if (currentProductIndex == -1)
            {
                requireView().findViewById<RelativeLayout>(ViewIds.rlReplayProductList).visibility = View.GONE
            } else {
                requireView().findViewById<RelativeLayout>(ViewIds.rlReplayProductList).visibility = View.VISIBLE
            }
        }catch (e:java.lang.Exception)
        {
            e.printStackTrace()
            errorLogger.logException(e,true)
        }
    }

    /**
     * This is the first read of the lazy product. An index of -1 or a null entry throws here, and
     * the catch below logs it with the layout only partly filled.
     */
    private fun showSingleProduct() {
        try {
            // Hide product list when showing single product
            requireView().findViewById<RelativeLayout>(ViewIds.rlReplayProductList).visibility = View.GONE
            requireView().findViewById<CustomTextView>(ViewIds.tvReplayHeader).visibility = View.VISIBLE
            requireView().findViewById<CustomTextView>(ViewIds.tvReplayHeader).text = TranslationUtils.getTranslatedText("livevideo_page_label_currently_showing", getString(R.string.blynk_label_live_video_currenlty_showing))
            requireView().findViewById<ConstraintLayout>(ViewIds.clReplayProductDetails).visibility = View.VISIBLE
            requireView().findViewById<CustomTextView>(ViewIds.tvReplayProductTitle).text = product.title
            // DialogHelper.getPriceText(product) supplies the starting price; refreshProduct
            // replaces it once a variant is known.
            requireView().findViewById<CustomTextView>(ViewIds.tvReplaySellingPrice).text = DialogHelper.getPriceText(product)

            product.image?.src?.let {
                AppUtils.loadImage(
                    requireView().findViewById(ViewIds.imgReplayBottomProduct),
                    it,requireContext()
                )
            }
            // OR-ing in the strike-through flag keeps the text's other paint flags.
            requireView().findViewById<CustomTextView>(ViewIds.tvReplayRetailPrice).paintFlags =
                rootView!!.findViewById<CustomTextView>(ViewIds.tvReplayRetailPrice).paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            // The values list gets its adapter only in updateVariantList. The OptionAdapter built
            // next handles picks from that list: it collapses the panel back to the details view,
            // then records the choice.
            requireView().findViewById<RecyclerView>(ViewIds.rvReplayVariantValues).layoutManager = LinearLayoutManager(requireContext())

            // Initialize Adapters
            optionAdapter = OptionAdapter(requireContext(), false) { selectedOption, position, index ->
                selectedVariantIndex = position
                // Logic to execute when an option is selected
                requireView().findViewById<RelativeLayout>(ViewIds.rlReplayVariantPanel).visibility = View.GONE
                requireView().findViewById<AppCompatImageView>(ViewIds.imgReplayBack).visibility = View.GONE
                requireView().findViewById<CustomTextView>(ViewIds.tvReplayHeader).visibility = View.VISIBLE
                requireView().findViewById<AppCompatImageView>(ViewIds.imgReplayClose).visibility = View.VISIBLE
                requireView().findViewById<ConstraintLayout>(ViewIds.clReplayProductDetails).visibility = View.VISIBLE
                // The picked value replaces the "choose" prompt on the selector row.
                requireView().findViewById<CustomTextView>(ViewIds.tvReplaySelectedVariant).text = selectedOption

                // Update selected options and refresh product
                selectedOptions[selectedOptionIndex.toString()] = selectedOption
                // Storing under the last option's key and rejoining the map means a second pick of
                // the same option replaces the first in the title.
                selectedVariantTitle = formatSelectedOptions(selectedOptions)
                refreshProduct()
            }

            // A product with one option either has the placeholder variant (no real choice) or a
            // list of values to pick from. Products with several options use the VariantAdapter
            // instead.
            if (product.options!!.size == 1) {
                // Single option with a default variant: no selection needed
                if (product.variants!!.isNotEmpty() &&
                    product.variants!![0]!!.title.equals("Default Title", ignoreCase = true)) {
                    // "Default Title" (any case) marks a product with no real variants, so its
                    // title is used as-is and the selector row is hidden.
                    selectedVariantTitle = product.variants!![0]!!.title!!
                    refreshProduct()
                    // Hide the options view if it's a single variant
                    requireView().findViewById<LinearLayoutCompat>(ViewIds.llReplaySelectVariant).visibility =
                        View.GONE
                } else {
                    // Before any value is picked, the buttons start in the buy-now state and the
                    // values of the only option are listed.
                    DialogHelper.applyBuyNowState( requireView().findViewById(ViewIds.llReplayBuyNow),
                        requireView().findViewById(ViewIds.tvReplayBuyNow),
                        requireView().findViewById(ViewIds.llReplayViewInCart),
                        requireView().findViewById(ViewIds.llReplaySoldOut))
                    updateVariantList(true)
                    // The prompt is the "choose" string followed by the last option's name; with
                    // one option, that is the only one.
                    requireView().findViewById<CustomTextView>(ViewIds.tvReplaySelectedVariant).text = getString(R.string.blynk_label_choose) + product.options!![product.options!!.size - 1]!!.name
                }
            } else {
                // Setup variant adapter for multiple options
                variantAdapter = VariantAdapter(requireContext(), product.variants) { optionSelected ->
                    // Update selected options and refresh product
                    selectedOptions = optionSelected
                    // The adapter hands back the whole selection map, replacing selectedOptions
                    // rather than merging into it.
                    selectedVariantTitle = formatSelectedOptions(selectedOptions)
                    refreshProduct()
                    // After a pick, the values list is rebuilt so it offers only the last option's
                    // values that exist alongside the earlier choices.
                    updateVariantList(false)
                }
                requireView().findViewById<CustomTextView>(ViewIds.tvReplaySelectedVariant).text = getString(R.string.blynk_label_choose) + product.options!![product.options!!.size - 1]!!.name

                // The adapter receives the options here, after its callback is set, to build one
                // selector per option.
                variantAdapter!!.setOptions(product.options!!)

            }

            requireView().findViewById<RecyclerView>(ViewIds.rvReplayOptions).layoutManager = LinearLayoutManager(requireContext())
            // In the one-option path variantAdapter is null, so this list gets no adapter and
            // stays empty.
            requireView().findViewById<RecyclerView>(ViewIds.rvReplayOptions).adapter = variantAdapter

            // Click Listeners
            requireView().findViewById<CustomTextView>(ViewIds.tvReplayBuyNow).setOnClickListener { onBuyNowClick(it) }
            requireView().findViewById<CustomTextView>(ViewIds.tvReplayViewCart).setOnClickListener { onViewCartClick(it) }
            // The selector row opens the variant panel through onDetailsClick.
            requireView().findViewById<LinearLayoutCompat>(ViewIds.llReplaySelectVariant).setOnClickListener { onDetailsClick(it) }
            // Runs last so the heart reflects the product shown above.
            setupWishlistButton(product)
        }catch (e:java.lang.Exception)
        {
            e.printStackTrace()
            errorLogger.logException(e,true)
        }
    }

    /**
     * The view argument is not used; both branches read selectedProduct and the variant state set
     * by earlier picks.
     */
    private fun onBuyNowClick(view: View) {
        if (isCartHoldEnabled) {
            // With cart hold on, buying means reserving through the cart request.
            addToCart()
        } else {
            this.context?.let {
                // Otherwise DialogHelper shows the add-to-cart dialog for selectedProduct, and the
                // lambda runs when that dialog reports back.
                DialogHelper.showAddToCartDialog(it, selectedProduct, true, true, false, layoutInflater
                ) { showCoa ->
                        onProductAddedOrReserved.invoke(0)
                        // When the dialog asks for it, the buttons switch to the view-in-cart
                        // state; the caller has already been told with 0.
                        if (showCoa){
                            DialogHelper.applyViewInCartState( requireView().findViewById(ViewIds.llReplayBuyNow),
                                requireView().findViewById(ViewIds.llReplayViewInCart),
                                requireView().findViewById(ViewIds.llReplaySoldOut))
                        }
                        // Label depends on whether the sheet was opened from the product list
                        val labelComponent = if (ProductActionListener.isFromProductList()) {
                           TrackingHelper.getProductListLabel()
                        } else {
                           TrackingHelper.getProductSheetLabel()
                        }
                        // Records the add for selectedProduct under the campaign with the label
                        // chosen above.
                        TrackingHelper
                            .trackEvent(
                                productViewModel,
                                selectedProduct,
                                campaignId,
                                labelComponent
                            )
                }
            }

        }
    }

    private fun onViewCartClick(view: View) {
        try{
            // Opens the campaign's cart as another sheet. Its callback re-resolves this sheet's
            // variant (stock or buttons may have changed) and tells the caller with 0.
            val cartFragmentNew = BlynkLiveVideoCartBottomSheetFragment(campaignId, false) {
                    refreshProduct()
                    onProductAddedOrReserved.invoke(0)
                }
            cartFragmentNew.show(requireActivity().supportFragmentManager, cartFragmentNew.tag)
        }catch (e:java.lang.Exception)
        {
            e.printStackTrace()
            errorLogger.logException(e,true)
        }

    }

    /**
     * Switches to panel mode: the back arrow appears, the header text and close icon hide, and the
     * details block gives way to the variant panel.
     */
    private fun onDetailsClick(view: View) {
        requireView().findViewById<RelativeLayout>(ViewIds.rlReplayVariantPanel).visibility = View.VISIBLE
        requireView().findViewById<ConstraintLayout>(ViewIds.clReplayHeader).visibility = View.VISIBLE
        requireView().findViewById<AppCompatImageView>(ViewIds.imgReplayBack).visibility = View.VISIBLE
        requireView().findViewById<CustomTextView>(ViewIds.tvReplayHeader).visibility = View.GONE
        requireView().findViewById<AppCompatImageView>(ViewIds.imgReplayClose).visibility = View.GONE
        requireView().findViewById<ConstraintLayout>(ViewIds.clReplayProductDetails).visibility = View.GONE
        // Reuses the flag from the last updateVariantList. If that method never ran, the flag is
        // still false and the message stays hidden.
        if (noVariantsAvailable)
        {
            rootView!!.findViewById<CustomTextView>(ViewIds.tvReplayNoVariants).visibility = View.VISIBLE
        }
        else{
            rootView!!.findViewById<CustomTextView>(ViewIds.tvReplayNoVariants).visibility = View.GONE
        }
    }

    private fun setupWishlistButton(product: Product) {
        try {
            // The starting heart state comes from the local cache, keyed by the product id as a
            // string. A match plays the animation to show the filled heart.
            val isInWishlist = CacheCleaner.isInWishlist(product.id.toString(), cartHelper)
            if (isInWishlist) {
                isWishlisted = true
                requireView().findViewById<LottieAnimationView>(ViewIds.lottieReplayWishlist).playAnimation()
            }
            requireView().findViewById<LottieAnimationView>(ViewIds.lottieReplayWishlist).setOnClickListener {
                try {
                    // Resolves the current variant first, so the cache and tracking calls below
                    // see it; runOnUiThread runs it at once on the main thread.
                    refreshProduct()
                    // The heart is toggled from isWishlisted, not by asking the server again.
                    if (!isWishlisted) {
                        // Case A: Add to wishlist
                        if (AppConfig.isWishlistEnabled && UserSession.getCurrentUser() != null) {
                            // With the wishlist feature on and a signed-in user, the remote add
                            // (by product id) runs first. Only its success callback updates the
                            // local cache, plays the animation and shows the toast; a failure does
                            // nothing.
                            Wishlist.addProduct(
                                product.id.toString(),
                                null,
                                object : Wishlist.WishlistCallback {
                                    override fun success() {
                                        CacheCleaner.addToWishlist(selectedProduct, cartHelper, context)
                                        requireView().findViewById<LottieAnimationView>(ViewIds.lottieReplayWishlist).playAnimation()
                                        Toast.makeText(requireContext(), TranslationUtils.getTranslatedText("wishlist_page_item_added_text",requireContext().getString(R.string.blynk_label_item_added_wishlist)), Toast.LENGTH_SHORT)
                                            .show()
                                        TrackingHelper.trackEvent(productViewModel, selectedProduct, campaignId, TrackingHelper.getWishlistLabel())

                                    }

                                    override fun failure() {}
                                })
                        } else {
                            // Without a signed-in user or the feature, only the local cache is
                            // updated, with the same animation, toast and tracking.
                            CacheCleaner.addToWishlist(selectedProduct, cartHelper, context)
                            requireView().findViewById<LottieAnimationView>(ViewIds.lottieReplayWishlist).playAnimation()
                            Toast.makeText(requireContext(), TranslationUtils.getTranslatedText("wishlist_page_item_added_text",requireContext().getString(R.string.blynk_label_item_added_wishlist)), Toast.LENGTH_SHORT).show()
                            TrackingHelper.trackEvent(productViewModel, selectedProduct, campaignId, TrackingHelper.getWishlistLabel())

                        }

                        // These two lines run on both branches as soon as the tap is handled,
                        // before any remote reply arrives.
                        AnalyticsTracker.trackWishlistAdd(selectedProduct, requireContext())
                        isWishlisted = true
                        val prop = JSONObject()
                        try {
                            prop.put("Name", selectedProduct.name)
                            prop.put("App Name", AppConstants.APP_NAME)
                            prop.put("productId", selectedProduct.productID)
                            prop.put("quantity", selectedProduct.quantity.toInt())
                            prop.put("price", selectedProduct.getSellingPrice())
                        } catch (e: Exception) {
                            e.printStackTrace()
                            errorLogger.logException(e,true)
                        }

                    } else {
                        // Case B: Remove from wishlist
                        if (AppConfig.isWishlistEnabled && UserSession.getCurrentUser() != null) {
                            // The remote removal is keyed by selectedProduct.productID. As with
                            // adding, only its success callback changes the cache, flag and
                            // animation.
                            Wishlist.removeProduct(
                                selectedProduct.productID,
                                null,
                                object : Wishlist.WishlistCallback {
                                    override fun success() {
                                        CacheCleaner.removeFromWishlist(selectedProduct, cartHelper, context)
                                        // On the remote path the flag clears only after the server
                                        // confirms; on the local path below, it clears at once.
                                        isWishlisted = false
                                        requireView().findViewById<LottieAnimationView>(ViewIds.lottieReplayWishlist).cancelAnimation()
                                        requireView().findViewById<LottieAnimationView>(ViewIds.lottieReplayWishlist)
                                            .setAnimation(R.raw.blynk_heart_animation_favourites)
                                        Toast.makeText(requireContext(), TranslationUtils.getTranslatedText("wishlist_page_item_removed_text",requireContext().getString(R.string.blynk_label_item_removed_wishlist)), Toast.LENGTH_SHORT).show()
                                    }

                                    override fun failure() {}
                                })
                        } else {
                            CacheCleaner.removeFromWishlist(selectedProduct, cartHelper, context)
                            isWishlisted = false
                            requireView().findViewById<LottieAnimationView>(ViewIds.lottieReplayWishlist).cancelAnimation()
                            requireView().findViewById<LottieAnimationView>(ViewIds.lottieReplayWishlist)
                                .setAnimation(R.raw.blynk_heart_animation_favourites)
                            Toast.makeText(requireContext(), TranslationUtils.getTranslatedText("wishlist_page_item_removed_text",requireContext().getString(R.string.blynk_label_item_removed_wishlist)), Toast.LENGTH_SHORT).show()
                        }
                        // The remove event is recorded on both branches, whether or not the remote
                        // call later succeeds.
                        AnalyticsTracker.trackWishlistRemove(selectedProduct, requireContext())

                        val prop = JSONObject()
                        try {
                            prop.put("Name", selectedProduct.name)
                            prop.put("App Name", AppConstants.APP_NAME)
                        } catch (e: Exception) {
                            e.printStackTrace()
                            errorLogger.logException(e,true)
                        }

                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    errorLogger.logException(e,true)
                }
            }
        }catch (e:java.lang.Exception)
        {
            e.printStackTrace()
            errorLogger.logException(e,true)
        }
    }

    /**
     * Any pause (another activity, or the app going to the background) closes the sheet, so it is
     * never restored on return.
     */
    override fun onPause() {
        super.onPause()
        dismiss()
    }

    override fun onResume() {
        super.onResume()
        // On first show, the "Default Title" path has already set the title, so the variant is
        // resolved a second time here; an empty title means nothing has been picked yet.
        if (selectedVariantTitle.isNotEmpty()) {
            refreshProduct()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // setupViews runs here because every step looks up views through requireView, which only
        // works once the view is created.
        setupViews(view)
    }

    /**
     * The order matters. Step 2 creates cartHelper, which step 5 reads for the wishlist; step 4
     * sets the button labels before step 5 may switch button states; step 7 needs the dialog to
     * exist. Each step also catches its own errors, so one failing step does not stop the ones
     * after it.
     */
    private fun setupViews(view: View) {
        try{
            // Step 1: Layout Direction
            applyLayoutDirection(view)
            // Step 2: Animation Style
            setupWindowAnimation()
            // Step 3: Apply Rounded Corners
            applyRoundedCorners()
            // Step 4 : Button Text Update
            updateButtonTexts()
            // Step 5: Product Section Setup
            updateProductSection()
            // Step 6: Toggle View Visibility on Click
            setupToggleClick()
            // Step 7: Handle Back Button Press
            setupDialogKeyListener()
        }catch (e:Exception)
        {
            e.printStackTrace()
            errorLogger.logException(e,true)
        }

    }

    private fun updateButtonTexts() {
        try {
            requireView().findViewById<CustomTextView>(ViewIds.tvReplayBuyNow)?.let {
                // The main button reads "reserve" when cart hold is on and "add to cart"
                // otherwise. Each label comes from the translation lookup, with the string
                // resource as its fallback.
                val labelKey = if (isCartHoldEnabled) {
                    // Reservation button
                    TranslationUtils.getTranslatedText(
                        ReservationLabels.reserveKey(),
                        resources.getString(R.string.blynk_btn_reservation_reserve)
                    )
                } else {
                    // Default Add to Cart button
                    TranslationUtils.getTranslatedText(
                        "livevideo_page_button_add_to_cart",
                        resources.getString(R.string.blynk_label_live_video_add_to_cart)
                    )
                }
                it.text = labelKey
            }

            // Out of stock label
            requireView().findViewById<CustomTextView>(ViewIds.tvReplaySoldOut)?.let {
                val label = TranslationUtils.getTranslatedText(
                    "livevideo_page_button_out_of_stock",
                    resources.getString(R.string.blynk_label_live_video_soldout)
                )
                it.text = label
            }

            // The view-cart label uses the same lookup with its own key and fallback.
            requireView().findViewById<CustomTextView>(ViewIds.tvReplayViewCart).let {
                val label = TranslationUtils.getTranslatedText(
                    "livevideo_page_button_view_cart",
                    resources.getString(R.string.blynk_label_live_video_view_cart)
                )
                it.text = label
            }

        }catch (e:Exception)
        {
            e.printStackTrace()
            errorLogger.logException(e,true)
        }

    }

    /**
     * Builds the rows of the values panel from the last option's values, each matched to a variant
     * by title. The argument selects exact-title matching (one-option products) or matching under
     * the earlier choices.
     */
    private fun updateVariantList(isSingleVariant: Boolean) {
        try {
            // Only availableVariants reaches the adapter and decides the "no variants" state.
            val availableVariants: ArrayList<VariantItem> = ArrayList()
            val availableQuantities: ArrayList<String> = ArrayList()
            // Set before the adapter is attached below, so every pick callback finds a key.
            selectedOptionIndex = product.options!!.size - 1
            if (isSingleVariant) {
                // With one option, a variant's title equals the value itself, so "M" matches the
                // variant titled "M".
                for (value in product.options!![product.options!!.size - 1]!!.values!!) {
                    for (variant in product.variants!!) {
                        if (value == variant?.title) {
                            availableQuantities.add(variant?.inventoryQuantity.toString())
                            val carouselItem = VariantItem(value,
                                variant?.price ?: "",
                                variant?.compareAtPrice,
                                variant?.inventoryQuantity,
                                variant?.inventoryPolicy,
                                variant?.inventoryManagement)
                            // When out-of-stock variants are hidden, only a positive stock count
                            // is listed; a null count counts as 0 and is dropped.
                            if (AppConfig.hide_outofstock_variants) {
                                if (variant != null && (variant.inventoryQuantity?.toInt() ?: 0) > 0) {
                                    availableVariants.add(carouselItem)

                                }
                            } else {
                                availableVariants.add(carouselItem)

                            }
                        }

                    }
                }
            } else {
                var searchedString: String = ""
                // When every option already has a value, the last one is dropped, so the rows show
                // alternatives for the last option under the other choices.
                if (selectedValues.size == product.options!!.size) {
                    selectedValues.removeAt(selectedOptionIndex!!)
                }
                // Each earlier choice adds "value / " to the prefix, in the order of
                // selectedValues.
                for (item in selectedValues) {
                    searchedString += "$item / "
                }

                for (value in product.options!![product.options!!.size - 1]!!.values!!) {
                    // Trace: with options Color and Size and selectedValues ["Red", "M"], "M" is
                    // dropped, the prefix is "Red / ", and the queries "Red / S" and "Red / M" are
                    // compared with the variant titles.
                    val query = "$searchedString$value"
                    for (variant in product.variants!!) {
                        if (query == variant?.title) {
                            availableQuantities.add(variant.inventoryQuantity.toString())
                            val carouselItem =
                                VariantItem(value,
                                    variant.price ?: "",
                                    variant.compareAtPrice,
                                    variant.inventoryQuantity,
                                    variant.inventoryPolicy,
                                    variant.inventoryManagement)

                            if (AppConfig.hide_outofstock_variants) {
                                // Same stock rule as the one-option branch: only a count above 0
                                // passes.
                                if ((variant.inventoryQuantity?.toInt() ?: 0) > 0) {
                                    availableVariants.add(carouselItem)

                                }
                            } else {
                                availableVariants.add(carouselItem)

                            }
                        }
                    }
                }
            }
            // The rows are replaced in place, and the adapter is set on the values list (again on
            // later calls).
            requireView().findViewById<RecyclerView>(ViewIds.rvReplayVariantValues).adapter = optionAdapter!!.apply {
                updateItems(availableVariants)
            }
            // The message text is set on every run, whether or not it ends up shown.
            rootView!!.findViewById<CustomTextView>(ViewIds.tvReplayNoVariants)
                .setText(
                    TranslationUtils.getTranslatedText(BlynkLabels.getNoVariantsKey(),getString(R.string.blynk_label_replay_no_variants_available))
                )
            // An empty result sets the flag and shows the message; any rows hide it.
            // onDetailsClick reads the same flag later.
            if (availableVariants.size == 0) {
                noVariantsAvailable = true
                rootView!!.findViewById<CustomTextView>(ViewIds.tvReplayNoVariants).visibility = View.VISIBLE

            } else if (availableVariants.isEmpty()) {
                noVariantsAvailable = true
                rootView!!.findViewById<CustomTextView>(ViewIds.tvReplayNoVariants).visibility = View.VISIBLE

            } else {
                noVariantsAvailable = false
                rootView!!.findViewById<CustomTextView>(ViewIds.tvReplayNoVariants).visibility = View.GONE

            }

        } catch (ex: Exception) {
            ex.printStackTrace()
            errorLogger.logException(ex,true)
        }
    }

    /**
     * Joins the selected values with " / " and copies them into selectedValues, in the map's
     * iteration order. For a HashMap that order comes from the keys' hashing, not from when each
     * value was picked.
     */
    private fun formatSelectedOptions(selectedOptions: HashMap<String, String>): String {
        try {
            var option: String = ""
            // selectedValues is replaced by a new list, so any holder of the old list keeps the
            // previous values.
            selectedValues = ArrayList()
            selectedValues.clear()
            for (selectedOption in selectedOptions) {
                option += selectedOption.value + " / "
                selectedValues.add(selectedOption.value)
            }
            // Cutting two characters and trimming removes the trailing separator: "Red / M / "
            // becomes "Red / M " and then "Red / M". An empty map makes the end index negative, so
            // substring throws.
            option = option.substring(0, option.length - 2);

            return option.trim()

        } catch (ex: Exception) {
            ex.printStackTrace()
            errorLogger.logException(ex,true)

            // The exception is logged and an empty title is returned. An empty map therefore
            // produces a title that matches no variant, and onResume skips its refresh.
            return  ""
        }

    }

    private fun setupWindowAnimation() {
        try {
            // Sets the dialog's enter and exit animation style; dialog!! or window!! throwing here
            // also skips the cartHelper setup on the next line.
            dialog!!.window!!.attributes.windowAnimations = R.style.DialogAnimation

            // The wishlist lookup and updates use this helper, so it must exist before
            // setupWishlistButton runs; if this step fails, they receive null.
            cartHelper = DatabaseHelper(requireContext())

        }catch (e:java.lang.Exception)
        {
            e.printStackTrace()
            errorLogger.logException(e,true)
        }
    }


}
