/*
 * Keeps configurable analytics event names and property keys for the app and sends users, screens,
 * events and push data to WebEngage. Event names and the login id type start as defaults, and
 * `updateEventNames` can replace them from a config JSON. Callers read the current values through
 * getters, so the names used for tracking follow the latest config. The login id type decides
 * which identifier `identifyUser`, `syncUserProfile` and `updatePhoneNumber` pass to `user.login`,
 * so the config should be applied before those calls.
 */
package app.analytics

import app.zenravan.UiUtils
import app.home.AppSettings as AppEnums
import com.qualaro.model.AppConstants
import com.qualaro.model.UserSession
import com.webengage.sdk.android.AbstractWebEngage
import com.webengage.sdk.android.Analytics
import com.webengage.sdk.android.User
import com.webengage.sdk.android.UserProfile
import com.webengage.sdk.android.WebEngage
import org.json.JSONObject

/**
 * A Kotlin object, so one instance holds all state, and its fields, including the WebEngage
 * handles, are set up on first access.
 */
object EventTracker {

    /* -------------------- Events -------------------- */
    // Default event names; overridable via updateEventNames
    private var eventLogin = "Login"
    private var eventRegister = "Register"
    private var eventProductViewed = "Product Viewed"
    private var eventSearchTerm = "Search Term"
    private var eventCategoryViewed = "Category Viewed"
    private var eventCartViewed = "Cart Viewed"
    private var eventCartUpdated = "Cart Updated"
    private var eventBannerClicked = "Banner Clicked"
    private var eventAddedToCart = "Added To Cart"
    private var eventRemovedFromCart = "Removed From Cart"
    private var eventAddedToWishlist = "Added To Wishlist"
    private var eventRemovedFromWishlist = "Removed From Wishlist"
    private var eventCheckoutStarted = "Checkout Started"
    private var eventCheckoutCompleted = "Checkout Completed"
    private var eventCouponApplied = "Coupon Code Applied"
    private var eventCouponFailed = "Coupon Code Failed"
    private var eventShippingUpdated = "Shipping Details Updated"

    /**
     * Unlike the event names, no method here reassigns the property keys, so they always keep
     * these defaults.
     */
    private var keySearchKeyword = "Search Keyword"
    private var keyItemCount = "Item Count"
    private var keyBannerName = "Banner Name"
    private var keyBannerCategory = "Banner Category"

    private var keyProductId = "Product Id"
    private var keyProductName = "Product Name"
    private var keyCategoryId = "Category Id"
    private var keyRetailPrice = "Retail Price"
    private var keyDiscount = "Discount"
    private var keyPrice = "Price"
    private var keyCurrency = "Currency"
    private var keyImage = "Image"
    private var keyQuantity = "Quantity"
    private var keyVariantId = "Variant Id"
    private var keyStockAvailability = "Stock Availability"

    private var keyCartValueBeforeDiscount = "Cart Value Before Discount"
    private var keyCartValueAfterDiscount = "Cart Value After Discount"
    private var keyCouponCode = "Coupon Code"
    private var keyDiscountAmount = "Discount Amount"

    private var keyCategoryName = "Category Name"
    private var keyProductCount = "No.Of Products"

    private var keyTotalAmount = "Total Amount"
    private var keyProductDetails = "Product Details"
    private var keyTotalCartLineItems = "Total Cart Line Item" // note singular
    private var keyOrderId = "Order Id"
    private var keyTaxCharged = "Tax Charged"
    private var keyShippingCharges = "Shipping Charges"
    private var keyShippingAddress = "Shipping Address"
    private var keyCity = "City"
    private var keyState = "State"
    private var keyCountry = "Country"

    /* -------------------- Analytics Sinks -------------------- */

    private val webEngage: AbstractWebEngage = WebEngage.get()
    /**
     * Public so callers can reach the WebEngage user directly, alongside the login and profile
     * helpers below.
     */
    val user: User = webEngage.user()
    private val analytics: Analytics = webEngage.analytics()

    /**
     * Updates the event names and the login id type from the given configuration.
     *
     * Each event name is overwritten with the value from the provided JSON, keeping the current
     * value when the key is absent. If the JSON is null, the existing values are retained.
     *
     * @param json The JSON object containing the event names and the id type.
     */
    fun updateEventNames(json: JSONObject?) {
        // A null `json` changes nothing. For each key, `optString` returns the current value when
        // the key is absent, so a partial config overrides only what it names. For example,
        // `{"purchase":"Order Placed"}` changes only `checkoutCompletedEvent`. Config keys differ
        // from the defaults; for instance `collection_viewed` maps to the category event and
        // `begin_checkout` to checkout started.
        json?.let {
            // Overwrite with values from the config, keeping current ones as fallback
            eventLogin = it.optString("login", eventLogin)
            eventRegister = it.optString("register", eventRegister)
            eventSearchTerm = it.optString("search_term", eventSearchTerm)
            eventProductViewed = it.optString("product_viewed", eventProductViewed)
            eventCategoryViewed = it.optString("collection_viewed", eventCategoryViewed)
            eventAddedToCart = it.optString("added_to_cart", eventAddedToCart)
            eventRemovedFromCart = it.optString("removed_from_cart", eventRemovedFromCart)
            eventAddedToWishlist = it.optString("added_to_wishlist", eventAddedToWishlist)
            eventCheckoutStarted = it.optString("begin_checkout", eventCheckoutStarted)
            eventCheckoutCompleted = it.optString("purchase", eventCheckoutCompleted)
            eventBannerClicked = it.optString("banner_clicked", eventBannerClicked)
            eventCartUpdated = it.optString("cart_updated", eventCartUpdated)
            eventRemovedFromWishlist = it.optString("removed_from_wishlist", eventRemovedFromWishlist)
            eventCartViewed = it.optString("cart_viewed", eventCartViewed)

            eventCouponApplied = it.optString("coupon_code_applied", eventCouponApplied)
            eventCouponFailed = it.optString("coupon_code_failed", eventCouponFailed)
            eventShippingUpdated = it.optString("shipping_details_updated", eventShippingUpdated)

            // The same config also carries the login id type, which the identify and sync methods
            // read on later calls.
            loginIdType = it.optString("id_type", loginIdType)
        }
    }

    /**
     * Logs in with at most one identifier, picked by `loginIdType`, then always sets the profile
     * and tracks the login event. If no branch matches, the profile update and event still happen.
     * Any exception is printed and swallowed, so the steps after the failing one are skipped.
     */
    fun identifyUser(hashMap: HashMap<String, Any>) {
        try {
            // Log in with the identifier matching the configured id type
            if (hashMap.containsKey(AppEnums.UserIdentifierType.UNIQUEUSERID.value) && loginIdType.equals(AppEnums.UserIdentifierType.CUSTOMERID.value))
                // For the customer-id type, the id is read from the map's unique-user-id entry,
                // not a customer-id entry.
                user.login(hashMap[AppEnums.UserIdentifierType.UNIQUEUSERID.value].toString())
            else if (hashMap.containsKey(AppEnums.UserIdentifierType.EMAIL.value) && loginIdType.equals(AppEnums.UserIdentifierType.EMAIL.value))
                // Email ids are lowercased before login, as `syncUserProfile` also does, so both
                // paths log in with the same id.
                user.login(hashMap[AppEnums.UserIdentifierType.EMAIL.value].toString().lowercase())
            else if (hashMap.containsKey(AppEnums.UserIdentifierType.PHONE.value) && loginIdType.equals(AppEnums.UserIdentifierType.PHONE.value))
                user.login(hashMap[AppEnums.UserIdentifierType.PHONE.value].toString())

            // Missing `email`, `firstName` or `phone` entries become `AppConstants.EMPTY_STRING`
            // rather than being left out of the profile.
            val webEngageUserProfile = UserProfile.Builder()
                .setEmail((if (hashMap.containsKey("email")) hashMap["email"] else AppConstants.EMPTY_STRING).toString())
                .setFirstName((if (hashMap.containsKey("firstName")) hashMap["firstName"] else AppConstants.EMPTY_STRING).toString())
                .setPhoneNumber((if (hashMap.containsKey("phone")) hashMap["phone"] else AppConstants.EMPTY_STRING).toString())
                .build()

            user.setUserProfile(webEngageUserProfile)

            // Remove fields from map and track event
            if (hashMap.containsKey("firstName")) hashMap.remove("firstName")
            if (hashMap.containsKey("phone")) hashMap.remove("phone")

            // Sent under the current login event name, which may have been replaced by config.
            trackEvent(eventLogin, hashMap)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Uses the same id-type choice as `identifyUser`, but builds the profile from a `UserSession`,
     * adds the last name, and tracks no event. It has no try/catch, so errors reach the caller.
     * The parameter shadows the `user` property, so `this.user` is needed.
     */
    fun syncUserProfile(user: UserSession) {
        // The customer id is passed through `UiUtils.extractCustomerId` before login, while email
        // and phone go in as stored.
        if(loginIdType == AppEnums.UserIdentifierType.CUSTOMERID.value) this.user.login(UiUtils.extractCustomerId(user.id))
        else if (loginIdType == AppEnums.UserIdentifierType.EMAIL.value) this.user.login(user.email.lowercase())
        else if (loginIdType == AppEnums.UserIdentifierType.PHONE.value) this.user.login(user.phoneNumber)

        val webEngageUserProfile = UserProfile.Builder()
            .setEmail(user.email.lowercase())
            .setFirstName(user.firstName)
            .setLastName(user.lastName)
            .setPhoneNumber(user.phoneNumber)
            .build()

        // Applied whether or not a login branch matched, so the profile updates even with an
        // unknown id type.
        this.user.setUserProfile(webEngageUserProfile)
    }


    /**
     * Sets or updates the user's phone number in the WebEngage user profile
     * with the given [phoneNumber].
     */
    fun updatePhoneNumber(phoneNumber: String) {
        // If login by phone is enabled, ensure the user is logged in with the phone number
        if (loginIdType == AppEnums.UserIdentifierType.PHONE.value) {
            user.login(phoneNumber)
        }
        // Update the phone number in the user's profile
        user.setUserProfile(
            UserProfile.Builder()
                .setPhoneNumber(phoneNumber)
                .build()
        )
    }


    /**
     * Only `updateEventNames` assigns this, from `id_type`. Each login branch compares it to one
     * `AppEnums.UserIdentifierType` value, and when it matches none, the methods only update the
     * profile.
     */
    private var loginIdType: String? = AppConstants.EMPTY_STRING

    /* -------------------- Public Property Keys -------------------- */

    val couponCodeKey get() = keyCouponCode
    val currencyKey get() = keyCurrency
    val discountKey get() = keyDiscount
    val discountAmountKey get() = keyDiscountAmount
    val imageKey get() = keyImage
    val itemCountKey get() = keyItemCount
    val productCountKey get() = keyProductCount
    val priceKey get() = keyPrice
    val productDetailsKey get() = keyProductDetails
    val productIdKey get() = keyProductId
    val productNameKey get() = keyProductName
    val quantityKey get() = keyQuantity
    val retailPriceKey get() = keyRetailPrice
    val searchKeywordKey get() = keySearchKeyword
    val shippingChargesKey get() = keyShippingCharges
    val shippingAddressKey get() = keyShippingAddress
    val stateKey get() = keyState
    val stockAvailabilityKey get() = keyStockAvailability
    val taxChargedKey get() = keyTaxCharged
    val totalCartLineItemKey get() = keyTotalCartLineItems
    val orderIdKey get() = keyOrderId
    val variantIdKey get() = keyVariantId

    /* -------------------- Public Event Getters -------------------- */

    val addedToCartEvent get() = eventAddedToCart
    val addedToWishlistEvent get() = eventAddedToWishlist
    val bannerClickedEvent get() = eventBannerClicked
    val checkoutStartedEvent get() = eventCheckoutStarted
    val cartUpdatedEvent get() = eventCartUpdated
    val cartViewedEvent get() = eventCartViewed
    val categoryViewedEvent get() = eventCategoryViewed
    val couponAppliedEvent get() = eventCouponApplied
    val couponFailedEvent get() = eventCouponFailed
    val loginEvent get() = eventLogin
    val productViewedEvent get() = eventProductViewed
    val checkoutCompletedEvent get() = eventCheckoutCompleted
    val registerEvent get() = eventRegister
    val removedFromCartEvent get() = eventRemovedFromCart
    val removedFromWishlistEvent get() = eventRemovedFromWishlist
    val searchTermEvent get() = eventSearchTerm
    val shippingUpdatedEvent get() = eventShippingUpdated

    /* -------------------- Additional Property Keys -------------------- */

    val bannerCategoryKey get() = keyBannerCategory
    val bannerNameKey get() = keyBannerName
    val totalAmountKey get() = keyTotalAmount
    val cartValueAfterDiscountKey get() = keyCartValueAfterDiscount
    val cartValueBeforeDiscountKey get() = keyCartValueBeforeDiscount
    val categoryIdKey get() = keyCategoryId
    val categoryNameKey get() = keyCategoryName
    val cityKey get() = keyCity
    val countryKey get() = keyCountry

    /* -------------------- Library Forwarders -------------------- */

    fun receivePushData(data: Map<String, String>) {
        // Forwards an incoming push payload to WebEngage unchanged.
        webEngage.receive(data)
    }

    fun setRegistrationId(registrationId: String?) {
        // A null id is passed straight through to WebEngage.
        webEngage.setRegistrationID(registrationId)
    }

    fun trackScreen(screenName: String) {
        // Records a screen visit with no extra data; `trackScreenWithData` adds a data map.
        analytics.screenNavigated(screenName)
    }

    fun trackScreenWithData(screenName: String, screenData: HashMap<String, Any>) {
        analytics.screenNavigated(screenName, screenData)
    }

    fun trackEvent(event: String, params: HashMap<String, Any>) {
        // Every event tracked by this object, including the login event, goes through here. The
        // params map is passed as given, with no copy or filtering.
        analytics.track(event, params)
    }

    fun setPushOptIn(optIn: Boolean) {
        // Sets the push opt-in on the WebEngage user for this device.
        user.setDevicePushOptIn(optIn)
    }
}
