/*
 * Parses the store platform's JSON into the app's shared config objects and models. parseAppConfig
 * writes many global fields in one pass, reading the flags before the chat setup that depends on
 * them. parseProduct builds a product, then its variants, then its options, whose stock comes from
 * those variants, and the list parsers reuse it for products, cart lines and checkout lines.
 */
package app.api

import android.content.Context
import app.analytics2.MetricsRegistry
import app.zenravan.TranslationUtils
import com.qualaro.model.BannerConfig
import com.qualaro.model.Category
import com.qualaro.model.CountryInfo
import com.qualaro.model.DiscountTier
import com.qualaro.model.AddonOptionData
import com.qualaro.model.AppConfig
import com.qualaro.model.AppConstants
import com.qualaro.model.AppNotification
import com.qualaro.model.HomePage
import com.qualaro.model.OptionValue
import com.qualaro.model.Product
import com.qualaro.model.ProductOption
import org.json.JSONArray
import org.json.JSONObject

/**
 * Reads the store platform's JSON: the store data into AppConfig, AppConstants, the translations
 * and the home page, and products, cart lines and notifications into their models.
 */
object AppConfigParser {

    /** The countries of the store's country list ({"countries": [{"code", "name"}]}). */
    @JvmStatic
    fun parseCountries(data: JSONObject): List<CountryInfo> {
        // No "countries" key gives an empty list. A non-object entry throws JSONException, and a
        // missing code or name becomes empty.
        val countries = data.optJSONArray("countries") ?: return emptyList()
        return (0 until countries.length()).map { countries.getJSONObject(it) }
            .map { CountryInfo(it.optString("code"), it.optString("name")) }
    }

    /** The one country given by its ISO code (none for an empty code), named after the locale where no name is given. */
    @JvmStatic
    fun setStaticCountries(name: String, iso: String): List<CountryInfo> =
        if (iso.isEmpty()) emptyList() else listOf(CountryInfo(iso, name.ifEmpty { java.util.Locale("", iso).displayCountry }))

    /**
     * A null object changes nothing. Each section is applied only when present, so a missing
     * "store", "colors", "flags" or "metrics" object keeps the earlier values.
     */
    @JvmStatic
    fun parseAppConfig(data: JSONObject?, context: Context) {
        if (data == null) return
        data.optJSONObject("store")?.let { store ->
            AppConstants.APP_NAME = store.optString("name", AppConstants.APP_NAME)
            AppConstants.APP_LOGO_URL = store.optString("logo", AppConstants.APP_LOGO_URL)
            AppConstants.STORE_URL = store.optString("url", AppConstants.STORE_URL)
            AppConstants.STORE_EMAIL = store.optString("email")
            AppConstants.SHOPIFY_STOREFRONT_ACCESSTOKEN = store.optString("storefront_access_token")
            AppConfig.isoCurrencyCode = store.optString("currency", AppConfig.isoCurrencyCode)
            AppConfig.priceFormat = store.optString("price_format", AppConfig.priceFormat)
            AppConstants.STORE_PLATFORM = store.optString("platform", AppConstants.STORE_PLATFORM)
            AppConfig.privacy_policy_url = store.optString("privacy_policy_url")
            AppConfig.google_client_id = store.optString("google_client_id")
            AppConstants.FACEBOOK_SDK_APPID = store.optString("facebook_app_id")
        }
        // Each color keeps its current value when its key is missing.
        data.optJSONObject("colors")?.let { colors ->
            AppConstants.PRIMARY_COLOR = colors.optString("primary", AppConstants.PRIMARY_COLOR)
            AppConstants.PRIMARY_TEXT_COLOR = colors.optString("primary_text", AppConstants.PRIMARY_TEXT_COLOR)
            AppConstants.ACCENT_COLOR = colors.optString("accent", AppConstants.ACCENT_COLOR)
            AppConstants.TOOLBAR_COLOR = colors.optString("toolbar", AppConstants.TOOLBAR_COLOR)
            AppConstants.TOOLBAR_CONTENT_COLOR = colors.optString("toolbar_content", AppConstants.TOOLBAR_CONTENT_COLOR)
            AppConstants.SYSTEM_BAR_COLOR = colors.optString("system_bar", AppConstants.SYSTEM_BAR_COLOR)
            AppConstants.BADGE_COLOR = colors.optString("badge", AppConstants.BADGE_COLOR)
            AppConstants.BADGE_TEXT_COLOR = colors.optString("badge_text", AppConstants.BADGE_TEXT_COLOR)
            AppConstants.BUY_BUTTON_COLOR = colors.optString("buy_button", AppConstants.BUY_BUTTON_COLOR)
        }
        // A store with one app per location lists them; the home screen's title then opens the picker.
        AppConfig.geoLocations = data.optJSONArray("geo_locations")?.let { locations ->
            (0 until locations.length()).map { locations.getJSONObject(it) }.map { location ->
                AddonOptionData().apply {
                    // Missing location fields become empty strings.
                    display_name = location.optString("display_name")
                    appid = location.optString("appid")
                    imageUrl = location.optString("image")
                }
            }
        }.orEmpty()
        // Turned on by one location or more, e.g. a list of two; an empty or missing list turns it
        // off.
        AppConstants.MULTIPLE_GEO_LOCATION_ENABLED = AppConfig.geoLocations.isNotEmpty()
        // A missing onboarding object becomes an empty one, so both onboarding switches below read
        // false.
        AppConfig.onBoardPage = data.optJSONObject("onboarding") ?: JSONObject()
        // Gson maps each "about_us" element to an AddonItem; a missing array gives an empty list.
        AppConfig.aboutUsItems = data.optJSONArray("about_us")?.let {
            com.google.gson.Gson().fromJson(it.toString(), Array<app.addons.AddonItem>::class.java).toList()
        }.orEmpty()
        AppConfig.onboardPageEnabled = AppConfig.onBoardPage.optBoolean("enabled")
        AppConfig.hideOnBoardingCountryListPage = AppConfig.onBoardPage.optBoolean("hide_country_list")
        // A missing flag reads false, except add_to_cart_button and write_review, which default to
        // true.
        data.optJSONObject("flags")?.let { flags ->
            AppConfig.multiLanguageEnabled = flags.optBoolean("multi_language")
            AppConfig.otpLoginEnabled = flags.optBoolean("otp_login")
            AppConfig.fbLoginEnabled = flags.optBoolean("facebook_login")
            AppConfig.googleLoginEnabled = flags.optBoolean("google_login")
            AppConfig.guestCheckoutEnabled = flags.optBoolean("guest_checkout")
            AppConfig.minMaxifyEnabled = flags.optBoolean("minmaxify")
            AppConfig.multiCurrencyEnabled = flags.optBoolean("multi_currency")
            AppConfig.cartBottomSheetEnabled = flags.optBoolean("cart_bottom_sheet")
            AppConfig.lockedRouteAll = flags.optBoolean("login_required")
            AppConfig.productWishlistFlagEnabled = flags.optBoolean("wishlist_button")
            AppConfig.sortFilterEnabled = flags.optBoolean("sort_filter")
            AppConfig.bactToStockFlagEnabled = flags.optBoolean("back_in_stock")
            AppConfig.savedSearchNotifEnabled = flags.optBoolean("saved_search")
            AppConfig.shareCollectionEnabled = flags.optBoolean("share_collection")
            AppConfig.isWishlistEnabled = flags.optBoolean("growave_wishlist")
            AppConfig.hide_outofstock_variants = flags.optBoolean("hide_outofstock_variants")
            AppConfig.common_reservation_enable = flags.optBoolean("common_reservation")
            AppConfig.contactForPriceEnabled = flags.optBoolean("contact_for_price")
            AppConfig.variantsAsPopupEnabled = flags.optBoolean("variants_as_popup")
            AppConfig.addToCartButtonViewEnabled = flags.optBoolean("add_to_cart_button", true)
            AppConfig.oldReviewPageEnabled = flags.optBoolean("old_review_page")
            AppConfig.showWriteReview = flags.optBoolean("write_review", true)
            AppConfig.judgemeValidationEnabled = flags.optBoolean("review_eligibility")
            AppConfig.writeReviewImageEnabled = flags.optBoolean("review_images")
            AppConfig.loyaltyProgramEnabled = flags.optBoolean("loyalty_program")
            AppConfig.chatEnabled = flags.optBoolean("chat")
            AppConfig.flitsEnabled = flags.optBoolean("flits")
            AppConfig.rewardifyFlagEnabled = flags.optBoolean("rewardify")
            AppConfig.loyaltyRewardEnabled = flags.optBoolean("loyalty_reward")
            // soft_restriction is written into the addon object's Android restriction settings.
            AppConfig.newAddonObject.restrictShopifySdkCall.android.softRestriction =
                flags.optBoolean("soft_restriction")
        }
        // Feeds MetricsRegistry's switches; every metric stays off unless "logging" is true here.
        data.optJSONObject("metrics")?.let { metrics ->
            MetricsRegistry.loggingEnabled = metrics.optBoolean("logging")
            MetricsRegistry.performanceMetricsEnabled = metrics.optBoolean("performance")
            MetricsRegistry.businessMetricsEnabled = metrics.optBoolean("business")
            MetricsRegistry.apiTrackerEnabled = metrics.optBoolean("api_tracker")
            MetricsRegistry.shopifySdkEnabled = metrics.optBoolean("shopify_sdk")
            MetricsRegistry.errorTrackerEnabled = metrics.optBoolean("error_tracker")
        }
        // Replaced as a whole, with an empty object when the key is missing.
        TranslationUtils.translations = data.optJSONObject("translations") ?: JSONObject()
        AppConfig.addonConfigJson = data.optJSONObject("addons") ?: JSONObject()
        app.engagement.RewardsConfig.loadConfig()
        // The store's chat: its provider (addons.chat.provider) and key, set up once the store data says chat is on.
        AppConfig.addonConfigJson.optJSONObject("chat")?.takeIf { AppConfig.chatEnabled }?.let { chat ->
            app.engagement.ChatWidget.appKey = chat.optString("key")
            app.engagement.ChatWidget.setProvider(chat.optString("provider"))
            // Reached only when "addons" holds a "chat" object and the flags turned chat on. The
            // key and provider are set before init.
            app.engagement.ChatWidget.init(context)
        }
        // Stored as found: null when the key is missing.
        AppConfig.blynk = data.optJSONObject("blynk")
        AppConstants.DEFAULT_PAGES_JSON = data.optJSONObject("default_pages") ?: JSONObject()
        val widgets = data.optJSONObject("home_page")?.optJSONArray("widgets") ?: JSONArray()
        // One BannerConfig per widget, in order. A missing home page or widgets array gives no
        // widgets.
        HomePage.widgetList = (0 until widgets.length()).map { BannerConfig(widgets.getJSONObject(it)) }
        val categories = data.optJSONArray("categories") ?: JSONArray()
        // Categories work the same way; a non-object entry throws JSONException.
        AppConfig.categories = (0 until categories.length()).map { Category(categories.getJSONObject(it)) }
    }

    /**
     * Builds a Product from a product object, wrapped or not. A missing price reads as zero and a
     * missing quantity as one.
     */
    @JvmStatic
    fun parseProduct(json: JSONObject?): Product {
        val product = Product()
        // Example: {"product": {...}} and the inner object alone parse the same. A null input
        // returns an empty Product.
        val source = json?.optJSONObject("product") ?: json ?: return product
        product.productID = source.optString("id")
        product.variantID = source.optString("variant_id")
        product.name = source.optString("name")
        product.handle = source.optString("handle")
        product.imageUrl = source.optString("image")
        product.sellingPrice = source.optDouble("price", 0.0).toFloat()
        product.originalSellingPrice = product.sellingPrice
        val discounts = source.optJSONArray("discounts") ?: JSONArray()
        // Each tier pairs a quantity with a price; a missing tier price reads as NaN.
        product.discounts = (0 until discounts.length()).map { i ->
            discounts.getJSONObject(i).let { DiscountTier(it.optInt("quantity"), it.optDouble("price").toFloat()) }
        }
        // Example: a price of 10 with no compare_at_price gives a retail price of 10.
        product.retailPrice = source.optDouble("compare_at_price", product.sellingPrice.toDouble()).toFloat()
        product.availableQuantity = source.optInt("inventory_quantity")
        product.quantity = source.optInt("quantity", 1)
        product.optionString = source.optString("option_string")
        // Set only when present, so Product's own defaults stay otherwise; a value that is not a
        // number throws.
        if (source.has("min_quantity")) product.setMin_inventory_quantity(source.getInt("min_quantity"))
        if (source.has("max_quantity")) product.setMax_inventory_quantity(source.getInt("max_quantity"))
        if (source.has("multiple")) product.multiple = source.getInt("multiple")
        if (source.has("combine")) product.combine = source.getInt("combine")
        product.vendor = source.optString("vendor")
        product.tags = source.optString("tags")
        // Example: no inventory key means in stock, 0 means out of stock, 3 means in stock.
        product.stockAvailable = !source.has("inventory_quantity") || product.availableQuantity > 0
        if (source.has("review_count")) product.reviewCount = source.getInt("review_count")
        if (source.has("rating")) product.starRating = source.getDouble("rating")
        val variants = source.optJSONArray("variants") ?: JSONArray()
        // Each variant is parsed by this same method, then takes its own id and title. Variants
        // are parsed before options because option stock reads them.
        product.variants = (0 until variants.length()).map { i ->
            val json = variants.getJSONObject(i)
            parseProduct(json).apply { variantID = json.optString("id"); variantTitle = json.optString("title") }
        }
        val options = source.optJSONArray("options") ?: JSONArray()
        product.options = (0 until options.length()).map { i ->
            val json = options.getJSONObject(i)
            val values = json.optJSONArray("values") ?: JSONArray()
            ProductOption().apply {
                name = json.optString("name")
                this.values = (0 until values.length()).map { v ->
                    OptionValue().apply {
                        // A value is its name, or an object with its id, price, price prefix and stock.
                        val value = values.get(v)
                        // A plain value becomes its string; an object value gives its "name".
                        name = (value as? JSONObject)?.optString("name") ?: value.toString()
                        if (value is JSONObject) {
                            productOptionValueId = value.optString("id")
                            // An object value with no prefix uses "+", and a missing stock reads
                            // "0".
                            pricePrefix = value.optString("price_prefix", "+")
                            sellingPrice = value.optDouble("price", 0.0).toFloat()
                            quantity = value.optString("quantity", "0")
                        }
                        // Without variants, an object value's own quantity decides. Otherwise a
                        // value is in stock when an in-stock variant's title, split on " / ",
                        // holds it. E.g. "S / Red" in stock and "M / Blue" out of stock make Red
                        // true and Blue false. A plain value with no variants is out of stock.
                        stockAvailable = if (value is JSONObject && product.variants.isEmpty()) value.optInt("quantity") > 0
                            else product.variants.any { it.stockAvailable && name in it.variantTitle.split(" / ") }
                    }
                }
            }
        }
        // True when there is one option or more.
        product.hasOptions = product.options.isNotEmpty()
        return product
    }

    /**
     * Parses each entry as a product; a non-object entry throws JSONException.
     */
    @JvmStatic
    fun parseProducts(products: JSONArray, context: Context?): List<Product> =
        (0 until products.length()).map { parseProduct(products.getJSONObject(it)) }

    /** The products of a widget's entries, as the home page gives them. */
    @JvmStatic
    fun parseProductsBasic(products: JSONArray, context: Context?): List<Product> = parseProducts(products, context)

    /** Whether a product list answer has a page after this one. */
    @JvmStatic
    fun hasNextPage(result: JSONObject): Boolean = result.optBoolean("hasNextPage")

    /**
     * Cart lines go through parseProduct, so a line's quantity defaults to one.
     */
    @JvmStatic
    fun parseCartProducts(lines: JSONArray): List<Product> = parseProducts(lines, null)

    @JvmStatic
    fun parseCheckoutProducts(lines: JSONArray): List<Product> = parseProducts(lines, null)

    /**
     * A missing "eligible" key reads false.
     */
    @JvmStatic
    fun parseEligibility(result: JSONObject): Boolean = result.optBoolean("eligible")

    @JvmStatic
    fun parseNotifications(result: JSONObject?): List<AppNotification> {
        // A null result or a missing array gives an empty list. A missing id, title or message
        // becomes empty.
        val notifications = result?.optJSONArray("notifications") ?: return emptyList()
        return (0 until notifications.length()).map {
            val json = notifications.getJSONObject(it)
            AppNotification(json.optString("id"), json.optString("title"), json.optString("message"))
        }
    }
}
