/*
 * Drives the cart screen in two passes: onCreate prices the stored lines at once, then prices them
 * again and adds the banners when the availability check answers. checkout is re-entered step by
 * step. Each network step returns early, and its answer either calls checkout again or fills the
 * view the user must act on. checkedZipcode, slotsZipcode and the slot selection record which
 * steps are done. discount and protection hold the last answers of their add-ons and join the
 * order total only at checkout.
 */
package com.qualaro.robin.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import app.api.ApiCallback
import app.api.StoreApi
import app.engagement.PriceResolver
import app.home.AppSettings.IntegrationType
import app.home.AppUtils
import app.network.RetrofitProvider
import app.repository.CartRepository
import app.repository.ZipcodeValidatorRepository
import app.viewmodel.DeliveryViewModel
import app.viewmodel.ResponseCallback
import app.viewmodel.ZipcodeValidationViewModel
import app.zenravan.PriceFormatter
import app.zenravan.TranslationUtils
import app.zenravan.UiUtils
import com.foodwalas.R
import com.qualaro.model.AppConfig
import com.qualaro.model.AppConstants
import com.qualaro.model.DeliveryArea
import com.qualaro.model.Order
import com.qualaro.model.Product
import com.qualaro.model.UserSession
import com.qualaro.robin.kotlin.customWidget.webviewbanner.WebviewBannerWidget
import com.qualaro.robin.kotlin.data.model.request.zipcode.ZipcodeValidatorRequest
import com.qualaro.robin.kotlin.data.network.CartApi
import com.qualaro.robin.kotlin.data.network.ZipcodeValidatorApi
import com.qualaro.robin.kotlin.ui.login.activity.LoginActivityKt
import okhttp3.ResponseBody
import org.json.JSONArray
import org.json.JSONObject
import request.CustomDeliveryCheckoutData
import request.CustomDeliveryRequest
import request.RouteProductRequest
import serviceoptions.ServiceOption
import stackdiscount.StackDiscountRequest
import storage.CacheCleaner
import storage.DatabaseHelper

/**
 * The cart: the lines of the local cart, with their quantity and price, and the store's banners
 * placed above or below them by position once the cart's availability check brings them. Its
 * checkout builds the current order from the lines and goes on as the login's cart routing does;
 * before it, as the store's add-ons turn them on: the zipcode check (zipcodeValidator), the
 * delivery options and, for a delivery, the slots of the zipcode's area (delivery), shipping
 * protection (routeShipping) and stacked discount codes (stackedDiscount).
 */
class CartActivity : AppCompatActivity() {

    /**
     * Lazy, so the view models and their Retrofit clients are built only when an add-on first uses
     * them.
     */
    private val delivery by lazy { DeliveryViewModel(CartRepository.create(this, RetrofitProvider.createRetrofit().create(CartApi::class.java))) }
    private val zipcodes by lazy {
        ZipcodeValidationViewModel(ZipcodeValidatorRepository.create(this, RetrofitProvider.createRetrofit().create(ZipcodeValidatorApi::class.java)))
    }
    /**
     * Set by showLines, which onCreate calls before anything reads cart or total.
     */
    private lateinit var cart: List<Product>
    /**
     * Computed again on each read from the current lines: 2 of 4.5 plus 1 of 3.0 gives 12.0.
     */
    private val total get() = cart.sumOf { (it.sellingPrice * it.quantity).toDouble() }
    private lateinit var lines: ArrayAdapter<String>
    /** The products that the cart's availability check returned, with their quantity tiers and options. */
    private var refreshed: List<Product> = emptyList()
    private lateinit var zipcode: EditText
    private lateinit var options: RadioGroup
    private lateinit var slots: RadioGroup
    /** The zipcode that the store last said it serves; none at first, so a blank one is checked too. */
    private var checkedZipcode: String? = null
    /** The zipcode whose custom delivery the slots shown were asked for. */
    private var slotsZipcode: String? = null
    /**
     * The stacked-discount amount last returned, 0 until codes are applied; subtracted from the
     * total at checkout.
     */
    private var discount = 0.0
    /**
     * The protection price last returned, 0 when the add-on is off or has not answered; added to
     * the total at checkout.
     */
    private var protection = 0.0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The adapter must exist before showLines, which fills it.
        lines = ArrayAdapter(this, android.R.layout.simple_list_item_1)
        showLines()
        val page = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        page.addView(ListView(this).apply { adapter = lines })
        // Prefilled with the zipcode stored by UiUtils.saveZipcode, which checkout calls once the
        // store says a zipcode is served.
        zipcode = EditText(this).apply { setHint(R.string.zipcode_hint); setText(UiUtils.getZipcode(this@CartActivity)); id = R.id.etZipcode }
        options = RadioGroup(this)
        slots = RadioGroup(this)
        // The one field is shared: the zipcode check and the custom delivery both read it at
        // checkout.
        if (enabled(IntegrationType.ZIPCODE_VALIDATOR.value) || enabled(DELIVERY)) page.addView(zipcode)
        if (enabled(DELIVERY)) showDeliveryOptions(page)
        if (enabled(IntegrationType.ROUTE_SHIPPING.value)) showShippingProtection(page)
        if (enabled(IntegrationType.STACKED_DISCOUNT.value)) showDiscountCodes(page)
        page.addView(Button(this).apply { text = TranslationUtils.getTextOrDefault("checkout", getString(R.string.checkout)); setOnClickListener { checkout() } })
        setContentView(page)
        // Each line goes as its product_id and quantity, so two lines make two entries in the
        // products array.
        val body = JSONObject().put("products", JSONArray(cart.map { JSONObject().put("product_id", it.productID).put("quantity", it.quantity) }))
        StoreApi.refreshCart(body.toString(), object : StoreApi.DefaultCallbacks() {
            override fun onProductsLoaded(products: List<Product>, shopifyProducts: List<Product>) {
                // The refreshed products are kept first, so the showLines that follows prices
                // against them.
                refreshed = products
                showLines()
                placeBanners(page)
            }
        })
    }

    /**
     * The local cart's lines, each priced by PriceResolver against the refreshed products: by its
     * product's quantity tiers, or by its option's price.
     */
    fun showLines() {
        // The lines are read again from the database on each call, so quantities changed elsewhere
        // show up.
        cart = DatabaseHelper(this).use { CacheCleaner.getProducts(it, "") }.onEach { line ->
            refreshed.firstOrNull { it.productID == line.productID }?.let { line.discounts = it.discounts }
            // Discounts are copied from the refreshed product before pricing, so PriceResolver
            // sees the refreshed tiers.
            line.sellingPrice = PriceResolver.resolveProductPrice(line, refreshed).sellingPrice
        }
        // Cleared first so a second pricing replaces the rows instead of adding to them.
        lines.clear()
        // Each row reads quantity, name and line total: 2 of a 4.5 product shows "2 x name" and
        // the formatted 9.0.
        lines.addAll(cart.map { "${it.quantity} x ${it.name}  ${PriceFormatter.formatAmount(it.sellingPrice * it.quantity)}" })
    }

    private fun enabled(addon: String) = AppUtils.addonEnabled(addon)

    private fun toast(message: String) = UiUtils.showToast(this, message)

    private fun toastError(error: Throwable) = AppUtils.showError(this, error)

    /** The store's delivery and pickup options, the first chosen; the slots follow once a delivery is asked for. */
    private fun showDeliveryOptions(page: LinearLayout) {
        page.addView(options)
        page.addView(slots)
        delivery.requestPrivateDelivery(AppConstants.APP_ID, "", { answer ->
            answer.options.forEach { option ->
                options.addView(RadioButton(this).apply { id = View.generateViewId(); tag = option; text = "${option.name}  ${PriceFormatter.formatAmount(option.price.toFloat())}" })
            }
            // The first option is checked so a selection exists; with no options nothing is
            // checked and checkout treats the order as not delivered.
            options.getChildAt(0)?.let { options.check(it.id) }
        }, ::toastError)
    }

    private fun showShippingProtection(page: LinearLayout) {
        val line = TextView(this).also { page.addView(it) }
        // Asked once at creation with the total at that moment; later cart changes on this screen
        // do not ask again.
        delivery.requestRouteProduct(AppConstants.APP_ID, RouteProductRequest(total, AppConfig.isoCurrencyCode), object : ResponseCallback {
            override fun onSuccess(responseBody: ResponseBody) {
                val product = JSONObject(responseBody.string())
                protection = product.optDouble("price")
                line.text = "${product.optString("name")}  ${PriceFormatter.formatAmount(protection.toFloat())}"
            }

            override fun onError(error: Throwable) = toastError(error)
        })
    }

    private fun showDiscountCodes(page: LinearLayout) {
        val codes = EditText(this).apply { setHint(R.string.discount_codes_hint); id = R.id.etDiscountCodes }
        val result = TextView(this)
        listOf(codes, Button(this).apply { setText(R.string.apply_discount_codes) }.also { apply ->
            apply.setOnClickListener {
                // Codes may be split by commas or spaces, with blanks dropped: "A, B" gives [A,
                // B].
                val asked = codes.text.split(",", " ").filter { it.isNotBlank() }
                delivery.requestStackDiscount(AppConstants.APP_ID, StackDiscountRequest(asked, total), { answer ->
                    discount = answer.discount
                    result.text = getString(R.string.discount_codes_result, PriceFormatter.formatAmount(discount.toFloat()), answer.rejected.joinToString(", "))
                }, ::toastError)
            }
        }, result).forEach { page.addView(it) }
    }

    /** Checks the zipcode, then for a delivery the zipcode's custom delivery and its slot; then places the order. */
    private fun checkout() {
        // Trimmed so a stray space does not make an already checked zipcode look new.
        val zip = zipcode.text.toString().trim()
        // A served zipcode is remembered, so checkout goes on without asking again until the field
        // changes.
        if (enabled(IntegrationType.ZIPCODE_VALIDATOR.value) && zip != checkedZipcode) {
            // Returns now; on a served answer checkout runs again and passes this step, otherwise
            // it stops with a message.
            return zipcodes.validateZipcode(ZipcodeValidatorRequest(AppConstants.APP_ID, zip), { answer ->
                if (JSONObject(answer.string()).optBoolean("valid")) {
                    UiUtils.saveZipcode(this, zip)
                    checkedZipcode = zip
                    checkout()
                } else toast(getString(R.string.zipcode_not_served, zip))
            }, ::toastError)
        }
        // With no checked button the lookup finds no view, so the order goes without an option and
        // costs no option price.
        val option = findViewById<RadioButton>(options.checkedRadioButtonId)?.tag as? ServiceOption
        val delivering = enabled(DELIVERY) && option?.type == "delivery"
        // A changed zipcode drops the slots shown and any chosen one, since they belong to the
        // former zipcode's delivery.
        if (delivering && zip != slotsZipcode) {
            slots.clearCheck()
            slots.removeAllViews()
        }
        // With no slot chosen, the custom delivery is asked for and its slots are shown; checkout
        // stops until the user picks one and taps again.
        if (delivering && slots.checkedRadioButtonId == -1) {
            return delivery.requestCustomDelivery(CustomDeliveryRequest(AppConstants.APP_ID, zip, cart.map { it.productID }), { slotsZipcode = zip; showSlots(zip) }, ::toastError)
        }
        // Total example: 20.0 of lines, a 2.0 discount, 1.5 protection and a 3.0 option give 22.5;
        // the item count is the sum of all line quantities.
        val order = Order(java.util.UUID.randomUUID().toString(), (total - discount + protection + (option?.price ?: 0.0)).toFloat(), cart.sumOf { it.quantity }).apply {
            // The random id doubles as the checkout id, which the custom delivery checkout
            // receives.
            checkoutID = id
            orderedItems = cart
            // The store's web checkout of the cart's lines (variant:quantity), which guest checkout opens:
            // the chosen variant, or a simple product's one variant.
            shopifyCheckoutURL = "${AppConstants.STORE_URL}/cart/" + cart.joinToString(",") { "${it.optionString.ifEmpty { it.variantID }}:${it.quantity}" }
        }
        if (delivering) {
            // A slot is surely checked here, since the step above returns while none is.
            val slot = findViewById<RadioButton>(slots.checkedRadioButtonId).text.toString()
            // The order is placed only after the delivery checkout succeeds.
            delivery.checkoutCustomDelivery(CustomDeliveryCheckoutData(AppConstants.APP_ID, order.checkoutID, today(), slot), { placeOrder(order) }, ::toastError)
        } else placeOrder(order)
    }

    /**
     * Formatted in Locale.US so the digits stay the same whatever the device language; the same
     * day goes to the slot lookup and the delivery checkout.
     */
    private fun today() = java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).format(java.util.Date())

    /** Today's slots of the zipcode's delivery area, to choose from. */
    private fun showSlots(zip: String) {
        StoreApi.fetchDeliveryAreas(object : ApiCallback<List<DeliveryArea>> {
            override fun onSuccess(data: List<DeliveryArea>) {
                // The area is matched exactly by zipcode; when none matches, null is passed.
                StoreApi.fetchDeliverySlots(today(), data.firstOrNull { it.zipcode == zip }, object : ApiCallback<List<String>> {
                    override fun onSuccess(data: List<String>) {
                        // Cleared again so an earlier answer's slots do not stay beside the new
                        // ones.
                        slots.removeAllViews()
                        data.forEach { slot -> slots.addView(RadioButton(this@CartActivity).apply { id = View.generateViewId(); text = slot }) }
                        toast(getString(R.string.choose_delivery_slot))
                    }

                    override fun onError(errorMessage: String) = toast(errorMessage)
                })
            }

            override fun onError(errorMessage: String) = toast(errorMessage)
        })
    }

    /**
     * The order becomes the current one; a signed-out customer goes to the login from the cart, a
     * signed-in one on the order-summary path that the login's cart routing takes.
     */
    private fun placeOrder(order: Order) {
        AppConfig.currentOrder = order
        app.zenravan.AnalyticsTracker.zenravan?.trackCheckoutStarted(order)
        val user = UserSession.getCurrentUser()
        // The cases are tried in order: signed out first, then an order that skips the address,
        // then a default address, then saved addresses, and a new address last.
        val next = when {
            user == null -> LoginActivityKt::class.java
            order.skipShippingAddress -> OrderSummaryActivity::class.java
            user.defaultAddress != null -> {
                // The default address becomes the order's shipping address before the summary
                // opens.
                order.shippingAddress = user.defaultAddress
                OrderSummaryActivity::class.java
            }
            user.addressList.isNotEmpty() -> MyAddressActivity::class.java
            else -> NewAddressActivity::class.java
        }
        // Every path gets source=cart.
        startActivity(Intent(this, next).putExtra("source", "cart"))
    }

    private fun placeBanners(page: LinearLayout) {
        // Nothing is added when no banner answer has been stored.
        AppConfig.cartWebViewBannerResponse?.byPosition()?.forEach { (position, banners) ->
            banners.forEach { banner ->
                val widget = WebviewBannerWidget(this).apply {
                    inflateViews()
                    loadWebViewContent(banner.data.orEmpty(), "", banner.type.equals("html", true), "cart", false,
                        banner.visibility, position, AlertDialog.Builder(this@CartActivity).create())
                }
                // Above banners go in at index 0, so among several above banners the last one
                // added ends up on top.
                if (position.startsWith("above")) page.addView(widget, 0) else page.addView(widget)
            }
        }
    }

    companion object {
        @JvmField
        var countryCode: String = ""

        @JvmField
        var ZE_KEY: String = ""

        /** The store's delivery add-on: its delivery and pickup options, and the slots of a custom delivery. */
        private const val DELIVERY = "delivery"
    }
}
