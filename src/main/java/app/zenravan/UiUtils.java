/*
 * Static helpers shared by the app's screens: they keep pincode, zipcode and cart-product handles
 * in SharedPreferences, check cart quantities against min/max/multiple rules, turn server JSON
 * into cart banner settings, size list views to their rows, style toolbars, status bar, badges and
 * toasts from AppConstants colors, convert prices by currency rate and open screens such as cart,
 * search, login, reviews and the share chooser. Most methods publish their result into global
 * fields of AppConfig, AppConstants or HomeActivity instead of returning it, so that config has to
 * be loaded before they are called. The preferences, editor, toast and confirmListener fields are
 * static and shared by every caller. Many methods catch any exception and only log or record it,
 * so a failure shows up as unchanged state or a default return value.
 */
package app.zenravan;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Insets;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.WindowMetrics;
import android.webkit.CookieManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.foodwalas.R;
import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.qualaro.model.AppConfig;
import com.qualaro.model.AppConstants;
import com.qualaro.model.DateConfig;
import com.qualaro.model.Product;
import com.qualaro.model.UserSession;
import com.qualaro.robin.activity.CartActivity;
import com.qualaro.robin.activity.HomeActivity;
import com.qualaro.robin.activity.SearchActivity;
import com.qualaro.robin.kotlin.MyApplicationKt;
import com.qualaro.robin.kotlin.customWidget.cartbottomsheet.CartBottomSheetWidget;
import com.qualaro.robin.kotlin.ui.login.activity.LoginActivityKt;
import com.qualaro.robin.kotlin.ui.productreview.activity.ProductReviewActivityKt;
import com.qualaro.robin.kotlin.data.model.response.CartBannerResponse;
import com.qualaro.robin.receiver.ApplicationSelectorReceiver;
import com.qualaro.widget.other.FontCheckBox;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.NetworkInterface;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.regex.Pattern;

import access.AccessChecker;
import access.AccessResult;
import adapters.MessageListAdapter;
import app.api.ApiCallback;
import app.api.StoreApi;
import app.engagement.CurrencyRates;
import app.engagement.ShareTracker;
import app.home.AppUtils;
import app.home.AppSettings;
import app.home.TokenProvider;
import dialogs.AlertHelper;
import response.ApiResponse;
import storage.CacheCleaner;
import storage.DatabaseHelper;
import app.preferences.PreferenceStore;
import texts.CartTextKeys;
import texts.MessageKeys;
import texts.ProductTextKeys;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UiUtils {

    /**
     * Reassigned by each pincode or zipcode call, so they only hold whichever store was touched
     * last; no method relies on them between calls.
     */
    private static SharedPreferences preferences;
    private static SharedPreferences.Editor editor;

    /**
     * Holds the last toast shown by showStyledToast or showCustomToast, so the next call can
     * cancel it before showing its own; at most one of these toasts is on screen at a time.
     */
    public static Toast toast;

    /**
     * Reads from the PincodePrefs store and returns "" when no pincode has been saved yet.
     */
    public static String getPincode(Context context) {
        preferences = context.getSharedPreferences("PincodePrefs", Context.MODE_PRIVATE);
        editor = preferences.edit();
        String savedPincode = preferences.getString("PINCODE", "");
        return savedPincode;
    }

    /**
     * apply() writes to disk in the background but updates the in-memory store at once, so a
     * getPincode right after this call already sees the new value.
     */
    public static void savePincode(Context context, String value) {
        preferences = context.getSharedPreferences("PincodePrefs", Context.MODE_PRIVATE);
        editor = preferences.edit();
        editor.putString("PINCODE", value);
        editor.apply();
    }

    /**
     * Zipcode lives in its own store, ZipcodePrefs, so it and the pincode never overwrite each
     * other.
     */
    public static void saveZipcode(Context context, String value) {
        preferences = context.getSharedPreferences("ZipcodePrefs", Context.MODE_PRIVATE);
        editor = preferences.edit();
        editor.putString("ZIPCODE", value);
        editor.apply();
    }

    /**
     * Returns "" when no zipcode has been saved; the pincode store is not consulted as a fallback.
     */
    public static String getZipcode(Context context) {
        preferences = context.getSharedPreferences("ZipcodePrefs", Context.MODE_PRIVATE);
        editor = preferences.edit();
        String savedZipcode = preferences.getString("ZIPCODE", "");
        return savedZipcode;
    }

    /**
     * Checks every cart line and sets AppConfig.minMaxifyCombineProductValid. productValidateName
     * and alertMessage are overwritten by each later violation, so only the last one found in list
     * order is reported, even when several products fail. With isButtonTap the alert is also
     * shown. Any exception, such as a null quantity failing to unbox, goes to the catch and leaves
     * the flag as it was before the call.
     */
    public static void validateCartQuantities(boolean isButtonTap, Context context, List<Product> cartProductList, Activity activity) {

        String productValidateName = "";
        String alertMessage = "";


        try {

            for (int z = 0; z < cartProductList.size(); z++) {

                // Only apply min/max validation if combine and multiple are both null
                if (cartProductList.get(z).getCombine() == null && cartProductList.get(z).getMultiple() == null) {

                    // Standalone line, neither combine nor multiple: quantity 2 with min 3 sets
                    // the min message. The max check runs after it, so if both failed the max
                    // message would be the one kept.
                    if (cartProductList.get(z).getMin_inventory_quantity() != null) {
                        if (cartProductList.get(z).getQuantity() < (cartProductList.get(z).getMin_inventory_quantity())) {
                            productValidateName = cartProductList.get(z).getName();
                            alertMessage = buildMinQuantityMessage(cartProductList.get(z), AppConfig.minMaxifyCombineProductMinimumAlertMsg);
                        }
                    }

                    if (cartProductList.get(z).getMax_inventory_quantity() != null) {
                        if (cartProductList.get(z).getQuantity() > (cartProductList.get(z).getMax_inventory_quantity())) {
                            productValidateName = cartProductList.get(z).getName();
                            alertMessage = buildMaxQuantityMessage(cartProductList.get(z), AppConfig.minMaxifyCombineProductMaximumAlertMsg);
                        }
                    }
                } else if (cartProductList.get(z).getCombine() != null) {

                    // Combine lines with the same product ID are summed, so the rule applies to
                    // the product's total: two lines of 2 and 3 give comboQty 5, and each of those
                    // lines is checked against 5.
                    int comboQty = 0;

                    for (int c = 0; c < cartProductList.size(); c++) {
                        if (cartProductList.get(c).getCombine() != null) {
                            if (cartProductList.get(z).getProductID().equals(cartProductList.get(c).getProductID())) {
                                comboQty = comboQty + cartProductList.get(c).getQuantity();
                            }
                        }
                    }

                    //Process Only if Quantity is greater than 0
                    if (comboQty > 0) {

                        // When the product reports no min or max of its own, the total itself
                        // becomes that limit, so that check cannot fail for this line. This writes
                        // into the Product objects of the caller's list.
                        if (cartProductList.get(z).isMinInventoryQuantityIsNull()) {
                            cartProductList.get(z).setMin_inventory_quantity(comboQty);
                        }

                        if (cartProductList.get(z).isMaxInventoryQuantityIsNull()) {
                            cartProductList.get(z).setMax_inventory_quantity(comboQty);
                        }


                        // When a multiple is set and the total is not a multiple of it, the
                        // message depends on where the total falls. With multiple 6, min 12 and
                        // max 24: 10 gives the min message, 15 the multiple message and 26 the max
                        // message. A total that is a multiple still goes through the min and max
                        // checks in the else-if branches.
                        if (cartProductList.get(z).getMultiple() != null) {
                            if (comboQty % cartProductList.get(z).getMultiple() != 0) {
                                productValidateName = cartProductList.get(z).getName();

                                String value = cartProductList.get(z).getMultiple().toString();

                                if (comboQty < cartProductList.get(z).getMin_inventory_quantity()) {
                                    alertMessage = buildMinQuantityMessage(cartProductList.get(z), AppConfig.minMaxifyCombineProductMinimumAlertMsg);
                                } else if (comboQty <= cartProductList.get(z).getMax_inventory_quantity()) {
                                    alertMessage = buildMultipleQuantityMessage(cartProductList.get(z), AppConfig.minMaxifyCombineProductMultipleAlertMsg, value);
                                } else {
                                    alertMessage = buildMaxQuantityMessage(cartProductList.get(z), AppConfig.minMaxifyCombineProductMaximumAlertMsg);
                                }
                            } else if (comboQty < cartProductList.get(z).getMin_inventory_quantity()) {
                                productValidateName = cartProductList.get(z).getName();
                                alertMessage = buildMinQuantityMessage(cartProductList.get(z), AppConfig.minMaxifyCombineProductMinimumAlertMsg);
                            } else if (comboQty > cartProductList.get(z).getMax_inventory_quantity()) {
                                productValidateName = cartProductList.get(z).getName();
                                alertMessage = buildMaxQuantityMessage(cartProductList.get(z), AppConfig.minMaxifyCombineProductMaximumAlertMsg);
                            }
                        } else {
                            if (comboQty < cartProductList.get(z).getMin_inventory_quantity()) {
                                productValidateName = cartProductList.get(z).getName();
                                alertMessage = buildMinQuantityMessage(cartProductList.get(z), AppConfig.minMaxifyCombineProductMinimumAlertMsg);
                            } else if (comboQty > cartProductList.get(z).getMax_inventory_quantity()) {
                                productValidateName = cartProductList.get(z).getName();
                                alertMessage = buildMaxQuantityMessage(cartProductList.get(z), AppConfig.minMaxifyCombineProductMaximumAlertMsg);
                            }
                        }
                    }
                }

                // Runs for lines that took the first branch too, so a standalone line with
                // multiple 4 and quantity 6 gets the multiple message and replaces any min or max
                // message set above. Combine lines are left out because their multiple was already
                // checked against the combined total.
                if (cartProductList.get(z).getMultiple() != null && cartProductList.get(z).getCombine() == null) {

                    if (cartProductList.get(z).getQuantity() % cartProductList.get(z).getMultiple() != 0) {

                        productValidateName = cartProductList.get(z).getName();

                        String value = cartProductList.get(z).getMultiple().toString();
                        alertMessage = buildMultipleQuantityMessage(cartProductList.get(z), AppConfig.minMaxifyCombineProductMultipleAlertMsg, value);
                    }
                }
            }


            // Both branches set the flag the same way; isButtonTap only decides whether the alert
            // is shown as well.
            if (isButtonTap) {

                if (!productValidateName.isEmpty()) {
                    AlertHelper alertHelper = new AlertHelper();
                    alertHelper.showAlert(activity, AppConfig.minMaxifyAlertTitleMsg, alertMessage);
                    AppConfig.minMaxifyCombineProductValid = false;
                } else {
                    AppConfig.minMaxifyCombineProductValid = true;
                }
            } else {
                if (!productValidateName.isEmpty()) {
                    AppConfig.minMaxifyCombineProductValid = false;
                } else {
                    AppConfig.minMaxifyCombineProductValid = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the name and min placeholders of the configured template. A null min throws from
     * toString, and validateCartQuantities' catch absorbs it.
     */
    private static String buildMinQuantityMessage(Product product, String message) {
        return message.replace("{{ProductName}}", product.getName())
                .replace("{{ProductMinQuantity}}", product.getMin_inventory_quantity().toString());
    }

    private static String buildMaxQuantityMessage(Product product, String message) {
        return message.replace("{{ProductName}}", product.getName())
                .replace("{{ProductMaxQuantity}}", product.getMax_inventory_quantity().toString());
    }

    /**
     * The multiple comes in already turned into text by the caller.
     */
    private static String buildMultipleQuantityMessage(Product product, String message, String multiple) {
        return message.replace("{{ProductName}}", product.getName())
                .replace("{{ProductQuantityMultiple}}", multiple);
    }

    /**
     * On API 30 and above the width is the window bounds minus the left and right system-bar
     * insets, counted even while the bars are hidden. Older versions report the display's
     * widthPixels. For example, bounds 1080 wide with 0 side insets give 1080.
     */
    public static int getScreenWidth(Activity activity) {
        int screenWidth = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowMetrics windowMetrics = activity.getWindowManager().getCurrentWindowMetrics();
            Insets insets = windowMetrics.getWindowInsets()
                    .getInsetsIgnoringVisibility(WindowInsets.Type.systemBars());
            screenWidth = windowMetrics.getBounds().width() - insets.left - insets.right;
        } else {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            Display display = activity.getWindowManager().getDefaultDisplay();
            display.getMetrics(displayMetrics);
            screenWidth = displayMetrics.widthPixels;
        }
        return screenWidth;
    }

    /**
     * Height is taken from the screen width, not its height, which keeps a fixed aspect ratio:
     * fraction 0.5 on a 1080-px-wide window gives height 540. The view must already have layout
     * params, otherwise getLayoutParams returns null and the assignment throws.
     */
    public static void setHeightToScreenFraction(Activity activity, View view, Float fraction) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        int screenWidth = getScreenWidth(activity);
        layoutParams.height = (int) (screenWidth * fraction);
        view.setLayoutParams(layoutParams);
    }

    /**
     * A format containing {{amount}} is filled in: "$ {{amount}}" with "120" gives "$ 120".
     * Otherwise getPriceFormat is used as a prefix and getrPriceFormat as a suffix. If either
     * getter throws, the price comes back unformatted.
     */
    public static String formatPrice(String price) {
        try {
            if (AppConfig.getPriceFormat().contains("{{amount}}")) {
                price = AppConfig.getPriceFormat().replace("{{amount}}", price);
            } else {
                price = AppConfig.getPriceFormat() + price + AppConfig.getrPriceFormat();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return price;
    }

    /**
     * Builds one JSON object that maps each cart placement to an array of elements, parses it into
     * CartBannerResponse and stores it in AppConfig.cartWebViewBannerResponse. Three sources are
     * applied in order, and later ones take precedence: the legacy webviews block, then
     * customization.elements, then customization.flows. AppConfig.oldWebViewEnabled records
     * whether the legacy block is what remains in effect.
     */
    public static void parseCartWebViews(JSONObject jsonObject) {

        try {
            JSONObject webViewResponse = new JSONObject();
            if (jsonObject.has(AppConstants.webviews)) {
                JSONObject jsonObjectWebViews = jsonObject.getJSONObject(AppConstants.webviews);

                JSONArray jsonArrayAboveCartItems = new JSONArray();
                JSONArray jsonArrayBelowCartItems = new JSONArray();
                JSONArray jsonArrayBelowAddMore = new JSONArray();
                JSONArray jsonArrayAbovePriceDetails = new JSONArray();
                JSONArray jsonArrayBelowPriceDetails = new JSONArray();
                JSONArray jsonArrayBelowClearCart = new JSONArray();

                // Each legacy placement becomes a one-element array holding data, type and
                // visibility. A missing content or content type becomes an empty string, and a
                // missing visibility defaults to true.
                if (jsonObjectWebViews.has("above_cart_item")) {
                    JSONObject jsonObjectElement = new JSONObject();
                    jsonObjectElement.put(AppConstants.data, jsonObjectWebViews.getJSONObject("above_cart_item").optString(AppConstants.content, AppConstants.EMPTY_STRING));
                    jsonObjectElement.put(AppConstants.type, jsonObjectWebViews.getJSONObject("above_cart_item").optString(AppConstants.contentType, AppConstants.EMPTY_STRING));
                    jsonObjectElement.put(AppConstants.visibility, jsonObjectWebViews.getJSONObject("above_cart_item").optBoolean(AppConstants.visibility, true));
                    jsonArrayAboveCartItems.put(jsonObjectElement);
                }

                if (jsonObjectWebViews.has("below_cart_item")) {
                    JSONObject jsonObjectElement = new JSONObject();
                    jsonObjectElement.put(AppConstants.data, jsonObjectWebViews.getJSONObject("below_cart_item").optString(AppConstants.content, AppConstants.EMPTY_STRING));
                    jsonObjectElement.put(AppConstants.type, jsonObjectWebViews.getJSONObject("below_cart_item").optString(AppConstants.contentType, AppConstants.EMPTY_STRING));
                    jsonObjectElement.put(AppConstants.visibility, jsonObjectWebViews.getJSONObject("below_cart_item").optBoolean(AppConstants.visibility, true));
                    jsonArrayBelowCartItems.put(jsonObjectElement);
                }

                if (jsonObjectWebViews.has("below_add_more")) {
                    JSONObject jsonObjectElement = new JSONObject();
                    jsonObjectElement.put(AppConstants.data, jsonObjectWebViews.getJSONObject("below_add_more").optString(AppConstants.content, AppConstants.EMPTY_STRING));
                    jsonObjectElement.put(AppConstants.type, jsonObjectWebViews.getJSONObject("below_add_more").optString(AppConstants.contentType, AppConstants.EMPTY_STRING));
                    jsonObjectElement.put(AppConstants.visibility, jsonObjectWebViews.getJSONObject("below_add_more").optBoolean(AppConstants.visibility, true));
                    jsonArrayBelowAddMore.put(jsonObjectElement);
                }

                if (jsonObjectWebViews.has("above_price_details")) {
                    JSONObject jsonObjectElement = new JSONObject();
                    jsonObjectElement.put(AppConstants.data, jsonObjectWebViews.getJSONObject("above_price_details").optString(AppConstants.content, AppConstants.EMPTY_STRING));
                    jsonObjectElement.put(AppConstants.type, jsonObjectWebViews.getJSONObject("above_price_details").optString(AppConstants.contentType, AppConstants.EMPTY_STRING));
                    jsonObjectElement.put(AppConstants.visibility, jsonObjectWebViews.getJSONObject("above_price_details").optBoolean(AppConstants.visibility, true));
                    jsonArrayAbovePriceDetails.put(jsonObjectElement);
                }

                if (jsonObjectWebViews.has("below_price_details")) {
                    JSONObject jsonObjectElement = new JSONObject();
                    jsonObjectElement.put(AppConstants.data, jsonObjectWebViews.getJSONObject("below_price_details").optString(AppConstants.content, AppConstants.EMPTY_STRING));
                    jsonObjectElement.put(AppConstants.type, jsonObjectWebViews.getJSONObject("below_price_details").optString(AppConstants.contentType, AppConstants.EMPTY_STRING));
                    jsonObjectElement.put(AppConstants.visibility, jsonObjectWebViews.getJSONObject("below_price_details").optBoolean(AppConstants.visibility, true));
                    jsonArrayBelowPriceDetails.put(jsonObjectElement);
                }

                if (jsonObjectWebViews.has("below_clear_cart")) {
                    JSONObject jsonObjectElement = new JSONObject();
                    jsonObjectElement.put(AppConstants.data, jsonObjectWebViews.getJSONObject("below_clear_cart").optString(AppConstants.content, AppConstants.EMPTY_STRING));
                    jsonObjectElement.put(AppConstants.type, jsonObjectWebViews.getJSONObject("below_clear_cart").optString(AppConstants.contentType, AppConstants.EMPTY_STRING));
                    jsonObjectElement.put(AppConstants.visibility, jsonObjectWebViews.getJSONObject("below_clear_cart").optBoolean(AppConstants.visibility, true));
                    jsonArrayBelowClearCart.put(jsonObjectElement);
                }

                // Only placements that were present get a key, so absent placements are simply
                // missing from the response.
                if (jsonArrayAboveCartItems.length() > 0) {
                    webViewResponse.put("above_cart_item", jsonArrayAboveCartItems);
                }
                if (jsonArrayBelowCartItems.length() > 0) {
                    webViewResponse.put("below_cart_item", jsonArrayBelowCartItems);
                }
                if (jsonArrayBelowAddMore.length() > 0) {
                    webViewResponse.put("below_add_more", jsonArrayBelowAddMore);
                }
                if (jsonArrayAbovePriceDetails.length() > 0) {
                    webViewResponse.put("above_price_details", jsonArrayAbovePriceDetails);
                }
                if (jsonArrayBelowPriceDetails.length() > 0) {
                    webViewResponse.put("below_price_details", jsonArrayBelowPriceDetails);
                }
                if (jsonArrayBelowClearCart.length() > 0) {
                    webViewResponse.put("below_clear_cart", jsonArrayBelowClearCart);
                }

                // True only while the legacy block is the source; either customization step below
                // resets it to false when it applies.
                AppConfig.oldWebViewEnabled = true;

            } else {
                AppConfig.oldWebViewEnabled = false;
            }
            // A non-empty customization.elements object replaces everything built from webviews
            // rather than merging with it.
            if (jsonObject.has(AppConstants.customization)) {
                if (jsonObject.getJSONObject(AppConstants.customization).has("elements")) {
                    if (jsonObject.getJSONObject(AppConstants.customization).getJSONObject("elements").length() > 0) {
                        webViewResponse = jsonObject.getJSONObject(AppConstants.customization).getJSONObject("elements");
                        AppConfig.oldWebViewEnabled = false;
                    }
                }
            }
            // A non-empty flows object adds its hidden array to whichever response object is
            // current. When elements was used, that is the input's own elements object, which is
            // modified in place. If flows has no hidden array, getJSONArray throws, and the catch
            // leaves cartWebViewBannerResponse at its earlier value.
            if (jsonObject.has(AppConstants.customization)) {
                if (jsonObject.getJSONObject(AppConstants.customization).has(AppConstants.flows)) {
                    JSONObject jsonObjectFlow = jsonObject.getJSONObject(AppConstants.customization).getJSONObject(AppConstants.flows);
                    if (jsonObjectFlow.length() > 0) {
                        webViewResponse.put(AppConstants.hidden, jsonObjectFlow.getJSONArray(AppConstants.hidden));
                        AppConfig.oldWebViewEnabled = false;
                    }
                }
            }
            // An empty result sets the stored response to null, so no banner from an earlier call
            // stays in AppConfig.
            if (webViewResponse.length() > 0) {
                Gson gson = new Gson();
                CartBannerResponse cartBannerResponse = gson.fromJson(webViewResponse.toString(), CartBannerResponse.class);
                AppConfig.cartWebViewBannerResponse = cartBannerResponse;
            } else {
                AppConfig.cartWebViewBannerResponse = null;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the list's height to the sum of all row heights plus the dividers between rows, so
     * every row fits without scrolling inside the list. For example, 3 rows of 100 px with a 2 px
     * divider give 304. A row that throws while being built or measured is recorded and adds 0.
     * Without an adapter it returns false and changes nothing.
     */
    public static boolean setListViewHeightWrap(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return false;
        }
        // getWidth is 0 before the list has been laid out, which would measure every row against a
        // width of 0; heights are only accurate once the list has a width.
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST);
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            try {
                View view = adapter.getView(i, null, listView);
                view.invalidate();
                view.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
                totalHeight += view.getMeasuredHeight();
            } catch (Exception e) {
                MyApplicationKt.recordException(e, false);
            }
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (adapter.getCount() - 1));
        listView.setLayoutParams(params);
        listView.requestLayout();
        return true;
    }

    /**
     * Same sum as setListViewHeightWrap, but each row is measured with no width limit. Text that
     * would wrap inside the list is measured on one line and can report a smaller height.
     */
    public static boolean setListViewHeightUnbounded(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return false;
        }
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            try {
                View view = adapter.getView(i, null, listView);
                view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                totalHeight += view.getMeasuredHeight();
            } catch (Exception e) {
                MyApplicationKt.recordException(e, false);
            }
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (adapter.getCount() - 1));
        listView.setLayoutParams(params);
        listView.requestLayout();
        return true;
    }

    /**
     * AppConfig.globalPlaceholder, when set, wins regardless of hideDrawable. Otherwise
     * hideDrawable gives the transparent color and false gives a random color from colorResIds.
     * Both drawables are resolved from resources before that choice is made.
     */
    public static Drawable getPlaceholderDrawable(Context context, boolean hideDrawable) {
        Drawable transparentDrawable = ResourcesCompat.getDrawable(context.getResources(), R.color.p_transparent, context.getTheme());
        Drawable drawable = hideDrawable ? transparentDrawable : ResourcesCompat.getDrawable(context.getResources(), randomColorResId(), context.getTheme());
        return AppConfig.globalPlaceholder != null ? AppConfig.globalPlaceholder : drawable;
    }

    /**
     * Pool of color resources that randomColorResId picks from.
     */
    private static final int[] colorResIds = {

            R.color.p_pink,

            R.color.p_orange_brown,

            R.color.p_yellow,

            R.color.p_green,

            R.color.p_blue,

            R.color.p_violet,

            R.color.p_red,

            R.color.p_light_blue,
    };

    /**
     * randomInRange includes both ends, so 0 to length-1 reaches every index of the pool.
     */
    public static int randomColorResId() {
        return colorResIds[randomInRange(0, colorResIds.length - 1)];
    }

    /**
     * Measures the view at most as wide as the whole default display, with unlimited height.
     * adjustListViewHeight and computeListViewHeight use it, so their rows are sized against the
     * display width, not the list's width.
     */
    public static int measureViewHeight(View view) {
        Display display = ((WindowManager) view.getContext().
                getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point screenSize = new Point();
        display.getSize(screenSize);
        int width = screenSize.x;
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST);
        view.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
        return view.getMeasuredHeight();
    }

    /**
     * Base64-decodes the option string. If the decoded text contains ProductVariant, the part
     * after /ProductVariant/ is returned: decoded "a/ProductVariant/77" gives "77". Otherwise the
     * input itself comes back unchanged. Input that fails to decode is recorded with the flag true
     * and returned as it was.
     */
    static String extractVariantId(String optionString) {
        try {
            String variantId = optionString;
            byte[] decode = Base64.decode(optionString, Base64.DEFAULT);
            String decodedVariantId = new String(decode, StandardCharsets.UTF_8);
            if (decodedVariantId.contains("ProductVariant")) {
                variantId = decodedVariantId.split("/ProductVariant/")[1];
            }
            return variantId;
        } catch (Exception e) {
            MyApplicationKt.recordException(e, true);
            e.printStackTrace();
            return optionString;
        }
    }

    /**
     * Returns an empty ApiResponse when Gson throws on bad JSON. For null input Gson returns null
     * without throwing, so callers can still receive null.
     */
    public static ApiResponse parseApiResponse(String jsonString) {
        Gson gson = new Gson();
        ApiResponse freebieResponse = new ApiResponse();
        try {
            freebieResponse = gson.fromJson(jsonString, ApiResponse.class);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return freebieResponse;
    }

    /**
     * Decides between three outcomes using AccessChecker's result for AppConfig.lockedRouteAll.
     * Granted starts the intent as given. Partially granted starts it with an access_denied_text
     * extra unless that text is hidden. Anything else opens the login screen instead, and the
     * given intent is not started. Tracking, when requested, happens before this decision and uses
     * the product-page route name.
     */
    public static void openWithAccessCheck(Intent intent, Context context) {
        try {
            AccessChecker accessChecker = new AccessChecker();
            AccessResult accessResult = accessChecker.check(context, AppConfig.lockedRouteAll);
            if (accessResult.shouldTrack()) {
                accessChecker.trackLockedRoute(context, "", "", AppConfig.lockedRouteProductPage, "", accessResult.getTrackingValue(), "");
            }
            if (accessResult.isGranted()) {
                context.startActivity(intent);
            } else if (accessResult.isPartiallyGranted()) {
                if (!accessResult.isDeniedTextHidden()) {
                    intent.putExtra("access_denied_text", accessResult.getDeniedText());
                }
                context.startActivity(intent);
            } else {
                Intent loginIntent = new Intent(context, LoginActivityKt.class);
                loginIntent.putExtra("source", "");
                context.startActivity(loginIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A BitmapDrawable that holds a bitmap returns that same bitmap, not a copy. Any other
     * drawable is drawn onto a new ARGB_8888 bitmap of its intrinsic size, and one without an
     * intrinsic size, such as a ColorDrawable reporting -1, becomes a 1×1 bitmap. setBounds
     * changes the drawable's own bounds as a side effect.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            if (bitmapDrawable.getBitmap() != null) {
                return bitmapDrawable.getBitmap();
            }
        }
        Bitmap bitmap;
        if (drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        } else {
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * On API 22 and above, the chooser gets an IntentSender for ApplicationSelectorReceiver
     * carrying share_type, so tracking waits until the user actually picks a target. Below that
     * there is no such callback, so the share is tracked as soon as the chooser opens. Request
     * code 0 with FLAG_UPDATE_CURRENT makes each call refresh the one pending broadcast's extras,
     * so the latest share_type is the one delivered.
     */
    public static void shareWithChooser(Context context, Intent shareIntent, String shareType) {
        Intent receiverIntent = new Intent(context, ApplicationSelectorReceiver.class);
        receiverIntent.putExtra("share_type", shareType);
        int sdkInt = Build.VERSION.SDK_INT;
        PendingIntent pendingIntent = sdkInt >= Build.VERSION_CODES.M
                ? PendingIntent.getBroadcast(context, 0, receiverIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT)
                : PendingIntent.getBroadcast(context, 0, receiverIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        if (sdkInt >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            context.startActivity(Intent.createChooser(shareIntent,
                    context.getResources().getString(R.string.share_via_text), pendingIntent.getIntentSender()));
        } else {
            context.startActivity(Intent.createChooser(shareIntent,
                    context.getResources().getString(R.string.share_via_text)));
            ShareTracker.trackShare(shareType);
        }
    }

    /**
     * Returns the first non-loopback IPv4 address in the order the OS lists interfaces and
     * addresses. Returns null when there is none or when enumeration throws.
     */
    public static String getLocalIpAddress() {
        try {
            Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
            while (networkInterfaces.hasMoreElements()) {
                Enumeration<InetAddress> inetAddresses = networkInterfaces.nextElement().getInetAddresses();
                while (inetAddresses.hasMoreElements()) {
                    InetAddress address = inetAddresses.nextElement();
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * When the user has fewer points than the maximum, it shows the partial-redeem text: user 50,
     * max 200 gives {{points}} 50 and {{max_points}} 200, where the max comes from flitsMaxPoints
     * if AppConfig.flitsEnabled. Otherwise it shows the full-redeem text with maxPoints. A null
     * Float fails to unbox, is caught and leaves the checkbox text unchanged.
     */
    public static void setRedeemPointsText(Float maxPoints, Float userPoints, float flitsMaxPoints, FontCheckBox checkBox) {
        try {
            checkBox.setText(userPoints.floatValue() < maxPoints.floatValue()
                    ? TranslationUtils.getText(CartTextKeys.INSTANCE.getPartialRedeemKey()).replace("{{points}}", PriceFormatter.formatPoints(userPoints))
                    .replace("{{max_points}}", AppConfig.flitsEnabled ? PriceFormatter.formatPoints(Float.valueOf(flitsMaxPoints)) : PriceFormatter.formatPoints(maxPoints))
                    : TranslationUtils.getText(CartTextKeys.INSTANCE.getFullRedeemKey()).replace("{{points}}", PriceFormatter.formatPoints(maxPoints)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Returns step when value is within minValue; otherwise the smaller of value and maxValue rounded down to a multiple of step.
    public static int roundDownToStep(int value, int step, int minValue, int maxValue) {
        if (value <= minValue) {
            return step;
        }
        // Worked with step 5, min 0 and max 23: value 17 gives 15, value 40 is capped at 4 steps
        // and gives 20, and value 0 gives 5. A step of 0 throws ArithmeticException from the
        // division.
        int maxSteps = maxValue / step;
        int valueSteps = value / step;
        if (maxSteps < valueSteps) {
            return maxSteps * step;
        }
        return valueSteps * step;
    }

    /**
     * Inflates a badge showing the cart count into the bottom navigation's cart item. It needs
     * HomeActivity.bottomNavigation to be set and cartMenuItemId to be something other than -1.
     * The count stays 0 when the database is unavailable.
     */
    public static void updateBottomNavBadge(Context context) {
        try {
            if (HomeActivity.bottomNavigation != null && HomeActivity.cartMenuItemId != -1) {
                int count = 0;
                DatabaseHelper databaseHelper = new DatabaseHelper(context);
                if (databaseHelper.isAvailable()) {
                    count = CacheCleaner.getCartCount(databaseHelper);
                    databaseHelper.close();
                }
                // The item view is cast to BottomNavigationItemView, which is a FrameLayout. An id
                // that resolves to another view type throws ClassCastException, which the catch
                // records.
                FrameLayout cartBadge =
                        (BottomNavigationItemView) HomeActivity.bottomNavigation.findViewById(HomeActivity.cartMenuItemId);
                View badgeFrameLayout = LayoutInflater.from(context).inflate(R.layout.layout_bottom_badge, HomeActivity.bottomNavigation, false);
                TextView badgeTextView = badgeFrameLayout.findViewById(R.id.badge_text_view);
                badgeTextView.setText(String.valueOf(count));
                badgeTextView.setTextColor(Color.parseColor(AppConstants.BADGE_TEXT_COLOR));

                // The badge background is recolored in place according to its drawable type; any
                // other drawable type keeps its own color.
                Drawable drawable = badgeTextView.getBackground();
                if (drawable instanceof ShapeDrawable) {
                    ShapeDrawable shapeDrawable = (ShapeDrawable) drawable;
                    shapeDrawable.getPaint().setColor(Color.parseColor(AppConstants.BADGE_COLOR));
                } else if (drawable instanceof GradientDrawable) {
                    GradientDrawable gradientDrawable = (GradientDrawable) drawable;
                    gradientDrawable.setColor(Color.parseColor(AppConstants.BADGE_COLOR));
                } else if (drawable instanceof ColorDrawable) {
                    ColorDrawable colorDrawable = (ColorDrawable) drawable;
                    colorDrawable.setColor(Color.parseColor(AppConstants.BADGE_COLOR));
                }
                badgeTextView.setBackground(drawable);

                if (cartBadge != null) {
                    cartBadge.addView(badgeFrameLayout);
                }
            }


        } catch (Exception ex) {
            MyApplicationKt.recordException(ex, false);
            ex.printStackTrace();
        }
    }

    /**
     * Refreshes the toolbar badge, the cart button, the bottom-navigation badge and the cart
     * bottom sheet from the local cart database. Nothing happens when activity or context is null.
     * An empty cart fires the empty-cart analytics event on every call.
     */
    public static void updateCartBadge(final Context context, final Activity activity) {
        try {
            int count = 0;
            List<Product> cartProductList = new ArrayList<>();
            if (activity != null && context != null) {
                DatabaseHelper databaseHelper = new DatabaseHelper(context);
                if (databaseHelper.isAvailable()) {
                    count =
                            CacheCleaner.getCartCount(databaseHelper);
                    if (count == 0) {
                        AnalyticsTracker.trackEmptyCart(context);
                    }
                    cartProductList = CacheCleaner.getProducts(databaseHelper, "");
                    databaseHelper.close();
                }

                // The activity's layout must contain badgeValueView and cartButton. If one is
                // missing, the NullPointerException goes to the outer catch and the
                // bottom-navigation and bottom-sheet steps are skipped.
                TextView badgeTextView = activity.findViewById(R.id.badgeValueView);
                badgeTextView.setText(String.valueOf(count));
                badgeTextView.setTextColor(Color.parseColor(AppConstants.BADGE_TEXT_COLOR));

                Drawable drawable = badgeTextView.getBackground();
                if (drawable instanceof ShapeDrawable) {
                    ShapeDrawable shapeDrawable = (ShapeDrawable) drawable;
                    shapeDrawable.getPaint().setColor(Color.parseColor(AppConstants.BADGE_COLOR));
                } else if (drawable instanceof GradientDrawable) {
                    GradientDrawable gradientDrawable = (GradientDrawable) drawable;
                    gradientDrawable.setColor(Color.parseColor(AppConstants.BADGE_COLOR));
                } else if (drawable instanceof ColorDrawable) {
                    ColorDrawable colorDrawable = (ColorDrawable) drawable;
                    colorDrawable.setColor(Color.parseColor(AppConstants.BADGE_COLOR));
                }

                ImageButton cartButton = activity.findViewById(R.id.cartButton);
                styleCartButton(cartButton);
                cartButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openCart(activity, view);
                    }
                });

                //For Bottom Navigation Bar...
                if (HomeActivity.cartMenuItemId != -1) updateBottomNavBadge(context);

                //For Cart Bottom Sheet Widget...
                try {
                    // The bottom sheet is only handled on these three activities, matched by
                    // simple class name, so renaming one of those classes stops its sheet from
                    // being updated.
                    if (AppConfig.cartBottomSheetEnabled) {
                        if (activity.getClass().getSimpleName().equals("HomeActivity") || activity.getClass().getSimpleName().equals("SearchResultsActivity") || activity.getClass().getSimpleName().equals("ProductListActivity")) {
                            final CartBottomSheetWidget cartBottomSheetWidget = activity.findViewById(R.id.cartBottomSheetWidget);
                            if (count > 0) {
                                cartBottomSheetWidget.setVisibility(View.VISIBLE);
                                cartBottomSheetWidget.setQuantityDetail(String.valueOf(count));
                                // The total is selling price times quantity summed over the
                                // database products: 2 × 100 plus 1 × 50 gives 250, formatted by
                                // PriceFormatter.formatAmount. A null selling price throws while
                                // unboxing; the inner catch takes it after the sheet has already
                                // been made visible.
                                float priceSum = 0;

                                for (Product cartProduct : cartProductList) {
                                    float specialPriceProduct = cartProduct.getRetailPrice();
                                    int quantity = cartProduct.getQuantity();
                                    Float sellingPrice = cartProduct.getSellingPrice();
                                    priceSum = priceSum + (sellingPrice * cartProduct.getQuantity());
                                }

                                cartBottomSheetWidget.setTotalPriceDetail(PriceFormatter.formatAmount(priceSum));
                            } else {
                                cartBottomSheetWidget.setVisibility(View.GONE);
                            }

                            // On HomeActivity the sheet is hidden again unless the current page
                            // name appears in the comma-separated cart_ribbon_enabled_pages. An
                            // empty page name skips this filter. Entries are compared exactly, so
                            // a space after a comma keeps that entry from matching.
                            if (activity.getClass().getSimpleName().equals("HomeActivity")) {
                                if (!HomeActivity.currentPageName.isEmpty()) {
                                    String[] pageNames = AppConfig.cart_ribbon_enabled_pages.split(",");

                                    if (!Arrays.asList(pageNames).contains(HomeActivity.currentPageName)) {
                                        cartBottomSheetWidget.setVisibility(View.GONE);
                                    }
                                }
                            }

                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } catch (Exception ex) {
            MyApplicationKt.recordException(ex, false);
            ex.printStackTrace();
        }
    }

    private static void openCart(final Activity activity, final View view) {
        final Intent cartIntent = new Intent(activity, CartActivity.class);
        activity.startActivity(cartIntent);
    }

    /**
     * With a custom icon URL configured, Glide loads it into the button. The button is made square
     * at CUSTOM_CART_ICON_SIZE pixels, its padding removed, the image stretched with FIT_XY and
     * the tint cleared so the image keeps its own colors. The layout params must be FrameLayout
     * ones, or the cast throws into the catch. An empty icon URL leaves the button untouched.
     */
    private static void styleCartButton(ImageButton button) {
        try {
            if (!AppConstants.TOOLBAR_CART_ICON.isEmpty()) {
                Glide.with(button.getContext().getApplicationContext()).load(AppConstants.TOOLBAR_CART_ICON).into(button);
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) button.getLayoutParams();
                layoutParams.width = AppConstants.CUSTOM_CART_ICON_SIZE;
                layoutParams.height = layoutParams.width;
                button.setPadding(0, 0, 0, 0);
                button.setLayoutParams(layoutParams);
                button.setScaleType(ImageView.ScaleType.FIT_XY);
                button.setColorFilter(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes from the cart database, by name, each product whose customAttributes marks isRoute
     * as true. A JSON error on one product skips only that product.
     */
    public static void markRouteProducts(DatabaseHelper databaseHelper, List<Product> list) {
        for (Product product : list) {
            try {
                if (product.customAttributes != null && product.customAttributes.has("isRoute") && product.customAttributes.getBoolean("isRoute")) {
                    CacheCleaner.deleteByName(databaseHelper, product.name);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }



    /**
     * Adds or removes the stored cart row for a product that is flagged hidden and isRoute. It
     * first builds the attributes object such a row is saved with, then looks up rows whose
     * custom_attributes text equals it or whose name equals the product's name.
     */
    public static void updateCartRecord(Boolean isAdd, DatabaseHelper databaseHelper, Product product, Context context) {
        try {
            JSONObject customAttributes = new JSONObject();
            customAttributes.put("vjr_hidden_product", true);
            customAttributes.put("isRoute", true);
            if (product.getCampaignId() != null && product.getCampaignId().trim().length() > 0) {
                customAttributes.put("campaign_id", product.getCampaignId());
            }
            // A product without its own campaign takes the campaign ID saved from a notification,
            // but only while that ID's stored expiry time is nonzero and has not yet passed; 0
            // means there is none.
            if (!customAttributes.has("campaign_id")) {
                long now = new Timestamp(System.currentTimeMillis()).getTime();
                long notificationCampaignIdTime = AppConstants.getNotificationCampaignIdTime(context);
                if (notificationCampaignIdTime != 0 && now <= notificationCampaignIdTime) {
                    customAttributes.put("campaign_id", AppConstants.getNotificationCampaignId(context));
                }
            }

            String attributesStr = CacheCleaner.toAttributesString(customAttributes);
            // single quotes are doubled so the values stay inside their SQL string literals
            String query = " WHERE custom_attributes = '" + String.valueOf(attributesStr).replace("'", "''")
                    + "' OR name = '" + String.valueOf(product.name).replace("'", "''") + "'";
            List<Product> list = CacheCleaner.getProducts(databaseHelper, query);

            // Outcomes: no match while adding inserts the product, and exactly one match while
            // adding updates it. Several matches while adding delete each earlier match by name
            // and update on the last one; for example, 3 matches delete the first two and then
            // update. When removing, every match is deleted by name.
            if (list.isEmpty() && isAdd) {
                CacheCleaner.insertProduct(product, databaseHelper, context);
            } else {
                if (list.size() == 1 && isAdd) {
                    CacheCleaner.updateProduct(product, databaseHelper);
                } else {
                    for (int i = 0; i < list.size(); i++) {
                        if (i + 1 == list.size() && isAdd) {
                            CacheCleaner.updateProduct(product, databaseHelper);
                        } else {
                            CacheCleaner.deleteByName(databaseHelper, list.get(i).name);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Null gives "". String.valueOf on the Spanned result keeps the text and drops the markup.
     */
    public static String htmlToText(String html) {
        if (html == null)
            return "";
        return String.valueOf(Html.fromHtml(html));
    }

    /**
     * Restores AppConstants.cartProductsHandle, which buildCartProductsJson reads by product ID.
     * An empty stored value leaves the in-memory map untouched. Malformed stored JSON makes Gson
     * throw, and nothing here catches it.
     */
    public static void loadCartProductHandles(Context context) {
        String customEventsList = context.getSharedPreferences("sharepref", 0).getString("cart_product_with_handle", "");
        if (!customEventsList.isEmpty()) {
            Gson gson = new Gson();
            Type type = new TypeToken<HashMap<String, String>>() {
            }.getType();
            AppConstants.cartProductsHandle = gson.fromJson(customEventsList, type);
        }
    }

    /**
     * Gson writes an empty map as {} and a null map as null, so the isEmpty check does not stop
     * the write for either.
     */
    public static void saveCartProductHandles(Context context) {
        Gson gson = new Gson();
        String customEventsList = gson.toJson(AppConstants.cartProductsHandle);
        if (!customEventsList.isEmpty()) {
            context.getSharedPreferences("sharepref", 0).edit().putString("cart_product_with_handle", customEventsList).apply();
        }
    }

    /**
     * Stores "" rather than {}, so a later loadCartProductHandles leaves the map empty instead of
     * bringing back old handles.
     */
    public static void clearCartProductHandles(Context context) {
        AppConstants.cartProductsHandle.clear();
        context.getSharedPreferences("sharepref", 0).edit().putString("cart_product_with_handle", "").apply();
    }

    /**
     * ORs the light-status-bar flag into the current flags, so other system UI flags already set
     * stay in place; the bar then gets dark icons.
     */
    @RequiresApi(api = 23)
    private static void setLightStatusBar(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        int flags = decorView.getSystemUiVisibility();
        flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        activity.getWindow().getDecorView().setSystemUiVisibility(flags);
    }

    /**
     * Does nothing below API 23. The light-icon choice comes from TOOLBAR_COLOR, not from the
     * color passed in. A very light toolbar, darkness below 0.2, ORs the flag into the existing
     * flags. Any non-dark toolbar, darkness below 0.5, then replaces all the decor's UI flags with
     * the light flag alone.
     */
    public static void setStatusBarColor(Activity activity, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (isToolbarColorLight()) {
                setLightStatusBar(activity);
            }
            final int colorToolbar = Color.parseColor(AppConstants.TOOLBAR_COLOR);
            Window window = activity.getWindow();
            if (!isDarkColor(colorToolbar)) {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
            // setStatusBarColor only takes effect when the window draws the system bar backgrounds
            // and is not translucent, which is why these two flags are changed first.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(color);
        }
    }

    /**
     * Darkness is 1 minus perceived luminance, 0.299R + 0.587G + 0.114B over 255, and the color
     * counts as light below 0.2, that is luminance above about 204. White gives 0, so light; gray
     * 128 gives about 0.5, so not light. A TOOLBAR_COLOR that Color.parseColor rejects throws
     * IllegalArgumentException to the caller.
     */
    public static boolean isToolbarColorLight() {
        final int colorToolbar = Color.parseColor(AppConstants.TOOLBAR_COLOR);
        final double darkness = 1 - ((0.299 * Color.red(colorToolbar)
                + 0.587 * Color.green(colorToolbar)
                + 0.114 * Color.blue(colorToolbar)) / 255);
        return (darkness < 0.2) ? true : false;
    }

    /**
     * Same luminance formula with a 0.5 threshold. Pure red gives luminance 0.299, so darkness
     * 0.701 and dark. Gray 128 gives darkness 0.498, so not dark.
     */
    public static boolean isDarkColor(int color) {
        final double darkness = 1 - ((0.299 * Color.red(color)
                + 0.587 * Color.green(color)
                + 0.114 * Color.blue(color)) / 255);
        return !(darkness < 0.5);
    }

    /**
     * Only the XLARGE screen-size class counts as a tablet; LARGE returns false.
     */
    public static boolean isTabletLayout(Context context) {
        final int layout = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        boolean isTablet = (layout == Configuration.SCREENLAYOUT_SIZE_XLARGE);
        return isTablet;
    }

    /**
     * The cast assumes the stored value is a Boolean; when the key is absent the default false is
     * returned.
     */
    public static boolean isMultiPassEnabled() {
        return (Boolean) PreferenceStore.get("MULTI PASS ENABLE", Boolean.FALSE);
    }

    /**
     * Returns "" when no token is stored; otherwise the stored value is turned into text with
     * toString.
     */
    public static String getMultiPassAccessToken() {
        return PreferenceStore.get("MULTI_PASS_ACCESS_TOKEN", "").toString();
    }

    /**
     * The label has the fixed "5.2" prefix. Both forms return "" when QUALARO_VERSION is empty.
     */
    public static String getPlatformVersionLabel(boolean apiFormat) {
        // With a version V, the API form gives "5.2 - V" and the display form gives "(v5.2 - vV)".
        if (apiFormat) {
            return !AppConstants.QUALARO_VERSION.isEmpty() ? "5.2 - " + AppConstants.QUALARO_VERSION : "";
        } else {
            return !AppConstants.QUALARO_VERSION.isEmpty() ? "(v5.2 - v" + AppConstants.QUALARO_VERSION + ")" : "";
        }
    }

    /**
     * Makes the toolbar the action bar and styles it. Layout direction is right-to-left only when
     * the default locale's language is "ar". The title color and font come from AppConstants, and
     * a non-empty title replaces the layout's text. The up arrow, a forward icon when
     * right-to-left, and all image buttons are tinted with TOOLBAR_CONTENT_COLOR. Styling errors
     * are recorded, but the click listener, background and status bar below sit outside the try
     * and still run.
     */
    public static void setupToolbar(AppCompatActivity activity, String title) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        TextView textView = activity.findViewById(R.id.text_view_toolbar_title);
        ImageButton cartButton = activity.findViewById(R.id.cartButton);
        try {
            if (Locale.getDefault().getLanguage().equals("ar")) {
                activity.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            } else {
                activity.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            }
            activity.setSupportActionBar(toolbar);
            textView.setTextColor(Color.parseColor(AppConstants.TOOLBAR_CONTENT_COLOR));
            textView.setTypeface(AppConstants.TYPEFACE_DEFAULT);
            if (title != null && title.length() > 0) {
                textView.setText(title);
            }
            Objects.requireNonNull(activity.getSupportActionBar()).setHomeButtonEnabled(false);
            Objects.requireNonNull(activity.getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
            Objects.requireNonNull(activity.getSupportActionBar()).setDisplayShowTitleEnabled(false);
            toolbar.setNavigationIcon(R.mipmap.ic_back_button_white);
            if (activity.getWindow().getDecorView().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                toolbar.setNavigationIcon(R.mipmap.ic_forward_button_white);
            } else {
                toolbar.setNavigationIcon(R.mipmap.ic_back_button_white);
            }

            Drawable backArrow = Objects.requireNonNull(toolbar.getNavigationIcon());
            backArrow.setColorFilter(new PorterDuffColorFilter(Color.parseColor(AppConstants.TOOLBAR_CONTENT_COLOR), PorterDuff.Mode.SRC_IN));
            // Tinting runs before the cart-icon check, so the following setColorFilter(null)
            // removes the tint only from a custom cart icon.
            tintToolbarButtons(toolbar);
            if (!AppConstants.TOOLBAR_CART_ICON.isEmpty()) {
                cartButton.setColorFilter(null);
            }

        } catch (Exception ex) {
            MyApplicationKt.recordException(ex, false);
            ex.printStackTrace();
        }
        // A back tap calls the activity's back handling and then applies the app's back
        // transition.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
                AppUtils.instance.applyBackTransition(activity);
            }
        });
        toolbar.setBackgroundColor(Color.parseColor(AppConstants.TOOLBAR_COLOR));
        // The status bar takes SYSTEM_BAR_COLOR, while setStatusBarColor picks light or dark icons
        // from TOOLBAR_COLOR.
        setStatusBarColor(activity, Color.parseColor(AppConstants.SYSTEM_BAR_COLOR));
    }

    /**
     * An empty title leaves the layout's own title text, because setupToolbar only sets titles
     * that are non-empty.
     */
    public static void setupDefaultToolbar(AppCompatActivity activity) {
        setupToolbar(activity, "");
    }

    /**
     * Unlike setupToolbar, this sets the title even when it is empty or null.
     */
    public static void setToolbarTitle(AppCompatActivity activity, String title) {
        if (activity != null) {
            try {
                TextView textView = activity.findViewById(R.id.text_view_toolbar_title);
                textView.setText(title);
            } catch (Exception ex) {
                MyApplicationKt.recordException(ex, false);
                ex.printStackTrace();
            }
        }
    }

    /**
     * Walks nested view groups recursively and tints every AppCompatImageButton with
     * TOOLBAR_CONTENT_COLOR; other views are left alone. An exception anywhere stops the rest of
     * the walk.
     */
    public static void tintToolbarButtons(final ViewGroup parent) {
        try {
            for (int i = 0; i < parent.getChildCount(); ++i) {
                final View child = parent.getChildAt(i);
                if (child != null) {
                    if (child instanceof AppCompatImageButton) {
                        ((AppCompatImageButton) child).setColorFilter(Color.parseColor(AppConstants.TOOLBAR_CONTENT_COLOR));
                    } else if (child instanceof ViewGroup) {
                        tintToolbarButtons((ViewGroup) child);
                    }
                }
            }
        } catch (Exception e) {
            MyApplicationKt.recordException(e, false);
            e.printStackTrace();
        }
    }

    /**
     * Shows the layout's searchButton and makes a tap open SearchActivity through the context
     * passed in. That context has to be able to start an activity: a non-activity context without
     * FLAG_ACTIVITY_NEW_TASK makes startActivity throw.
     */
    public static void setupSearchButton(final Context context, final Activity activity) {
        try {
            ImageButton searchButton = activity.findViewById(R.id.searchButton);
            searchButton.setVisibility(View.VISIBLE);
            searchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openSearch(context, v);
                }
            });
        } catch (Exception e) {
            MyApplicationKt.recordException(e, false);
            e.printStackTrace();
        }
    }

    /**
     * Lighter than setupToolbar: it sets colors and title only, and does not install the action
     * bar, navigation icon, click listener or layout direction. The background and status bar are
     * outside the try, so a missing toolbar view throws to the caller.
     */
    public static void setupSimpleToolbar(AppCompatActivity activity, String title) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        TextView textView = activity.findViewById(R.id.text_view_toolbar_title);
        try {
            textView.setTextColor(Color.parseColor(AppConstants.TOOLBAR_CONTENT_COLOR));
            textView.setTypeface(AppConstants.TYPEFACE_DEFAULT);
            if (title != null && title.length() > 0) {
                textView.setText(title);
            }
        } catch (Exception e) {
            MyApplicationKt.recordException(e, false);
            e.printStackTrace();
        }

        toolbar.setBackgroundColor(Color.parseColor(AppConstants.TOOLBAR_COLOR));
        setStatusBarColor(activity, Color.parseColor(AppConstants.SYSTEM_BAR_COLOR));
    }

    private static void openSearch(final Context context, final View view) {
        Intent searchIntent = new Intent(context, SearchActivity.class);
        context.startActivity(searchIntent);
    }

    /**
     * Removes all WebView cookies asynchronously and ignores the result. Failures, such as WebView
     * being unavailable, are recorded.
     */
    public static void clearCookies() {
        try {
            CookieManager.getInstance().removeAllCookies(removed -> {
            });
        } catch (Exception e) {
            MyApplicationKt.recordException(e, false);
            e.printStackTrace();
        }
    }

    /**
     * Asks the server whether the user may review the product. Yes opens the review screen. No
     * shows a message: AppConfig.judgeme_response_msg, filled from the string resource when empty
     * and kept there for later calls, which a translation key can override. The error callback
     * shows nothing.
     */
    public static void checkReviewEligibility(final String productID, final Activity activity) {
        try {

            StoreApi.checkReviewEligible(productID, new ApiCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean isAllowed) {
                    if (isAllowed) {
                        //move to product review page...
                        openProductReview(productID, activity);
                    } else {
                        //show alert dialog and only ok button..
                        if (AppConfig.judgeme_response_msg.isEmpty()) {
                            AppConfig.judgeme_response_msg = activity.getResources().getString(R.string.judgeme_warning_message);
                        }
                        AlertHelper alertHelper = new AlertHelper();
                        alertHelper.showMessage(activity, activity.getResources().getString(R.string.title_message_text), TranslationUtils.getTextOrDefault(ProductTextKeys.INSTANCE.getReviewWarningKey(),
                                AppConfig.judgeme_response_msg));
                    }
                }

                @Override
                public void onError(String error) {
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * With AppConfig.reviewsWebView it opens the web form. Otherwise it starts
     * ProductReviewActivityKt for result with request code 101 and the productID extra, after
     * setting the calling activity's result to that same intent with code 101.
     */
    public static void openProductReview(String productID, Activity activity) {
        try {
            if (AppConfig.reviewsWebView) {
                openReviewWebView(productID, activity);
            } else {
                Intent intent = new Intent(activity, ProductReviewActivityKt.class);
                intent.putExtra("productID", productID);
                activity.setResult(101, intent);
                activity.startActivityForResult(intent, 101);
                AppUtils.instance.applyForwardTransition(activity);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Name and email are stripped of all whitespace and added to the URL percent-encoded. An email that
     * is null throws, which the catch takes, so no page opens. An empty productID does nothing.
     */
    public static void openReviewWebView(String productID, Context mContext) {
        String url;
        if (!productID.isEmpty()) {
            try {
                String userName = AppConstants.EMPTY_STRING;
                String userEmail = AppConstants.EMPTY_STRING;
                // For a signed-in user the author is first and last name joined with all
                // whitespace removed: "a b" and "c" give "abc". For a guest with
                // okendoIntegrationEnabled and requiresLoginToPostReview, the login screen opens
                // with source and productid and nothing else happens. Any other guest gets empty
                // author and email.
                if (UserSession.getCurrentUser() != null) {
                    userName = UserSession.getCurrentUser().firstName + UserSession.getCurrentUser().lastName;
                    userName = userName.replaceAll("\\s+", "");
                    userEmail = UserSession.getCurrentUser().email;
                    userEmail = userEmail.replaceAll("\\s+", "");
                } else {
                    if (AppConfig.okendoIntegrationEnabled && AppConfig.requiresLoginToPostReview) {
                        Intent intent = new Intent(mContext, LoginActivityKt.class);
                        intent.putExtra("source", AppSettings.ReviewProvider.OKENDO.getValue());
                        intent.putExtra("productid", productID);
                        mContext.startActivity(intent);
                        return;
                    }
                }

                // productID goes into the URL as it is, while author and email are
                // percent-encoded. URI.create throws IllegalArgumentException on characters such
                // as a space in productID; the catch takes it and no page opens.
                url = AppConstants.BASE_API_URL + "/v1/review/post/webview?" + "appid=" + AppConstants.APP_ID + "&productid=" + productID + "&author=" + Uri.encode(userName) + "&email=" + Uri.encode(userEmail);

                // With looxEnabled, the page title is two spaces and AppConfig.looxClosePage is
                // set before the web view opens.
                String title = "";
                if (AppConfig.looxEnabled) {
                    title = "  ";
                    AppConfig.looxClosePage = true;
                }
                ActivityNavigator.openWebView(URI.create(url), title, mContext, "Product Details");

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Returns a new formatter on each call, so callers need not share one. It pads to at least two
     * digits: 5 gives "05", and 123 stays "123".
     */
    public static NumberFormat getTwoDigitFormat() {
        return new DecimalFormat("00");
    }

    /**
     * Logs, for each signing certificate, the Base64 of its SHA-1 digest; Java's "SHA" algorithm
     * name means SHA-1. Base64.DEFAULT adds a trailing newline to each logged hash.
     */
    public static void logKeyHashes(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d("Key hash----> ", "Hash Key: " + new String(Base64.encode(md.digest(), Base64.DEFAULT)));
            }
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
            MyApplicationKt.recordException(e, false);
            e.printStackTrace();
        }
    }

    public static boolean isValidEmail(CharSequence target) {
        String regex = "^[\\w.-]+@([\\w\\-]+\\.)+[A-Z]+$";
        return (Pattern.compile(regex,
                Pattern.CASE_INSENSITIVE).matcher(target).matches());
    }

    /**
     * Each byte is masked to 0..255 so negative bytes are not sign-extended, then printed as two
     * lowercase hex digits: {0x0A, (byte) 0xFF} gives "0aff".
     */
    public static String bytesToHex(byte[] in) {
        final StringBuilder builder = new StringBuilder(in.length * 2);
        for (byte b : in) {
            builder.append(String.format("%02x", b & 0xFF));
        }
        return builder.toString();
    }

    // SHA-256 digest of the string's UTF-8 bytes
    public static byte[] sha256(String s) throws NoSuchAlgorithmException {
        final MessageDigest digest = MessageDigest.getInstance("SHA-256");
        return digest.digest(s.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * True when the input parses as a JSON object or, failing that, as a JSON array; a bare number
     * or quoted string gives false.
     */
    public static boolean isValidJson(String input) {
        try {
            new JSONObject(input);
        } catch (JSONException ex) {
            try {
                new JSONArray(input);
            } catch (JSONException ex1) {
                return false;
            }
        }
        return true;
    }


    /**
     * Measures each row at most 500 dp wide, converted with the screen density (density 2 gives
     * 1000 px), with unlimited height. It then adds the dividers and the list's top and bottom
     * padding. Unlike setListViewHeightWrap, a row that throws is not caught and aborts the
     * method.
     */
    public static boolean setListViewHeightByWidth(ListView listView) {

        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return false;
        }
        int totalItemsHeight = 0;
        for (int itemPos = 0; itemPos < listAdapter.getCount(); itemPos++) {
            View item = listAdapter.getView(itemPos, null, listView);

            item.measure(View.MeasureSpec.makeMeasureSpec((int) (500 * listView.getResources().getDisplayMetrics().density), View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            totalItemsHeight = totalItemsHeight + item.getMeasuredHeight();

        }

        int totalDividersHeight = listView.getDividerHeight() * (listAdapter.getCount() - 1);
        int paddings = listView.getPaddingTop() + listView.getPaddingBottom();

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalItemsHeight + totalDividersHeight + paddings;

        listView.setLayoutParams(params);
        listView.requestLayout();
        return true;
    }

    /**
     * Sizes each row with measureViewHeight, against the display width, then adds dividers and
     * vertical padding and applies the total to the list.
     */
    public static boolean adjustListViewHeight(ListView listView) {

        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return false;
        }

        int totalItemsHeight = 0;
        for (int itemPos = 0; itemPos < listAdapter.getCount(); itemPos++) {
            View item = listAdapter.getView(itemPos, null, listView);
            int itemHeight = measureViewHeight(item);
            totalItemsHeight = totalItemsHeight + itemHeight;
        }

        int totalDividersHeight = listView.getDividerHeight() * (listAdapter.getCount() - 1);
        int paddings = listView.getPaddingTop() + listView.getPaddingBottom();

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalItemsHeight + totalDividersHeight + paddings;

        listView.setLayoutParams(params);
        listView.requestLayout();
        return true;
    }

    /**
     * Same total as adjustListViewHeight, but returned instead of applied; it returns 300 when
     * there is no adapter. Two rows of 80 px, a 1 px divider and 8 px padding top and bottom give
     * 177.
     */
    public static int computeListViewHeight(ListView listView) {

        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return 300;
        } else {
            int totalItemsHeight = 0;
            for (int itemPos = 0; itemPos < listAdapter.getCount(); itemPos++) {
                View item = listAdapter.getView(itemPos, null, listView);

                int itemHeight = measureViewHeight(item);
                totalItemsHeight = totalItemsHeight + itemHeight;
            }
            int totalDividersHeight = listView.getDividerHeight() * (listAdapter.getCount() - 1);
            int paddings = listView.getPaddingTop() + listView.getPaddingBottom();

            return totalItemsHeight + totalDividersHeight + paddings;
        }

    }

    /**
     * Returns the rate of the last entry whose code matches, or 0.0 when nothing matches or an
     * exception such as null rates is caught. A result of 0.0 makes convertPrice leave the price
     * unchanged.
     */
    public static Double getCurrencyRate(String cur) {
        Double rate = 0.0;
        try {
            for (CurrencyRates.CurrencyRate currencyRate : CurrencyRates.rates) {
                if (cur.equals(currencyRate.currencyCode)) {
                    rate = currencyRate.rate;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return rate;
    }

    /**
     * Converts only when multi-currency is on, a rate config exists, custom conversion is enabled
     * and the chosen currency (the store's ISO code when none was picked) differs from the base
     * currency. The result is rounded up to a whole amount: 10.2 at rate 1.5 gives 15.3, then
     * 16.0. These are the same conditions needsCurrencyConversion checks.
     */
    public static Float convertPrice(Float sellingPrice) {

        if (AppConfig.multiCurrencyEnabled) {

            try {

                String currencyCode = PreferenceStore.getString("selected_currency_code");
                if (currencyCode.isEmpty()) {
                    currencyCode = AppConfig.isoCurrencyCode;
                }

                if (currencyCode.length() > 0 && CurrencyRates.rateConfig != null && hasCustomCurrencyConversion() && !currencyCode.equals(CurrencyRates.baseCurrencyCode)) {
                    Double rate = UiUtils.getCurrencyRate(currencyCode);

                    if (rate > 0) {
                        sellingPrice = Double.valueOf(Math.ceil(sellingPrice * rate)).floatValue();
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return sellingPrice;
    }

    /**
     * True only when addonConfigJson has multi_currency.custom_conversion set to true. Missing
     * keys, or an exception such as a null config, give false.
     */
    public static boolean hasCustomCurrencyConversion() {

        boolean isCustomCurrencyConversionEnabled = false;
        try {
            if (AppConfig.addonConfigJson.has("multi_currency")) {
                if (AppConfig.addonConfigJson.getJSONObject("multi_currency").has("custom_conversion")) {
                    isCustomCurrencyConversionEnabled = AppConfig.addonConfigJson.getJSONObject("multi_currency").getBoolean("custom_conversion");
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return isCustomCurrencyConversionEnabled;
    }

    /**
     * Float.toString supplies the short decimal text, so rounding works on the digits as printed
     * rather than on the float's binary value: 2.345f with scale 2 gives 2.35. HALF_UP rounds ties
     * away from zero, so -2.345f gives -2.35.
     */
    public static float roundFloat(float number, int scale) {
        BigDecimal pow = new BigDecimal(Float.toString(number));
        pow = pow.setScale(scale, BigDecimal.ROUND_HALF_UP);
        return pow.floatValue();
    }

    /**
     * Same test as convertPrice's guard, without converting, so the two agree on when a conversion
     * applies.
     */
    public static boolean needsCurrencyConversion() {
        boolean isCustomCurrencyRequired = false;
        try {
            if (AppConfig.multiCurrencyEnabled) {
                String currencyCode = PreferenceStore.getString("selected_currency_code");
                if (currencyCode.isEmpty()) {
                    currencyCode = AppConfig.isoCurrencyCode;
                }
                if (currencyCode.length() > 0 && CurrencyRates.rateConfig != null && hasCustomCurrencyConversion() && !currencyCode.equals(CurrencyRates.baseCurrencyCode)) {
                    isCustomCurrencyRequired = true;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return isCustomCurrencyRequired;
    }

    /**
     * From Android 11 the package manager only sees packages the app declares it needs to query,
     * so an installed app can still report not found. Each miss is recorded as an exception.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            MyApplicationKt.recordException(e, false);
            return false;
        }
    }

    /**
     * Positive-button callback for showAlertDialog, reached through the static confirmListener.
     */
    public interface ConfirmListener {
        void onConfirm();
    }

    /**
     * Receives the source string that was passed to showNoInternetDialog.
     */
    public interface RetryListener {
        void onRetry(String source);
    }

    /**
     * Maps lowercase English day names to Calendar.DAY_OF_WEEK values, Sunday 1 through Saturday
     * 7. Matching is case-sensitive: "Monday" is not found, and unboxing the null result throws
     * NullPointerException.
     */
    public static int dayNameToNumber(String day) {
        Map<String, Integer> map = new HashMap<>();
        map.put("sunday", 1);
        map.put("monday", 2);
        map.put("tuesday", 3);
        map.put("wednesday", 4);
        map.put("thursday", 5);
        map.put("friday", 6);
        map.put("saturday", 7);

        return map.get(day);
    }


    /**
     * Both ends are included: (0, 7) calls nextInt(8) and yields 0 to 7. When max is less than
     * min, the bound is zero or negative and nextInt throws IllegalArgumentException.
     */
    public static int randomInRange(int min, int max) {

        Random random = new Random();
        return random.nextInt((max - min) + 1) + min;
    }

    /**
     * Picks one of the fixed hex color strings uniformly at random.
     */
    public static String randomHexColor() {
        ArrayList<String> arr = new ArrayList<String>();
        arr.add("#e31dbb");
        arr.add("#282e70");
        arr.add("#520696");
        arr.add("#470204");
        arr.add("#961f93");
        arr.add("#fa2d65");
        arr.add("#6112bb");
        arr.add("#cf3b0b");
        arr.add("#0fe3e7");
        arr.add("#ff570d");
        arr.add("#d120d0");
        arr.add("#111374");

        Random random = new Random();
        int i = random.nextInt(arr.size());

        return arr.get(i);
    }

    /**
     * Replaces {{replace_string_N}} with array element N, counting from 1: ["a","b"] on "x
     * {{replace_string_2}}" gives "x b". A null array returns "" whatever customString holds. A
     * JSONException blanks the string, and later iterations keep working on that "".
     */
    public static String replaceStringPlaceholders(JSONArray replaceKey, String customString) {
        String replacedString = "";
        if (replaceKey != null) {
            for (int i = 0; i < replaceKey.length(); i++) {
                try {
                    customString = customString.replace("{{replace_string_" + (i + 1) + "}}", replaceKey.get(i).toString());
                } catch (JSONException ex) {
                    customString = "";
                    MyApplicationKt.recordException(ex, false);
                }
            }
            replacedString = customString;
        }
        return replacedString;
    }

    /**
     * On API 23 and above, connected means the active network advertises internet capability,
     * which does not guarantee it has been validated. Older versions use isConnectedOrConnecting,
     * which also counts a network still connecting. Any exception gives false.
     */
    public static boolean isNetworkConnected(final Context context) {
        final ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean connected = false;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                final Network network = cm.getActiveNetwork();
                final NetworkCapabilities networkCapabilities = cm.getNetworkCapabilities(network);
                if (networkCapabilities != null && networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                    connected = true;
                }

            } else {

                final NetworkInfo ni = cm.getActiveNetworkInfo();
                if (ni != null && ni.isConnectedOrConnecting()) {
                    connected = true;
                }
            }

        } catch (final Exception e) {
            e.printStackTrace();
        }
        return connected;
    }

    /**
     * For URLs on the recognised API hosts, the token input is the URL's path plus its query, for
     * example "/v1/items?id=3". TokenProvider turns it, together with the given path argument,
     * into a token returned as "Bearer " plus the token. A reservation URL with the https prefix
     * passes false to createReservationToken; one without it passes true. Other hosts and
     * malformed URLs give "".
     */
    public static String buildBearerAuthHeader(String url, String path) throws NoSuchAlgorithmException {
        String queryRoute = "";
        URL u = null;
        try {
            if (url.contains(AppConstants.BASE_API_URL) || url.contains("https://api-nxt.storeplatform.example") || url.contains("https://api.storeplatform.example") || url.contains("reservation.storeplatform.example")) {

                u = new URL(url);
                queryRoute = u.getPath();
                String query = u.getQuery();

                if (query != null && !query.isEmpty()) {
                    queryRoute = queryRoute + "?" + query;
                }

                if (url.contains("reservation.storeplatform.example")) {
                    if (url.contains("https://reservation.storeplatform.example")) {
                        path = new TokenProvider().createReservationToken(queryRoute, path, false);
                    } else {
                        path = new TokenProvider().createReservationToken(queryRoute, path, true);
                    }
                } else {
                    path = new TokenProvider().createToken(queryRoute, path);
                }
                return "Bearer " + path;
            } else {
                return "";
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * The built-in keyword list is used only when the configured list is empty; configured entries
     * are split on commas and not trimmed. A URL is rejected when any path segment equals a
     * keyword ignoring case, so "/pages/about" is invalid while "/collections/cartoon" is valid.
     * The query joins the path as one extra segment, so "?page=cart" yields "page=cart", which
     * does not equal "cart".
     */
    public static Boolean isValidDeeplink(String url) {

        String[] invalidDeeplinkKeywordsArray;

        if (AppConfig.invalidDeeplinkKeywords.length() == 0) {
            invalidDeeplinkKeywordsArray = new String[]{"cart", "checkout", "about", "account", "contact", "login", "register", "mapp", "nocache", "shipping", "return", "terms", "policy", "privacy"};
        } else {
            invalidDeeplinkKeywordsArray = AppConfig.invalidDeeplinkKeywords.split(",");
        }

        try {
            Uri uri = Uri.parse(url);
            String path = uri.getPath();
            if (uri.getQuery() != null && !uri.getQuery().isEmpty()) {
                path = path + "/" + uri.getQuery();
            }

            for (String invalidDeeplinkKeywords : invalidDeeplinkKeywordsArray) {
                String[] arrPath = path.split("/");
                for (String values : arrPath) {
                    if (values.equalsIgnoreCase(invalidDeeplinkKeywords)) {
                        return Boolean.FALSE;
                    }
                }
            }
        } catch (Exception ex) {
            // When the structured check throws, for example because an opaque URI has no path, a
            // plain substring test on the whole URL is used instead, where "cart" inside "cartoon"
            // does count.
            ex.printStackTrace();
            //For url is not valid uri
            for (String keyword : invalidDeeplinkKeywordsArray) {
                if (url.contains(keyword)) {
                    return Boolean.FALSE;
                }
            }
        }
        // A URL that passed the keyword checks is valid only with a non-empty path: a bare host
        // gives false, and a trailing "/" gives true.
        Uri uri = Uri.parse(url);
        String path = uri.getPath();
        Objects.requireNonNull(path);

        return !path.isEmpty();
    }

    /**
     * Produces {"products":[...]} with a product_id for each product, plus a variant_id, decoded
     * by extractVariantId, when optionString is non-empty. With minMaxify enabled a handle is
     * looked up by product ID; when none is stored, put with a null value leaves the handle key
     * out. An empty list returns {} with no products key, because that key is only put inside the
     * loop.
     */
    public static JSONObject buildCartProductsJson(List<Product> cartProductList) {
        JSONArray productsArray = new JSONArray();
        JSONObject returnJObject = new JSONObject();
        for (Product product : cartProductList) {
            JSONObject jObject = new JSONObject();
            try {
                if (product.optionString != null) {
                    if (!product.optionString.isEmpty()) {
                        JSONObject jObjectVariant = new JSONObject();
                        jObjectVariant.put("product_id", product.getProductID());
                        jObjectVariant.put("variant_id", extractVariantId(product.optionString));
                        if (AppConfig.minMaxifyEnabled) {
                            //Add Handle In Cart Record...
                            jObjectVariant.put("handle", AppConstants.cartProductsHandle.get(product.getProductID()));
                        }
                        productsArray.put(jObjectVariant);
                    } else {
                        jObject.put("product_id", product.getProductID());
                        if (AppConfig.minMaxifyEnabled) {
                            //Add Handle In Cart Record...
                            jObject.put("handle", AppConstants.cartProductsHandle.get(product.getProductID()));
                        }
                        productsArray.put(jObject);
                    }
                } else {
                    jObject.put("product_id", product.getProductID());
                    if (AppConfig.minMaxifyEnabled) {
                        jObject.put("handle", AppConstants.cartProductsHandle.get(product.getProductID()));
                    }
                    productsArray.put(jObject);
                }
                returnJObject.put("products", productsArray);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return returnJObject;
    }

    /**
     * Same decoding as extractVariantId, but errors are recorded with the flag false.
     */
    public static String extractProductVariantId(String data) {
        try {
            String variantId = data;
            byte[] decode = Base64.decode(data, Base64.DEFAULT);
            String decodedProductVariantId = new String(decode, StandardCharsets.UTF_8);
            if (decodedProductVariantId.contains("ProductVariant")) {
                variantId = decodedProductVariantId.split("/ProductVariant/")[1];
            }
            return variantId;
        } catch (Exception e) {
            MyApplicationKt.recordException(e, false);
            e.printStackTrace();
            return data;
        }
    }

    /**
     * Decoded text containing Customer gives the part after /Customer/: "x/Customer/9" gives "9".
     * If Customer appears without the surrounding slashes, the split has one element, indexing it
     * throws, and the catch returns the input.
     */
    public static String extractCustomerId(String data) {
        try {
            String customerId = data;
            byte[] decode = Base64.decode(data, Base64.DEFAULT);
            String decodedCustomerId = new String(decode, StandardCharsets.UTF_8);
            if (decodedCustomerId.contains("Customer")) {
                customerId = decodedCustomerId.split("/Customer/")[1];
            }
            return customerId;
        } catch (Exception e) {
            MyApplicationKt.recordException(e, false);
            e.printStackTrace();
            return data;
        }
    }

    /**
     * Input that already starts with ORDER_ID_START_STRING is used as it is instead of being
     * Base64-decoded. A query after the ID is cut off: "a/Order/55?key=k" gives "55".
     */
    public static String extractOrderId(String data) {
        try {
            String orderId = data;
            String decodedData = data;
            if (!data.startsWith(AppConstants.ORDER_ID_START_STRING)) {
                byte[] decode = Base64.decode(data, Base64.DEFAULT);
                decodedData = new String(decode, StandardCharsets.UTF_8);
            }
            if (decodedData.contains("Order")) {
                orderId = decodedData.split("/Order/")[1];
                orderId = orderId.split("\\?")[0];
            }
            return orderId;
        } catch (Exception e) {
            MyApplicationKt.recordException(e, false);
            e.printStackTrace();
            return data;
        }
    }

    /**
     * Inserts "/api" after every occurrence of the base URL: base B followed by "/x" becomes B
     * followed by "/api/x". URLs without the base come back unchanged, and a null url returns "".
     */
    public static String toApiUrl(String url) {
        try {
            String apiUrl = AppConstants.BASE_API_URL + "/api";
            return url.replace(AppConstants.BASE_API_URL, apiUrl);

        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Shows a message with one positive button, labelled by a translation key or the string
     * resource. A tap goes through onConfirmClick to whatever listener the static confirmListener
     * holds at that moment.
     */
    public static void showAlertDialog(Context context, String message) {
        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onConfirmClick(dialog, which);
            }
        };
        new AlertDialog.Builder(context, R.style.customAlert)
                .setMessage(message)
                .setPositiveButton(TranslationUtils.getTextOrDefault(MessageKeys.INSTANCE.getSubmitKey(), context.getResources().getString(R.string.str_having_alert_submit)), onClickListener).show();
    }

    private static void onConfirmClick(DialogInterface dialogInterface, int id) {
        if (id == DialogInterface.BUTTON_POSITIVE && confirmListener != null) {
            confirmListener.onConfirm();
        }
    }

    /**
     * One listener shared by every dialog from showAlertDialog; setting a new one replaces it for
     * all later taps.
     */
    private static ConfirmListener confirmListener;

    /**
     * An instance method writing the static field, so callers need a UiUtils instance to set the
     * listener.
     */
    public void setConfirmListener(UiUtils.ConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    /**
     * Fills the name and max placeholders in the caller's template and shows it through
     * AlertHelper under the minMaxify alert title.
     */
    public static void showMaxQuantityAlert(String maxQuantityLimitExceedMessage, String productName, String productMaxQty, Context mContext, Activity activity) {
        AlertHelper alertHelper = new AlertHelper();
        maxQuantityLimitExceedMessage = maxQuantityLimitExceedMessage.replace("{{ProductName}}", productName);
        maxQuantityLimitExceedMessage = maxQuantityLimitExceedMessage.replace("{{ProductMaxQuantity}}", productMaxQty);
        alertHelper.showAlert(activity, AppConfig.minMaxifyAlertTitleMsg, maxQuantityLimitExceedMessage);
    }

    /**
     * Same as showMaxQuantityAlert, but with the {{ProductMinQuantity}} placeholder.
     */
    public static void showMinQuantityAlert(String minQuantityLimitExceedMessage, String productName, String productMinQty, Context mContext, Activity activity) {
        AlertHelper alertHelper = new AlertHelper();
        minQuantityLimitExceedMessage = minQuantityLimitExceedMessage.replace("{{ProductName}}", productName);
        minQuantityLimitExceedMessage = minQuantityLimitExceedMessage.replace("{{ProductMinQuantity}}", productMinQty);
        alertHelper.showAlert(activity, AppConfig.minMaxifyAlertTitleMsg, minQuantityLimitExceedMessage);
    }

    /**
     * Same pattern, filling {{ProductQuantityMultiple}} with the required multiple.
     */
    public static void showQuantityMultipleAlert(String quantityMultipleLimitExceedMessage, String productName, String productMultipleQty, Context mContext, Activity activity) {
        AlertHelper alertHelper = new AlertHelper();
        quantityMultipleLimitExceedMessage = quantityMultipleLimitExceedMessage.replace("{{ProductName}}", productName);
        quantityMultipleLimitExceedMessage = quantityMultipleLimitExceedMessage.replace("{{ProductQuantityMultiple}}", productMultipleQty);
        alertHelper.showAlert(activity, AppConfig.minMaxifyAlertTitleMsg, quantityMultipleLimitExceedMessage);
    }

    /**
     * Lists cart changes in a non-cancelable dialog that only OK closes. With both lists, it uses
     * the combined title, wraps each sold-out name in the sold-out message template and then
     * appends the min/max messages. With only sold-out products it shows the raw names; with only
     * min/max messages it uses the minMaxify title. With neither, the list is empty and the title
     * stays as in the layout.
     */
    public static void showCartUpdatesDialog(Activity activity, List<String> soldOutProducts, List<String> minMaxMessages) {
        try {
            boolean hasSoldOut = soldOutProducts != null && soldOutProducts.size() > 0;
            boolean hasMinMax = minMaxMessages != null && minMaxMessages.size() > 0;
            boolean hasBoth = hasSoldOut && hasMinMax;
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            View dialogView = activity.getLayoutInflater().inflate(R.layout.cart_sold_out_products_list, null);
            builder.setView(dialogView);
            RecyclerView recyclerView = dialogView.findViewById(R.id.rvOutOffStockList);
            TextView titleView = dialogView.findViewById(R.id.tvCartProductsUpdatesTitle);
            recyclerView.setLayoutManager(new LinearLayoutManager(activity));
            MessageListAdapter adapter = new MessageListAdapter();
            if (hasBoth) {
                titleView.setText(TranslationUtils.getTextOrDefault(CartTextKeys.INSTANCE.getCartChangesTitleKey(), activity.getResources().getString(R.string.str_cart_changes)));
                List<String> messages = new ArrayList<>();
                for (int i = 0; i < soldOutProducts.size(); i++) {
                    messages.add(TranslationUtils.getTextOrDefault(CartTextKeys.INSTANCE.getSoldOutProductMessageKey(),
                            activity.getResources().getString(R.string.str_sold_out_product_message))
                            .replace("{{ProductName}}", soldOutProducts.get(i)));
                }
                messages.addAll(minMaxMessages);
                adapter.setItems(messages);
            } else if (hasSoldOut) {
                titleView.setText(TranslationUtils.getTextOrDefault(CartTextKeys.INSTANCE.getSoldOutTitleKey(), activity.getResources().getString(R.string.str_live_video_soldout)));
                adapter.setItems(soldOutProducts);
            } else if (hasMinMax) {
                titleView.setText(AppConfig.minMaxifyAlertTitleMsg);
                adapter.setItems(minMaxMessages);
            }
            recyclerView.setAdapter(adapter);
            builder.setCancelable(false);
            builder.setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            builder.create().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static Drawable getThinGrayBorder(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.thin_gray_border);
    }

    /**
     * Applies a DateConfig to the date picker. Dates use the yyyy/MM/dd pattern. A null min date
     * sets today as the minimum, while an empty one sets no minimum. The picker's maximum is set
     * only from a non-empty max date; otherwise the two-year bound computed below only limits the
     * weekday scan. Any exception is recorded and stops the rest of the setup.
     */
    public static void configureDatePicker(DatePickerDialog datePicker, DateConfig dateConfig) {

        try {
            Calendar calendar = Calendar.getInstance();
            List<Calendar> bookedDates = new ArrayList<Calendar>();

            Calendar minCalendar;
            Calendar maxCalendar;

            minCalendar = Calendar.getInstance();
            maxCalendar = Calendar.getInstance();

            if (dateConfig.getMinDate() != null) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
                if (!dateConfig.getMinDate().isEmpty()) {
                    Date minDate = (Date) sdf.parse(dateConfig.getMinDate());
                    minCalendar.setTime(minDate);

                    datePicker.setMinDate(minCalendar);
                }
            } else {
                datePicker.setMinDate(Calendar.getInstance());
            }


            if (dateConfig.getMaxDate() != null) {
                final SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
                if (!dateConfig.getMaxDate().isEmpty()) {
                    Date maxDate = (Date) sdf.parse(dateConfig.getMaxDate());
                    maxCalendar.setTime(maxDate);

                    datePicker.setMaxDate(maxCalendar);
                } else {
                    // default upper bound: two years ahead of the current year
                    int maxY = calendar.get(Calendar.YEAR);
                    maxCalendar = Calendar.getInstance();
                    maxCalendar.set(Calendar.YEAR, maxY + 2);
                }
            } else {
                // default upper bound: two years ahead of the current year
                int maxY = calendar.get(Calendar.YEAR);
                maxCalendar = Calendar.getInstance();
                maxCalendar.set(Calendar.YEAR, maxY + 2);
            }

            calendar.before(maxCalendar);

            // Moving the bound to 23:59:59 lets the scan below include the max date itself,
            // whatever time of day the scan starts at.
            maxCalendar.set(Calendar.HOUR_OF_DAY, 23);
            maxCalendar.set(Calendar.MINUTE, 59);
            maxCalendar.set(Calendar.SECOND, 59);

            if (dateConfig.getDays() != null) {
                // Every matching day is collected, and the whole set is applied once after the
                // scan.
                List<Calendar> dayDates = new ArrayList<Calendar>();
                // Walks one day at a time from now up to the bound and keeps a copy of each date
                // whose weekday is listed; for example, ["monday"] over two years collects about
                // 104 dates.
                while (calendar.before(maxCalendar)) {
                    for (int j = 0; j < dateConfig.getDays().size(); j++) {
                        if (calendar.get(Calendar.DAY_OF_WEEK) == dayNameToNumber((String) dateConfig.getDays().get(j))) {
                            dayDates.add((Calendar) calendar.clone());
                        }
                    }
                    calendar.add(Calendar.DAY_OF_MONTH, 1);
                }
                if (!dayDates.isEmpty()) {
                    Calendar[] dates = dayDates.toArray(new Calendar[dayDates.size()]);

                    // Type "enabled", in any case, makes only the collected dates selectable; any
                    // other type disables them. A null type throws into the outer catch, which
                    // also skips the explicit dates.
                    if (dateConfig.getType().equalsIgnoreCase("enabled")) {
                        datePicker.setSelectableDays(dates);
                    } else {
                        datePicker.setDisabledDays(dates);
                    }
                }
            }
            // Explicit dates build up in bookedDates, and the picker is given the list so far
            // after each one, so the last call carries them all. An unparseable date leaves d
            // null; toCalendar then throws, and the outer catch stops the remaining dates.
            if (dateConfig.getDates() != null) {

                for (int j = 0; j < dateConfig.getDates().size(); j++) {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
                    Date d = null;
                    try {
                        d = sdf.parse((String) dateConfig.getDates().get(j));
                    } catch (ParseException ex) {
                        MyApplicationKt.recordException(ex, false);
                        ex.printStackTrace();
                    }
                    bookedDates.add(toCalendar(d));

                    Calendar[] dates_2 = bookedDates.toArray(new Calendar[bookedDates.size()]);
                    if (dateConfig.getType().equalsIgnoreCase("enabled")) {
                        datePicker.setSelectableDays(dates_2);
                    } else {
                        datePicker.setDisabledDays(dates_2);
                    }
                }
            }

        } catch (Exception e) {
            MyApplicationKt.recordException(e, false);
            e.printStackTrace();
        }

    }

    /**
     * Wraps a Date in a Calendar set to the default time zone; a null date throws
     * NullPointerException from setTime.
     */
    private static Calendar toCalendar(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return cal;
    }

    /**
     * Reads the comma-separated variant list from the product page config. The loop stops at the
     * first entry that matches.
     */
    public static boolean isVariantWebviewForm(String variant) {
        boolean result = false;

        try {
            JSONObject oldPage = AppConstants.DEFAULT_PAGES_JSON.getJSONObject("product-page");

            JSONObject flags = oldPage.getJSONObject("flags");
            JSONObject widgetsJson = oldPage.getJSONObject("widgets");

            // Anything other than an explicit true flag returns false, and so does a missing
            // product-page, flags or widgets object, since its exception is caught.
            boolean variant_webview_form_enabled = flags.has("variant_webview_form_enabled") && flags.getBoolean("variant_webview_form_enabled");

            if (variant_webview_form_enabled) {

                String variantString = "";
                if (widgetsJson.has("options")) {
                    if (widgetsJson.getJSONObject("options").has("custom_webview_form_variant")) {
                        variantString = TranslationUtils.getText(widgetsJson.getJSONObject("options").getString("custom_webview_form_variant"));
                    }
                }

                if (!variantString.isEmpty()) {

                    // Entries are compared exactly and not trimmed: with the list "Size, Color",
                    // the variant "Color" does not match " Color".
                    String[] variantArr = variantString.split(",");

                    for (int i = 0; i < variantArr.length; i++) {
                        result = variant.equals(variantArr[i]);
                        if (result) {
                            break;
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return result;
    }

    /**
     * Shows a no-title dialog from the custom layout that neither the back key nor a tap outside
     * can dismiss. The Retry button passes source back through onRetry, and a null listener is
     * ignored.
     */
    public static void showNoInternetDialog(final Activity activity, final RetryListener retryListener, final String source) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onRetryClick(retryListener, source, dialog, which);
            }
        });
        AlertDialog dialog = builder.create();
        LayoutInflater inflater = activity.getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.custom_no_internet_dialog, null);

        dialog.setView(dialogLayout);
        // A window feature has to be requested before the dialog is shown, which is why this comes
        // before show().
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    private static void onRetryClick(RetryListener retryListener, String source, DialogInterface dialog, int which) {
        if (retryListener != null) {
            retryListener.onRetry(source);
        }
    }

    /**
     * A null context gives a null dialog, so callers must check the result.
     */
    public static AlertDialog createAlertDialog(Context context) {
        if (context != null) {
            return new AlertDialog.Builder(context).create();
        } else {
            return null;
        }
    }

    /**
     * Colors follow the toolbar. A light toolbar inverts them: background in the content color,
     * text in the toolbar color, and nothing changed when the content color is null. Otherwise a
     * set content color gives a primary background with content-colored text, and a null one gives
     * an accent background with the text_color resource. From Android 11, toasts with a custom
     * view are not shown while the app is in the background.
     */
    public static void showStyledToast(final Context context, final String message) {
        try {
            final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            Objects.requireNonNull(inflater);
            final View layout = inflater.inflate(R.layout.layout_custom_toast, null);
            TextView text = layout.findViewById(R.id.tvToastText);
            LinearLayout llToastParent = layout.findViewById(R.id.llToastParent);
            text.setText(message);

            if (isToolbarColorLight()) {
                //Toolbar color is light, invert toolbar and content colors
                if (AppConstants.TOOLBAR_CONTENT_COLOR != null) {
                    llToastParent.setBackgroundColor(Color.parseColor(AppConstants.TOOLBAR_CONTENT_COLOR));
                    text.setTextColor(Color.parseColor(AppConstants.TOOLBAR_COLOR));
                }
            } else {
                //Toolbar color is not light
                if (AppConstants.TOOLBAR_CONTENT_COLOR != null) {
                    llToastParent.setBackgroundColor(Color.parseColor(AppConstants.PRIMARY_COLOR));
                    text.setTextColor(Color.parseColor(AppConstants.TOOLBAR_CONTENT_COLOR));
                } else {
                    llToastParent.setBackgroundColor(Color.parseColor(AppConstants.ACCENT_COLOR));
                    text.setTextColor(ContextCompat.getColor(context, R.color.text_color));
                }
            }

            if (toast != null) {
                toast.cancel();
            }
            toast = new Toast(context);
            // Full width at the bottom of the screen
            toast.setGravity(Gravity.FILL_HORIZONTAL | Gravity.BOTTOM, 0, 0);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setView(layout);
            toast.show();
        } catch (Exception ex) {
            MyApplicationKt.recordException(ex, false);
            ex.printStackTrace();
        }
    }

    /**
     * Shows a toast message: the curved custom toast when custom toasts are enabled,
     * otherwise the styled toast.
     *
     * @param mContext is object of context class
     * @param message  {@link String}message to be showed to user
     */
    public static void showToast(Context mContext, String message) {
        try {
            if (AppConfig.customToastEnabled) {
                showCustomToast(mContext, message);
            } else {
                showStyledToast(mContext, message);
            }
        } catch (Exception e) {
            MyApplicationKt.recordException(e, false);
            e.printStackTrace();
        }
    }

    /**
     * Uses the curved layout with the text size in sp parsed from AppConfig.android_font_size,
     * colors from styleToast and the check icon hidden, placed 100 px above the bottom. A font
     * size that is not a number throws NumberFormatException, and the catch means no toast
     * appears.
     */
    private static void showCustomToast(final Context mContext, final String message) {
        try {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            Objects.requireNonNull(inflater);
            final View layout = inflater.inflate(R.layout.layout_curved_toast, null);

            TextView text = layout.findViewById(R.id.checkedToastTextViewId);
            ImageView imageView = layout.findViewById(R.id.check_imageid);

            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, Float.parseFloat(AppConfig.android_font_size));
            text.setText(message);
            styleToast(layout, text);
            imageView.setVisibility(View.GONE);

            if (toast != null) {
                toast.cancel();
            }

            toast = new Toast(mContext);
            // Bottom of the screen with an offset in the Y direction
            toast.setGravity(Gravity.BOTTOM, 0, 100);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setView(layout);
            toast.show();

        } catch (Exception ex) {
            MyApplicationKt.recordException(ex, false);
            ex.printStackTrace();
        }
    }

    /**
     * SRC_ATOP tints only the background's painted pixels, so the layout's curved shape is kept.
     * Only IllegalArgumentException from a bad color string triggers the fallback; other
     * exceptions reach showCustomToast's catch.
     */
    private static void styleToast(final View layout, final TextView text) {
        try {
            layout.getBackground().setColorFilter(Color.parseColor(AppConfig.bg_color), PorterDuff.Mode.SRC_ATOP);
            text.setTextColor(Color.parseColor(AppConfig.font_color));
        } catch (IllegalArgumentException ex) {
            // bg_color or font_color is not a valid color code; fall back to default colors
            layout.getBackground().setColorFilter(Color.parseColor("#FA71E8"), PorterDuff.Mode.SRC_ATOP);
            text.setTextColor(Color.parseColor("#FFFFFF"));
        }

    }

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel: at density 2.625, 1 dp gives 3 and
     * 10 dp gives 26. The density comes from the system resources, not from an activity's
     * configuration.
     */
    public static int dpToPx(double dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5);
    }

    /**
     * Fills with color and draws a 1 dp stroke in strokeColor. An invalid color string throws
     * IllegalArgumentException to the caller, since nothing here catches it.
     */
    public static Drawable createBorderDrawable(String strokeColor, String color) {

        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(Color.parseColor(color));
        gradientDrawable.setStroke(UiUtils.dpToPx(1), Color.parseColor(strokeColor));
        return gradientDrawable;
    }

}
