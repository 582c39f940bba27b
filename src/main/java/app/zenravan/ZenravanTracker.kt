/*
 * Builds analytics events from app objects (products, orders, collections, user sessions, launch
 * details, push tokens) and posts them as JSON to an endpoint chosen per event type. Each public
 * track method calls a builder, which gathers labelled fields, a timestamp in seconds and the
 * stored device ID into a typed request. It then hands that request to send, which serialises it
 * with Gson, adds a hashed Authorization header and posts it with a TrackCallback. The shared
 * device ID lives in PreferenceStore and is written here only by TrackCallback after a successful
 * launch response, so events built before then carry an empty device ID. Serialisation and parsing
 * errors are reported and swallowed instead of being thrown to callers.
 */
package app.zenravan

import android.content.Context
import app.api.ApiCallback
import app.api.StoreApi
import app.home.AppUtils
import app.home.DeviceInfo2
import app.home.AppSettings as IntegrationConstants
import app.tracking.model.EventInfo
import app.tracking.model.ZenravanTrackEventRequest
import com.google.gson.Gson
import com.qualaro.model.AppConfig
import com.qualaro.model.AppConstants
import com.qualaro.model.Order
import com.qualaro.model.Product
import com.qualaro.model.UserSession
import com.qualaro.robin.kotlin.appMonitor as errorReporter
import identifyevent.IdentifyInfo
import identifyevent.IdentifyRequest
import launchevent.AppLaunchInfo
import launchevent.AppLaunchRequest
import launchevent.UtmParams
import tracking.LogLevel
import app.analytics2.MetricsFlag
import org.json.JSONException
import org.json.JSONObject
import app.preferences.PreferenceStore
import pushevent.PushTokenRequest
import java.security.NoSuchAlgorithmException
import java.util.Locale
import response.TrackResponse

/**
 * Zenravan tracker — forwards platform events to the Zenravan analytics
 * service.
 *
 * The device ID (DID) and session ID (SID) returned for the app launch event
 * are persisted in the [PreferenceStore].
 */
class ZenravanTracker {

    // -------------------------------------------------------------------------
    // Companion — event names and URL builders
    // -------------------------------------------------------------------------

    companion object {

        // --- Event type strings sent to the Zenravan server ---
        private const val APP_LAUNCH_EVENT = "app_launch"
        /**
         * Add-to-cart, checkout, collection and product events all share this event type and URL;
         * the server tells them apart only by the event name carried inside the request body.
         */
        private const val TRACK_EVENT = "track_event"
        private const val IDENTIFY_EVENT = "identify_customer"
        private const val PUSH_TOKEN_EVENT = "mobile_push_token"

        // --- URL builders (parameterised with the app-specific AppConstants.APP_ID, read at each
        // event: another location restarts the app under its own app id) ---
        private val appLaunchUrl get() = AppConstants.BASE_API_URL + "/zenravan?event_type=" + APP_LAUNCH_EVENT + "&appid=" + AppConstants.APP_ID
        /**
         * These getters rebuild the string on every read, and send hashes the URL into the
         * Authorization header, so a new app id changes both the URL and the header on the next
         * event; e.g. with APP_ID "42" this ends "event_type=track_event&appid=42".
         */
        private val trackEventUrl get() = AppConstants.BASE_API_URL + "/zenravan?event_type=" + TRACK_EVENT + "&appid=" + AppConstants.APP_ID
        private val identifyUrl get() = AppConstants.BASE_API_URL + "/zenravan?event_type=" + IDENTIFY_EVENT + "&appid=" + AppConstants.APP_ID
        private val pushTokenUrl get() = AppConstants.BASE_API_URL + "/zenravan?event_type=" + PUSH_TOKEN_EVENT + "&appid=" + AppConstants.APP_ID

        /**
         * send and TrackCallback compare the event argument against this value to pick the
         * launch-only steps: adding "did" before posting and persisting the returned IDs
         * afterwards.
         */
        @JvmStatic
        val appLaunchEventName: String
            get() = APP_LAUNCH_EVENT

        // --- Field name keys ---
        private const val ADD_TO_CART_KEY = "Add To Cart"
        /**
         * Together with ADD_TO_CART_KEY, these are event names passed as the third argument of
         * ZenravanTrackEventRequest, not field labels.
         */
        private const val COLLECTION_VIEWED_KEY = "Collection Viewed"
        private const val PRODUCT_VIEWED_KEY = "Product Viewed"
        private const val CHECKOUT_STARTED_KEY = "Checkout Started"

        /**
         * extractUtmParam compares these keys exactly and case-sensitively, so "UTM_SOURCE=x" in a
         * referrer is not matched.
         */
        private const val UTM_SOURCE_KEY = "utm_source"
        private const val UTM_MEDIUM_KEY = "utm_medium"
        private const val UTM_CAMPAIGN_KEY = "utm_campaign"

        /**
         * Labels passed as the first EventInfo argument; the spaces and capitals are part of the
         * label sent.
         */
        private const val DEVICE_ID_KEY = "Device Id"
        private const val DISCOUNT_KEY = "Discount"
        private const val BRAND_KEY = "Brand"
        private const val PRICE_KEY = "Price"
        private const val PRODUCT_ID_KEY = "Product Id"
        private const val PRODUCT_IMAGE_KEY = "Product Image"
        private const val PRODUCT_NAME_KEY = "Product Name"
        private const val PRODUCT_SKU_KEY = "Product Sku"
        private const val TAGS_KEY = "Tags"
        private const val CURRENCY_KEY = "Currency"
        private const val COLLECTION_NAME_KEY = "Collection Name"
        private const val COLLECTION_ID_KEY = "Collection ID"
        private const val AVAILABLE_KEY = "Available"
        private const val IMAGE_URL_KEY = "Image URL"
        private const val PRODUCT_URL_KEY = "Product URL"

        private const val TOTAL_PRODUCTS_KEY = "Total Products"
        private const val AMOUNT_KEY = "Amount"
        private const val CART_TOKEN_KEY = "Cart Token"
        private const val CHECKOUT_ID_KEY = "Checkout Id"
        private const val CHECKOUT_TOKEN_KEY = "Checkout Token"
        private const val CHECKOUT_URL_KEY = "Checkout Url"

        // --- Customer identity field keys ---
        private const val NAME_KEY = "name"
        /**
         * Lowercase keys, used only by buildIdentifyEvent, unlike the spaced EventInfo labels
         * above.
         */
        private const val EMAIL_KEY = "email"
        private const val MOBILE_KEY = "mobile"
    }

    // -------------------------------------------------------------------------
    // Device identifier — persisted in the PreferenceStore
    // -------------------------------------------------------------------------

    /** Zenravan device ID — empty string until first app launch event. */
    val deviceId: String
        get() = PreferenceStore.get("ZENRAVAN_DID", "").toString()

    // -------------------------------------------------------------------------
    // Helpers
    // -------------------------------------------------------------------------

    /**
     * Returns the type name string for a JSON field value.
     * Class names starting with "int" map to "integer", all others to their lowercase simple class name.
     */
    private fun typeName(value: Any): String {
        // KClass.simpleName is null for anonymous classes, and such values get "" as their type
        // name.
        val simpleName = value::class.simpleName ?: return ""
        if (simpleName.isEmpty()) return ""
        // Worked cases: an Int or Integer yields "integer", a String "string", a Long "long", a
        // Boolean "boolean".
        return if (simpleName.lowercase(Locale.getDefault()).startsWith("int")) "integer"
               else simpleName.lowercase(Locale.getDefault())
    }

    /**
     * Returns Unix timestamp in seconds (current time / 1000).
     */
    private fun currentTimeSeconds(): Long = System.currentTimeMillis() / 1000

    /**
     * Extracts the value for [key] from a raw UTM query string (e.g. "utm_source=google&utm_medium=cpc").
     * Returns null if the key is not present.
     */
    fun extractUtmParam(key: String, utmReferrer: String): String? {
        // Splits on every "&" and then on every "=", returning only the piece after the first "=",
        // so "utm_source=a=b" yields "a". A segment with no "=" has one piece and is skipped. The
        // first matching key wins, and values are not URL-decoded.
        for (kv in utmReferrer.split("&")) {
            val pair = kv.split("=")
            if (pair.size > 1 && pair[0] == key) return pair[1]
        }
        // Also reached for an empty referrer: "".split("&") gives one empty segment, which has no
        // "=". Callers pass the null on into UtmParams.
        return null
    }

    // -------------------------------------------------------------------------
    // Core send — POST JSONObject, route response to TrackCallback
    // -------------------------------------------------------------------------

    /**
     * Serialises [payload] to a JSONObject, adds auth header and DID (for app_launch),
     * and posts it to [url] via [StoreApi.fetchSuccessJson] with a [TrackCallback].
     * Nothing is sent while preview mode is enabled.
     *
     * Authorization header: hex digest of the url.
     */
    fun send(payload: Any?, url: String, event: String) {
        // Callers build the payload before calling, so in preview mode that work still runs, but
        // nothing is posted and no callback fires.
        if (AppConstants.HAS_PREVIEW_MODE_ENABLED) return

        val headers = JSONObject()
        try {
            // The Gson-to-JSONObject round trip turns the typed request into an editable
            // JSONObject. By Gson default, null fields are left out, so missing UTM values are
            // absent from the body. A null payload becomes the text "null", which JSONObject
            // rejects with a JSONException that is caught below.
            val params = JSONObject(Gson().toJson(payload))
            // Launch requests have no did field of their own, so one is added only once a stored
            // ID exists. The first launch goes without it and reports is_new_device true.
            if (event == appLaunchEventName && deviceId.isNotEmpty()) {
                params.put("did", deviceId)
            }
            // The value depends on the URL alone, not the body, so every request to the same
            // endpoint and app id carries the same header.
            headers.put(
                "Authorization",
                UiUtils.bytesToHex(UiUtils.sha256(url))
            )
            // Posting hands off the result; success or failure arrives later through
            // TrackCallback. It is given url and event so it can log the endpoint and decide
            // whether to persist IDs.
            StoreApi.fetchSuccessJson(url, headers, params, TrackCallback(url, event))
        } catch (e: NoSuchAlgorithmException) {
            // Both catch branches report the error and drop the event, with no retry.
            errorReporter.reportException(e, false)
            e.printStackTrace()
        } catch (e: JSONException) {
            errorReporter.reportException(e, false)
            e.printStackTrace()
        }
    }

    // -------------------------------------------------------------------------
    // Event builders — construct typed request objects
    // -------------------------------------------------------------------------

    fun buildAddToCartEvent(qualaroProduct: Product): ZenravanTrackEventRequest {
        // Read once so the "Device Id" entry and the request's own did field always agree within
        // one event.
        val did = deviceId
        val data = ArrayList<EventInfo>()
        val timestamp = currentTimeSeconds().toInt()

        // Entries are sent in list order; here the device ID is first, while buildCheckoutEvent
        // puts it last.
        data.add(EventInfo(DEVICE_ID_KEY, typeName(did), did))

        val discountInr = 0
        val discountInfo = EventInfo(DISCOUNT_KEY, typeName(discountInr), discountInr)

        // Brand is sent ahead of the discount entry
        val brand = qualaroProduct.vendor
        data.add(EventInfo(BRAND_KEY, typeName(brand), brand))
        data.add(discountInfo)

        val price = qualaroProduct.sellingPrice
        data.add(EventInfo(PRICE_KEY, typeName(price), price))

        val productID = qualaroProduct.productID
        data.add(EventInfo(PRODUCT_ID_KEY, typeName(productID), productID))

        val imageURL = qualaroProduct.imageUrl
        data.add(EventInfo(PRODUCT_IMAGE_KEY, typeName(imageURL), imageURL))

        val productName = qualaroProduct.name
        data.add(EventInfo(PRODUCT_NAME_KEY, typeName(productName), productName))

        val productSku = qualaroProduct.sku
        data.add(EventInfo(PRODUCT_SKU_KEY, typeName(productSku), productSku))

        val tags = qualaroProduct.tags
        data.add(EventInfo(TAGS_KEY, typeName(tags), tags))

        // Currency comes from app-wide config, not from the product, so every event uses the
        // store's current currency.
        val currencyCode = AppConfig.isoCurrencyCode
        data.add(EventInfo(CURRENCY_KEY, typeName(currencyCode), currencyCode))

        return ZenravanTrackEventRequest(did, data, ADD_TO_CART_KEY, timestamp)
    }

    fun buildAppLaunchEvent(mContext: Context, utMforZenravan: String): AppLaunchRequest {
        val buildNumber = DeviceInfo2().buildNumber
        val appVersion = DeviceInfo2().appVersion
        val carrierName = DeviceInfo2().getCarrierName(mContext)
        val deviceBrandName = DeviceInfo2().manufacturer
        val deviceModelName = DeviceInfo2().model
        val deviceConnectivityType = DeviceInfo2().connectionType
        // Stays true on every launch until a launch response carrying a did has been persisted by
        // TrackCallback.
        val isNewDevice = deviceId.isEmpty()
        val languageCode = AppConfig.defaultLanguage
        val osType = DeviceInfo2().platform
        val osVersion = DeviceInfo2().osVersion
        val osName = DeviceInfo2().osName
        val sdkVersion = DeviceInfo2().sdkVersion
        val timestamp = currentTimeSeconds().toInt()

        // E.g. "utm_source=google&utm_medium=cpc" gives source "google", medium "cpc", and
        // campaign null.
        val utmSource = extractUtmParam(UTM_SOURCE_KEY, utMforZenravan)
        val utmMedium = extractUtmParam(UTM_MEDIUM_KEY, utMforZenravan)
        val utmCampaign = extractUtmParam(UTM_CAMPAIGN_KEY, utMforZenravan)

        val utm = UtmParams(utm_campaign = utmCampaign, utm_medium = utmMedium, utm_source = utmSource)
        val appLaunch = AppLaunchInfo(
            build_number = buildNumber,
            app_version = appVersion.toString(),
            carrier_name = carrierName,
            device_brand_name = deviceBrandName.toString(),
            device_model_name = deviceModelName.toString(),
            device_connectivity_type = deviceConnectivityType.toString(),
            is_new_device = isNewDevice,
            language_code = languageCode,
            os_type = osType.toString(),
            os_version = osVersion.toString(),
            os = osName.toString(),
            source = utmSource,
            sdk_version = sdkVersion,
            utm = utm
        )
        // e carries the launch timestamp in whole seconds, the same field name the other request
        // types use.
        return AppLaunchRequest(app_launch = appLaunch, e = timestamp)
    }

    fun buildCheckoutEvent(order: Order): ZenravanTrackEventRequest {
        val did = deviceId
        val data = ArrayList<EventInfo>()
        val timestamp = currentTimeSeconds().toInt()

        // Counts entries in orderedItems, so two list entries give 2 with type "integer".
        val totalProducts = order.orderedItems.size
        data.add(EventInfo(TOTAL_PRODUCTS_KEY, typeName(totalProducts), totalProducts))

        val amount = order.totalPrice
        data.add(EventInfo(AMOUNT_KEY, typeName(amount), amount))

        // Cart token is always empty in this implementation
        val cartToken = ""
        data.add(EventInfo(CART_TOKEN_KEY, typeName(cartToken), cartToken))

        val checkoutId = order.checkoutID
        data.add(EventInfo(CHECKOUT_ID_KEY, typeName(checkoutId), checkoutId))

        val checkoutToken = order.checkoutID
        data.add(EventInfo(CHECKOUT_TOKEN_KEY, typeName(checkoutToken), checkoutToken))

        val checkoutUrl = order.shopifyCheckoutURL
        data.add(EventInfo(CHECKOUT_URL_KEY, typeName(checkoutUrl), checkoutUrl))

        // The device ID goes last here, after the checkout fields.
        data.add(EventInfo(DEVICE_ID_KEY, typeName(did), did))

        return ZenravanTrackEventRequest(did, data, CHECKOUT_STARTED_KEY, timestamp)
    }

    /**
     * Extracts "title" (or "handle") and "collection_id" if present in the JSONObject.
     */
    fun buildCollectionEvent(collectionObj: JSONObject): ZenravanTrackEventRequest {
        val did = deviceId
        val data = ArrayList<EventInfo>()
        val timestamp = currentTimeSeconds().toInt()

        // title takes precedence over handle. If neither key exists, no name entry is added, but
        // the event is still built and sent.
        if (collectionObj.has("title")) {
            val title = collectionObj.getString("title")
            data.add(EventInfo(COLLECTION_NAME_KEY, typeName(title), title))
        } else if (collectionObj.has("handle")) {
            val handle = collectionObj.getString("handle")
            data.add(EventInfo(COLLECTION_NAME_KEY, typeName(handle), handle))
        }

        if (collectionObj.has("collection_id")) {
            // The ID is read as a string and parsed to a Long, so "123" works but a non-numeric
            // value throws NumberFormatException. That exception is not caught in this method;
            // trackCollectionViewed catches it and drops the event.
            val id = collectionObj.getString("collection_id").toLong()
            // The parsed Long makes typeName report "long" instead of "string"; e.g. "123" is sent
            // as 123.
            data.add(EventInfo(COLLECTION_ID_KEY, typeName(id), id))
        }

        return ZenravanTrackEventRequest(did, data, COLLECTION_VIEWED_KEY, timestamp)
    }

    /**
     * Builds the identify request; the customer ID is extracted from the user id
     * via [UiUtils.extractCustomerId].
     */
    fun buildIdentifyEvent(user: UserSession): IdentifyRequest {
        val did = deviceId
        val data = ArrayList<IdentifyInfo>()
        val timestamp = currentTimeSeconds().toInt()

        // Only the customer ID derived from the user id goes into the request id.
        val userId = UiUtils.extractCustomerId(user.id.toString())

        // Empty fields are left out, so a session with only an email produces a single identify
        // entry.
        if (user.name.isNotEmpty()) {
            data.add(IdentifyInfo(NAME_KEY, typeName(user.name), user.name))
        }
        if (user.email.isNotEmpty()) {
            data.add(IdentifyInfo(EMAIL_KEY, typeName(user.email), user.email))
        }
        if (user.phoneNumber.isNotEmpty()) {
            data.add(IdentifyInfo(MOBILE_KEY, typeName(user.phoneNumber), user.phoneNumber))
        }

        return IdentifyRequest(id = userId, did = did, data = data, e = timestamp)
    }

    fun buildProductViewEvent(productObj: Product): ZenravanTrackEventRequest {
        val did = deviceId
        val data = ArrayList<EventInfo>()
        val timestamp = currentTimeSeconds().toInt()

        // Product-view entries follow their own fixed order, starting with availability.
        val available = productObj.isStockAvailable()
        data.add(EventInfo(AVAILABLE_KEY, typeName(available), available))

        val brand = productObj.getVendor()
        data.add(EventInfo(BRAND_KEY, typeName(brand), brand))

        val imageUrl = productObj.getImageUrl()
        data.add(EventInfo(IMAGE_URL_KEY, typeName(imageUrl), imageUrl))

        val price = productObj.sellingPrice
        data.add(EventInfo(PRICE_KEY, typeName(price), price))

        val productId = productObj.getProductID()
        data.add(EventInfo(PRODUCT_ID_KEY, typeName(productId), productId))

        val productName = productObj.getName()
        data.add(EventInfo(PRODUCT_NAME_KEY, typeName(productName), productName))

        // A null product URL becomes "", so this entry always holds a string with type "string".
        val productUrl = productObj.getProductURL() ?: ""
        data.add(EventInfo(PRODUCT_URL_KEY, typeName(productUrl), productUrl))

        val tag = productObj.tags
        data.add(EventInfo(TAGS_KEY, typeName(tag), tag))

        return ZenravanTrackEventRequest(did, data, PRODUCT_VIEWED_KEY, timestamp)
    }

    fun buildPushTokenEvent(user: String): PushTokenRequest {
        val did = deviceId
        val timestamp = currentTimeSeconds().toInt()
        // The platform is fixed; the parameter named user carries the push token itself.
        val platform = "fcm"
        return PushTokenRequest(did = did, token = user, e = timestamp, platform = platform)
    }

    // -------------------------------------------------------------------------
    // Public track functions
    // -------------------------------------------------------------------------

    fun trackAddToCart(qualaroProduct: Product) {
        // No error handling here: an exception thrown while building propagates to the caller, and
        // only trackCollectionViewed catches one.
        send(buildAddToCartEvent(qualaroProduct), trackEventUrl, TRACK_EVENT)
    }

    fun trackAppLaunch(mContext: Context, utMforZenravan: String) {
        send(buildAppLaunchEvent(mContext, utMforZenravan), appLaunchUrl, APP_LAUNCH_EVENT)
    }

    fun trackCheckoutStarted(order: Order) {
        // Orders without a checkout URL are skipped silently; nothing is built, sent or logged.
        if (order.shopifyCheckoutURL.isNotEmpty()) {
            send(buildCheckoutEvent(order), trackEventUrl, TRACK_EVENT)
        }
    }

    fun trackCollectionViewed(collectionObj: JSONObject) {
        // Only NumberFormatException is caught. The has() checks in the builder keep getString
        // from failing on missing keys.
        try {
            send(buildCollectionEvent(collectionObj), trackEventUrl, TRACK_EVENT)
        } catch (e: NumberFormatException) {
            errorReporter.reportException(e, false)
            e.printStackTrace()
        }
    }

    fun identifyCustomer(user: UserSession) {
        // Identify goes to its own endpoint with IdentifyRequest, not to the shared track-event
        // URL.
        send(buildIdentifyEvent(user), identifyUrl, IDENTIFY_EVENT)
    }

    fun trackProductViewed(productObj: Product) {
        send(buildProductViewEvent(productObj), trackEventUrl, TRACK_EVENT)
    }

    fun registerPushToken(fcmToken: String) {
        // The token is sent even if no device ID has been stored yet, in which case did is "".
        send(buildPushTokenEvent(fcmToken), pushTokenUrl, PUSH_TOKEN_EVENT)
    }

    // -------------------------------------------------------------------------
    // Callback — handles the Zenravan JSON response
    // -------------------------------------------------------------------------

    class TrackCallback(private val url: String, private val event: String) :
        ApiCallback<JSONObject> {

        /**
         * Failures are only logged, with status 0 and the error flag set. Stored IDs stay
         * unchanged and the event is not retried.
         */
        override fun onError(errorMessage: String) {
            AppUtils.logIntegrationEvent(
                    IntegrationConstants.IntegrationType.ZENRAVAN.value,
                    url,
                    0,
                    true,
                    errorMessage,
                    AppConstants.EMPTY_STRING,
                    AppConstants.EMPTY_STRING,
                    AppConstants.EMPTY_STRING,
                    AppConstants.EMPTY_STRING,
                    AppConstants.EMPTY_STRING,
                    LogLevel.ERROR,
                    MetricsFlag.ERROR_TRACKER
            )
        }

        override fun onSuccess(response: JSONObject) {
            try {
                // Only launch responses are parsed; bodies for other events are ignored.
                if (event == appLaunchEventName) {
                    // Persist the device and session IDs returned for the app launch
                    val zenravanResponse = Gson().fromJson(
                        response.toString(),
                        TrackResponse::class.java
                    )
                    // A null success counts as failure. did and sid are stored independently, so a
                    // response with only a did updates only the device ID, and later builders pick
                    // it up through deviceId.
                    if (zenravanResponse.success == true) {
                        zenravanResponse.data?.did?.let {
                            PreferenceStore.put("ZENRAVAN_DID", it)
                        }
                        zenravanResponse.data?.sid?.let {
                            PreferenceStore.put("ZENRAVAN_SID", it)
                        }
                    }
                }
            } catch (e: Exception) {
                // A malformed launch body is reported and dropped here, leaving previously stored
                // IDs in place.
                errorReporter.reportException(e, false)
                e.printStackTrace()
            }
        }
    }
}
