/*
 * Process-wide store settings kept in public static fields, which the store data writes and
 * screens read directly or through the few getters. Flags left without an initializer start false
 * and objects start null. A static block records every non-final static field's starting value in
 * DEFAULTS, and clearInstance writes those values back and then swaps in fresh containers, so a
 * store switch starts from the same state as a cold start. Because that record is taken when the
 * class loads, every setting must be declared above the block.
 */
package com.qualaro.model;

import android.graphics.drawable.Drawable;

import com.qualaro.robin.kotlin.data.model.response.CartBannerResponse;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The store's configuration as the store data sets it (AppConfigParser), read across the app.
 */
public class AppConfig {
    public static NewAddonObject newAddonObject = new NewAddonObject();
    public static JSONObject addonConfigJson = new JSONObject();
    public static String deviceId = AppConstants.EMPTY_STRING;
    /**
     * An ISO 4217 currency code; USD until the store data sets another.
     */
    public static String isoCurrencyCode = "USD";
    /**
     * A price template built around the {{amount}} placeholder; rPriceFormat starts empty, and
     * getPriceFormat and getrPriceFormat return these fields as they stand.
     */
    public static String priceFormat = "${{amount}}";
    public static String rPriceFormat = AppConstants.EMPTY_STRING;
    /**
     * Null until set, and put back to null by clearInstance.
     */
    public static Drawable globalPlaceholder;
    public static CartBannerResponse cartWebViewBannerResponse;

    public static List<Category> categories = new ArrayList<>();
    /** The store's locations, each its own app; empty for a store with one app. */
    public static List<AddonOptionData> geoLocations = new ArrayList<>();
    // The onboarding page (its languages and button colour), whether it shows, and whether it
    // skips the country list.
    public static JSONObject onBoardPage = new JSONObject();
    /** The sections of the store's about-us page. */
    public static List<app.addons.AddonItem> aboutUsItems = new ArrayList<>();
    public static boolean onboardPageEnabled;
    public static boolean hideOnBoardingCountryListPage;
    /**
     * A boxed Boolean given false, so it starts non-null, unlike a Boolean field left without an
     * initializer.
     */
    public static Boolean appendLanguageCode = false;
    public static boolean nativeCheckoutEnabled;
    public static boolean playAudioVideoBannerWidget;
    public static int IMAGE_WIDTH = 0;
    public static boolean isPriceTestingEnabled;
    public static boolean quantityBreaksEnabled;
    public static boolean bactToStockFlagEnabled;
    public static boolean autoSelectOptionValues;
    public static boolean savedSearchNotifEnabled;
    public static boolean shareCollectionEnabled;
    public static boolean sortFilterEnabled;
    public static boolean cleverTapEnabled;
    public static boolean hideOutOfStockProducts;
    /**
     * One of the few flags that start true; clearInstance restores true for it, not false.
     */
    public static boolean plus_minus_at_top = true;
    public static boolean addToCartButtonViewEnabled = true;
    public static boolean variantsAsPopupEnabled;
    public static boolean disablePlusMinusForMultipleVariants;
    public static boolean showPlusMinusAtImageBottom;
    public static boolean restrictCartLimitEnabled;
    public static boolean productWishlistFlagEnabled;
    public static boolean isWishlistEnabled;
    /** The live video's variant pickers leave out variants that are out of stock. */
    public static boolean hide_outofstock_variants;
    /** The live video's settings (e.g. rewynd_video_scale), or null when the store has none. */
    public static JSONObject blynk;
    /** Live videos reserve products for every store of the platform (common reservation). */
    public static boolean common_reservation_enable;
    /** The event a live video logs when a product is reserved (held in the cart). */
    public static String eventCartHoldProduct = "Cart Hold Product";
    public static boolean lockedRouteHidePrice;
    public static boolean hideDefaultVariantEnabled;
    public static String default_variant = AppConstants.EMPTY_STRING;
    public static boolean contactForPriceEnabled;
    public static String contactForPriceTag = "contact-for-price";
    public static String showRatingsPostion = AppConstants.ALIGN_CENTER;
    public static boolean homeIconInSearchResultsPagesEnabled;

    public static boolean enableRetrofitNetworkCall;
    public static boolean developerModeEnabled;
    public static boolean multiLanguageEnabled;
    public static boolean isQualaroScriptsActive;
    public static boolean scriptStaticWebViewHeightEnabled;
    public static boolean findifyEnabled;
    public static boolean webEngageEnabled;
    public static boolean checkoutDisabled;
    public static String checkoutDisabledTranslationKey = AppConstants.EMPTY_STRING;
    public static boolean oldWebViewEnabled;
    public static boolean cartBottomSheetEnabled;
    public static boolean customToastEnabled;
    public static boolean flitsEnabled;
    public static boolean rewardifyFlagEnabled;
    public static boolean loyaltyRewardEnabled;
    public static boolean showRewardsInChrome = true;
    public static boolean multiCurrencyEnabled;
    public static boolean lockedRouteAll;
    // The login screen's options.
    public static boolean otpLoginEnabled;
    public static boolean fbLoginEnabled;
    public static boolean googleLoginEnabled;
    public static boolean guestCheckoutEnabled;
    public static boolean storeLogoDisabled;
    public static boolean chromeCheckoutEnabled;
    public static boolean disableUpdateCheckout;
    /**
     * The privacy policy URL starts as an empty string, while google_client_id has no initializer
     * and starts null, so readers of the two must handle different empty values.
     */
    public static String privacy_policy_url = "";
    public static String google_client_id;
    /** The checkout in progress, if the cart has started one. */
    public static Order currentOrder;

    /**
     * Returns the shared field as it is: null before a checkout starts and after clearInstance.
     */
    public static Order getCurrentOrder() {
        return currentOrder;
    }
    public static boolean lockedRouteProductPage;
    public static String cart_ribbon_enabled_pages = AppConstants.EMPTY_STRING;
    public static String invalidDeeplinkKeywords = AppConstants.EMPTY_STRING;
    /**
     * Kept as strings: the font size as a number in text and the colours as hex codes with a
     * leading #.
     */
    public static String android_font_size = "14";
    public static String bg_color = "#323232";
    public static String font_color = "#FFFFFF";

    public static boolean reviewsWebView;
    public static boolean chatEnabled;
    public static String defaultLanguage = "en";
    public static boolean oldReviewPageEnabled;
    public static boolean showWriteReview;
    public static boolean judgemeValidationEnabled;
    public static boolean writeReviewImageEnabled;
    public static boolean loyaltyProgramEnabled;
    public static boolean okendoIntegrationEnabled;
    public static boolean requiresLoginToPostReview;
    public static boolean looxEnabled;
    public static boolean looxClosePage;
    public static String judgeme_response_msg = AppConstants.EMPTY_STRING;

    public static boolean minMaxifyEnabled;
    /**
     * Starts true, unlike the other minMaxify flags, and clearInstance restores true.
     */
    public static boolean minMaxifyCombineProductValid = true;
    /**
     * Starts as an empty JSON object rather than null; clearInstance replaces it with a fresh one.
     */
    public static JSONObject minMaxifyGeneralLimits = new JSONObject();
    public static String minMaxifyAlertTitleMsg = "Please check your cart";
    /**
     * The alert texts carry {{...}} placeholders such as {{ProductName}}; the ones left empty have
     * no text until the store data supplies it.
     */
    public static String minMaxifyCombineProductMinimumAlertMsg = "Minimum quantity for {{ProductName}} is {{ProductMinQuantity}}";
    public static String minMaxifyCombineProductMaximumAlertMsg = "Maximum quantity for {{ProductName}} is {{ProductMaxQuantity}}";
    public static String minMaxifyCombineProductMultipleAlertMsg = "Quantity of {{ProductName}} must be a multiple of {{ProductQuantityMultiple}}";
    public static String minMaxifyCartAutoUpdatelertMsg = AppConstants.EMPTY_STRING;
    public static String orderNotValidMsg = AppConstants.EMPTY_STRING;
    public static String minMaxifyMaximumSubTotalAlertMsg = AppConstants.EMPTY_STRING;
    public static String minMaxifyMinimumSubTotalAlertMsg = AppConstants.EMPTY_STRING;
    public static String minMaxifyMaximumWeightAlertMsg = AppConstants.EMPTY_STRING;
    public static String minMaxifyMinimumWeightAlertMsg = AppConstants.EMPTY_STRING;
    public static String minMaxifyMaximumTotalItemsAlertMsg = AppConstants.EMPTY_STRING;
    public static String minMaxifyMinimumTotalItemsAlertMsg = AppConstants.EMPTY_STRING;
    public static String minMaxifyMultipleTotalItemsAlertMsg = AppConstants.EMPTY_STRING;

    /**
     * Returns the live list, not a copy, so changes made through it change AppConfig.categories.
     */
    public static List<Category> getCategories() {
        return categories;
    }

    public static String getPriceFormat() {
        return priceFormat;
    }

    public static String getrPriceFormat() {
        return rPriceFormat;
    }

    // Each setting's starting value, taken once every initializer above has run.
    private static final java.util.Map<java.lang.reflect.Field, Object> DEFAULTS = new java.util.HashMap<>();

    static {
        // getDeclaredFields also lists DEFAULTS, but the final check skips it along with any
        // constant, since a static final field cannot be set back through reflection.
        for (java.lang.reflect.Field field : AppConfig.class.getDeclaredFields()) {
            int modifiers = field.getModifiers();
            if (java.lang.reflect.Modifier.isStatic(modifiers) && !java.lang.reflect.Modifier.isFinal(modifiers)) {
                try {
                    // Stores the reference each field held at class load; for lists and JSON
                    // objects that is the very object later filled, not a snapshot of its
                    // contents.
                    DEFAULTS.put(field, field.get(null));
                } catch (IllegalAccessException ignored) {
                }
            }
        }
    }

    /** Puts every setting back to its starting value, so the next store's data sets them anew. */
    public static void clearInstance() {
        // Writes each recorded value back; HashMap order does not matter because every field is
        // restored on its own.
        for (java.util.Map.Entry<java.lang.reflect.Field, Object> entry : DEFAULTS.entrySet()) {
            try {
                entry.getKey().set(null, entry.getValue());
            } catch (IllegalAccessException ignored) {
            }
        }
        // The recorded defaults of these mutable fields are the same objects that were filled
        // since, so restoring them would bring back old entries; fresh objects are assigned
        // instead, and a new mutable setting needs a line here too.
        newAddonObject = new NewAddonObject();
        addonConfigJson = new JSONObject();
        minMaxifyGeneralLimits = new JSONObject();
        categories = new ArrayList<>();
        geoLocations = new ArrayList<>();
        onBoardPage = new JSONObject();
        aboutUsItems = new ArrayList<>();
    }
}
