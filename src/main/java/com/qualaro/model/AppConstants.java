/*
 * Holds fixed strings, such as JSON keys, query fragments and placeholders, beside mutable static
 * settings that start at built-in values and are overwritten from store data. The API base URL
 * comes from a system property when one is set. A few helpers read and write the private
 * preferences file named sharepref, so those values outlive the process. AppConfig.clearInstance
 * does not touch any of these fields.
 */
package com.qualaro.model;

import android.content.Context;
import android.graphics.Typeface;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * The store app's constants and its process-wide settings; the store data fills the store's values.
 */
public class AppConstants {
    /**
     * Many fields below start at EMPTY_STRING instead of null, so isEmpty can be called on them
     * before the store data arrives.
     */
    public static final String EMPTY_STRING = "";
    public static final String ZERO_STRING = "0";
    /** Reward points: thousands grouped, at most two decimals. */
    public static final String DECIMAL_PATTERN = "#,##0.##";

    /** The store platform's API; the setting qualaro.baseApiUrl points it at another server. */
    public static String DEFAULT_BASE_API_URL =
            System.getProperty("qualaro.baseApiUrl", "https://api.storeplatform.example");
    /**
     * BASE_API_URL and OTP_LOGIN_BASE_API_URL copy the default when the class loads; assigning
     * BASE_API_URL later leaves OTP_LOGIN_BASE_API_URL on the old value.
     */
    public static String BASE_API_URL = DEFAULT_BASE_API_URL;
    public static String OTP_LOGIN_BASE_API_URL = BASE_API_URL;
    /** The base URL the developer set in the profile's dialog; "" while the default one is used. */
    public static String DYNAMIC_BASE_API_URL = EMPTY_STRING;
    /**
     * Read from a system property with a fixed fallback, once, when the class loads.
     */
    public static String APP_ID = System.getProperty("qualaro.appId", "1");
    public static String APP_NAME = "Foodwalas";
    public static String PACKAGE_NAME = "com.foodwalas";
    public static String APP_LOGO_URL = EMPTY_STRING;
    public static String STORE_URL = EMPTY_STRING;
    /** The store's contact e-mail. */
    public static String STORE_EMAIL = EMPTY_STRING;
    public static String QUALARO_VERSION = "5.2";
    public static String SHOPIFY_STOREFRONT_ACCESSTOKEN = EMPTY_STRING;
    public static String collectionId = EMPTY_STRING;
    /**
     * Plain flags that start false; IS_CLEVERTAP_ENABLED is a field of its own, separate from
     * AppConfig.cleverTapEnabled, and nothing here keeps the two in step.
     */
    public static boolean IS_INITIAL_FILTER = false;
    public static boolean IS_CLEVERTAP_ENABLED = false;
    /** Set while the merchant previews the app: no analytics are sent then. */
    public static boolean HAS_PREVIEW_MODE_ENABLED = false;
    public static final String RELEVANCE = "relevance";
    public static final String UTF_8 = "UTF-8";
    /**
     * Query fragments that begin with &, so each must follow a parameter already in the URL, never
     * start the query string.
     */
    public static final String SEARCH_QUERY = "&q=";
    public static final String LANGUAGE_CODE = "&language_code=";
    public static final String SUGGESTION_CALL = "&suggestion_call=true";
    public static String ORDER_ID_START_STRING = "gid://shopify/Order/";

    /**
     * Theme colours are kept as #RRGGBB strings and hold built-in values until the store data sets
     * the store's own.
     */
    public static String PRIMARY_COLOR = "#1E88E5";
    /** The colour of text on the primary colour. */
    public static String PRIMARY_TEXT_COLOR = "#FFFFFF";
    public static String ACCENT_COLOR = "#FF6F00";
    public static String TOOLBAR_COLOR = "#FFFFFF";
    public static String TOOLBAR_CONTENT_COLOR = "#212121";
    public static String SYSTEM_BAR_COLOR = "#1565C0";
    public static String BADGE_COLOR = "#D32F2F";
    public static String BADGE_TEXT_COLOR = "#FFFFFF";
    public static String BUY_BUTTON_COLOR = "#2E7D32";
    /** What a live video reports the viewer did with a product. */
    public static final String ADD_TO_CART = "Add To Cart";
    public static final String ADD_TO_WISHLIST = "Add To Wishlist";
    /** The live video's reservation hint; the time a product is held goes in the braces. */
    public static String RESERVATION_HINT = "Reserved products are held for you for {time} minutes";
    public static String DISCOUNT_TEXT_COLOR = "#D32F2F";
    public static String VENDOR_TEXT_COLOR = "#757575";
    public static int SELLING_PRICE_LABEL = 0;
    /**
     * 1.0 gives square product images until the store sets another ratio.
     */
    public static double PRODUCT_IMG_ASPECT_RATIO = 1.0;
    public static boolean PRODUCT_IMG_ASPECT_FILL = false;
    public static boolean OUT_OF_STOCK_IMAGE = true;
    public static String OUT_OF_STOCK_IMAGE_URL = EMPTY_STRING;
    public static boolean HIDE_OUT_OF_STOCK = false;
    public static String HIDE_BUY_BUTTON_TAG = EMPTY_STRING;
    public static String OUT_OF_STOCK_COLOR = EMPTY_STRING;
    public static boolean CART_IMG_ASPECT_FILL = false;
    public static final String ALIGN_CENTER = "center";
    public static final String ALIGN_RIGHT = "right";
    public static String TOOLBAR_CART_ICON = EMPTY_STRING;
    public static int CUSTOM_CART_ICON_SIZE = 72;
    public static String PRIMARY_BUTTON_TEXT_COLOR = "#FFFFFF";
    public static String REVIEW_STAR_COLOR = "#FFB300";
    /** The placeholder that a translated rating summary holds for the review count. */
    public static final String REVIEW_COUNT = "{{review_count}}";
    public static Typeface TYPEFACE_DEFAULT = Typeface.DEFAULT;
    public static Typeface TYPEFACE_BOLD = Typeface.DEFAULT_BOLD;
    public static String STORE_PLATFORM = "Shopify";
    public static final String BOTTOM_BAR_MY_ACCOUNT = "my_account";
    // Whether the store runs one app per location (picked from its locations), and the preference
    // key of its live video channel.
    public static boolean MULTIPLE_GEO_LOCATION_ENABLED = false;
    public static final String LIVE_VIDEO_CHANNEL_ID = "LIVE_VIDEO_CHANNEL_ID";
    // How the customer last signed in ("email", "Social", "mobile_number") and whether it worked.
    public static String LOGIN_TYPE = EMPTY_STRING;
    public static String SOCIAL_LOGIN_TYPE = EMPTY_STRING;
    public static String LOGIN_STATUS = EMPTY_STRING;
    public static String LOGIN_ATTRIBUTED_TEXT_COLOR = EMPTY_STRING;
    public static String FACEBOOK_SDK_APPID = EMPTY_STRING;
    public static String scriptCouponCode = EMPTY_STRING;
    /**
     * Starts as an empty JSON object, and cartProductsHandle as an empty map, so both can be read
     * before being filled.
     */
    public static JSONObject DEFAULT_PAGES_JSON = new JSONObject();
    public static HashMap<String, String> cartProductsHandle = new HashMap<>();

    // Keys of the store's JSON.
    public static final String webviews = "webviews";
    public static final String data = "data";
    public static final String content = "content";
    public static final String contentType = "contentType";
    public static final String type = "type";
    public static final String visibility = "visibility";
    public static final String customization = "customization";
    public static final String flows = "flows";
    public static final String hidden = "hidden";

    /** Until when (epoch millis) the campaign of the last opened notification counts; 0 when none. */
    public static long getNotificationCampaignIdTime(Context context) {
        // Reads the private preferences file sharepref (mode 0 is private); returns 0 when the key
        // was never written.
        return context.getSharedPreferences("sharepref", 0).getLong("notification_campaign_id_time", 0);
    }

    public static String getNotificationCampaignId(Context context) {
        // Returns an empty string when no campaign id was stored.
        return context.getSharedPreferences("sharepref", 0).getString("notification_campaign_id", EMPTY_STRING);
    }

    /** The app id of the store location picked last; "" when none. */
    public static String getlocalMultipleGeoAppId(Context context) {
        // Reads the key that setlocalMultipleGeoAppId writes, in the same file.
        return context.getSharedPreferences("sharepref", 0).getString("multiple_geo_app_id", EMPTY_STRING);
    }

    public static void setlocalMultipleGeoAppId(Context context, String appId) {
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a read right after sees the new id.
        context.getSharedPreferences("sharepref", 0).edit().putString("multiple_geo_app_id", appId).apply();
    }

    public static void setlocalMultipleGeoDisplayName(Context context, String name) {
        // Stored under its own key next to the app id; it is written separately, so the two can
        // drift if only one setter runs.
        context.getSharedPreferences("sharepref", 0).edit().putString("multiple_geo_display_name", name).apply();
    }
}
