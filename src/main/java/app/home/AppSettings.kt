/*
 * Holds app-wide settings and constants. The enums pair each content kind, integration field, user
 * identifier and review provider with the text value used for it. The companion keeps the API key,
 * store id and shop domain, which are filled in at runtime. The nested objects group storage keys,
 * caching rules, referral strings and the IP check endpoint. The caching list is resolved on each
 * call from the loaded add-on config, so it follows whichever config is current at that moment.
 */
package app.home

import com.qualaro.model.AppConstants

class AppSettings {

    enum class ContentType(val value: String) {
        COLLECTIONS("collections"),
        PRODUCTS("products"),
        REWARD("reward")
    }

    /**
     * Code should match on value, not on constant name, because values differ in casing and
     * spacing: SIZECHART is "size chart" and NO_TOKEN is "No Integration Token". Several values
     * are field names such as "url", "key", "isEnabled" and "userId".
     */
    enum class IntegrationType(val value: String) {
        KLAVIYO("Klaviyo"),
        ZENRAVAN("zenravan"),
        QUALARO_ANALYTICS("qualaroAnalytics"),
        ROUTE_SHIPPING("routeShipping"),
        STACKED_DISCOUNT("stackedDiscount"),
        BACK_IN_STOCK("backInStock"),
        PR("personalizedRecommendation"),
        SOCIAL_LOGIN_GOOGLE("socialLoginGoogle"),
        SOCIAL_LOGIN_FACEBOOK("socialLoginFacebook"),
        REVIEWS("reviews"),
        EXCEPTION("exception"),
        URL("url"),
        KEY("key"),
        GROWAVE("growave"),
        NO_TOKEN("No Integration Token"), REWARDS("rewards"),
        INTEGRATION_NAME("name"),
        ZIPCODE_VALIDATOR("zipcodeValidator"),
        ZIPCODE("zipcode"),
        MINMAXIFY("minmaxify"),
        CHAT_ICON_URL("chatIcon"),
        CART_COUNT("cartCount"),
        ENABLED("isEnabled"),
        COUPON_CODE("couponCode"),
        USER_ID("userId"),
        VARIANT_ID("variantId"),
        PRODUCT_ID("productId"),
        SIZECHART("size chart"),
        ZAPIET("zapiet"),
        BUYNOWPAYLATER("buyNowPayLater")
    }

    enum class UserIdentifierType(val value: String) {
        CUSTOMERID("customer_id"),
        EMAIL("email"),
        PHONE("phone"),
        UNIQUEUSERID("unique_user_id")
    }

    enum class ReviewProvider(val value: String) {
        OKENDO("Okendo")
    }

    companion object {
        /**
         * Each of these three fields starts as null and is shared by every caller through the
         * companion, so readers must handle null until something assigns them.
         */
        var apiKey: String? = null
        var storeId: String? = null
        var shopDomain: String? = null
    }

    object StorageKeys {
        val fromOnBoardingKey = "fromOnBoarding"
        val countryListKey = "country_list"
    }

    object CachingConfig {
        /**
         * Defaults to 500 milliseconds and is a var, so other code can change it at runtime.
         */
        var timeoutMs: Long = 500

        // Uses the configured list when present, otherwise the built-in defaults
        fun getPreventCachingList(): ArrayList<String> {
            // Falls back to the defaults on an empty configured list and on any exception while
            // reading the config path, so the result always holds at least the twelve built-in
            // entries. The fallback returns the same mutable list each time.
            try {
                val preventCaching =
                    com.qualaro.model.AppConfig.newAddonObject.clientCaching.preventCachingArray
                if (preventCaching.isNotEmpty()) return preventCaching
                else return defaultPreventCaching
            } catch (e: Exception) {
                e.printStackTrace()
                return defaultPreventCaching
            }

        }

        private val defaultPreventCaching = arrayListOf(
            "storedata",
            "availability",
            "deliveryareas",
            "delivery_options",
            "fetchCalendar",
            "current_live",
            "live_video",
            "current_pending",
            "zipcode_validator",
            "delivery_pickup_time_slots",
            "mobile",
            "multipleDiscounts"
        )
    }

    object ReferralConfig {
        val referralTitle: String = "Refer a Friend"

        val birthdayGiftKey: String = "birthday_gift"
    }

    object IpCheckConfig{
        val ipCheckUrl: String = AppConstants.BASE_API_URL+"/v1/ip/check"
    }
}
