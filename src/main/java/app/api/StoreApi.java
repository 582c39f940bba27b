/*
 * Wraps the store backend's HTTP endpoints in static methods that build query URLs from
 * AppConstants.BASE_API_URL and the app id, run the request off the caller's thread and hand
 * results back through callbacks. Most asynchronous methods start one of the nested AsyncTask
 * classes. Each task stores the response in a field in doInBackground and passes it to a
 * ResultCallback or DefaultCallbacks in onPostExecute, where the public method's anonymous
 * DefaultCallbacks turns that raw result into ApiCallback.onSuccess or onError. The two product
 * fetches that check AppConfig.enableRetrofitNetworkCall use NetworkCallAdapter instead, and the
 * methods returning JSONObject call ApiClient directly and return its result. Besides callbacks,
 * several paths write shared static state: cart and checkout responses update AppConfig checkout
 * fields and alert messages, the handle fetch clears AppConstants.IS_INITIAL_FILTER, and the
 * delivery-area fetch may set CartActivity.ZE_KEY.
 */
package app.api;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.util.Base64;

import androidx.annotation.NonNull;

import app.analytics2.Analytics2;
import app.analytics2.MetricsFlag;
import app.analytics2.TimingKey;
import app.zenravan.TranslationUtils;
import app.zenravan.UiUtils;
import app.home.AppUtils;
import app.home.AppSettings;
import lowcode.bridge.LowCodeHelper;
import app.network.NetworkCallAdapter;
import app.network2.ApiClient;
import app.storage.LocalStorage;
import app.tracking.EventName;
import tracking.LogLevel;
import tracking.ScreenName;
import com.qualaro.model.AppConfig;
import com.qualaro.model.AppConstants;
import com.qualaro.model.AppNotification;
import com.qualaro.model.DeliveryArea;
import com.qualaro.model.Order;
import com.qualaro.model.Product;
import com.qualaro.model.UserSession;
import com.qualaro.robin.activity.CartActivity;
import com.qualaro.robin.kotlin.MyApplicationKt;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static members: the public entry points, the callback types they share, and one
 * AsyncTask subclass per endpoint. Callers start requests through the entry points rather than
 * building the tasks themselves.
 */
public class StoreApi {
    /**
     * Receives the result of fetchShopifyProduct on both the NetworkCallAdapter and the AsyncTask
     * path; on a request error it gets a new empty Product rather than null.
     */
    public interface ProductCallback {
        void onProduct(Product product);
    }

    /**
     * The AppConfig flag picks the transport, but both paths request the same /shopifyProduct URL
     * and pass the caller's product to the parser along with the response.
     */
    public static void fetchShopifyProduct(Product product, ProductCallback callback) {
        if (AppConfig.enableRetrofitNetworkCall) {
            String url = AppConstants.BASE_API_URL + "/shopifyProduct?appid=" + AppConstants.APP_ID + "&productid=" + product.getProductID();
            NetworkCallAdapter.Companion.getApiCall(url, new NetworkCallAdapter.Companion.ResponseCallback() {
                @Override
                public void onSuccess(@NonNull ResponseBody response) {
                    try {
                        // ResponseBody.string() reads the whole body and can be consumed only
                        // once, so the text is parsed into JSON immediately.
                        JSONObject responseObject = new JSONObject(response.string());
                        // Exceptions during reading or parsing are printed, and an empty product
                        // is sent, as the AsyncTask path does.
                        Product prod = ShopifyParser.parseShopifyProduct(responseObject,product);
                        callback.onProduct(prod);
                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.onProduct(new Product());
                    }
                }

                @Override
                public void onError(@NonNull ResponseBody response) {
                    // The error body is not read; the caller cannot tell a failed request from an
                    // empty product except by inspecting the Product it receives.
                    callback.onProduct(new Product());
                }


            });
        } else {
            // The task builds its URL from the product's id inside doInBackground, so execute()
            // takes no arguments here.
            ShopifyProductTask task = new ShopifyProductTask(callback,product);
            task.execute();
        }
    }
    /**
     * bodyJson must be the text of a JSON object. If it does not parse, the task catches the
     * JSONException, leaves its result null and the caller gets onProductsFailed(null).
     */
    public static void fetchCheckoutAvailability(String bodyJson, final DefaultCallbacks callback) {
        // The wrapper forwards only onProductsLoaded and onProductsFailed, so other overrides on
        // the caller's DefaultCallbacks are not reached from this request.
        CheckoutAvailabilityTask b = new CheckoutAvailabilityTask(new DefaultCallbacks() {
            @Override
            public void onProductsLoaded(List<Product> products, List<Product> shopifyProducts) {
                callback.onProductsLoaded(products, shopifyProducts);
            }

            @Override
            public void onProductsFailed(List<Product> products) {
                callback.onProductsFailed(products);
            }
        });
        b.execute(bodyJson);
    }

    /**
     * The task's area list starts empty and parseAreas returns a list in every case, so the caller
     * is reported through onSuccess with a possibly empty list; onError is not called from this
     * method.
     */
    public static void fetchDeliveryAreas(final ApiCallback<List<DeliveryArea>> callback) {
        new DeliveryAreasTask(new DefaultCallbacks() {
            @Override
            public void onAreasLoaded(List<DeliveryArea> areas) {
                callback.onSuccess(areas);
            }
        }).execute();
    }

    /**
     * This constructor leaves the task's body null, which makes the task use ApiClient.getJson; a
     * null response becomes onError with a fixed message.
     */
    public static void fetchJson(String url, final ApiCallback<JSONObject> callback) {
        JsonRequestTask task = new JsonRequestTask(new DefaultCallbacks() {
            @Override
            public void onSuccess(JSONObject json) {
                if (json != null) {
                    callback.onSuccess(json);
                } else {
                    callback.onError("Error while fetching json data");
                }
            }
        });
        task.execute(url);
    }

    /**
     * With a non-null body the task calls ApiClient.executeGet(url, body) instead of getJson;
     * passing a null body gives the same behaviour as fetchJson.
     */
    public static void fetchJsonWithBody(String url, JSONObject body, final ApiCallback<JSONObject> callback) {
        JsonRequestTask task = new JsonRequestTask(body, new DefaultCallbacks() {
            @Override
            public void onSuccess(JSONObject json) {
                if (json != null) {
                    callback.onSuccess(json);
                } else {
                    callback.onError("Error while fetching json data");
                }
            }
        });
        task.execute(url);
    }

    public static JSONObject fetchPincodeCheck(String productId, String pincode) {
        // Runs on the calling thread and returns ApiClient.getJson's result as is; productId and
        // pincode are concatenated into the query without encoding.
        String url = AppConstants.BASE_API_URL + "/v0.6/pincodecheck?productid=" + productId + "&pincode=" + pincode + "&appid=" + AppConstants.APP_ID;
        return ApiClient.getJson(url);
    }

    /**
     * The date string goes to the task's execute call and the area to its constructor. A null area
     * omits zipcode and region, and a failed fetch still reaches onSuccess with an empty list.
     */
    public static void fetchDeliverySlots(String dateString, DeliveryArea area, final ApiCallback<List<String>> callback) {
        DeliverySlotsTask b = new DeliverySlotsTask(new DefaultCallbacks() {
            @Override
            public void onSlotsLoaded(List<String> slots) {
                callback.onSuccess(slots);
            }
        }, area);
        b.execute(dateString);
    }

    /**
     * The task hands over null only when the HTTP result was null, which is mapped here to
     * onError; any parsed list, even empty, goes to onSuccess.
     */
    public static void fetchNotifications(String installTimestamp, final ApiCallback<List> callback) {
        NotificationsTask b = new NotificationsTask(installTimestamp, new DefaultCallbacks() {
            @Override
            public void onNotificationsLoaded(List<AppNotification> notifications) {
                if (notifications != null) {
                    callback.onSuccess(notifications);
                } else {
                    callback.onError("Error while fetching json data");
                }
            }
        });
        b.execute();
    }

    /**
     * The raw JSON is converted with ShopifyParser.parseOrders only when the response is non-null;
     * a null response becomes onError.
     */
    public static void fetchOrders(String customerId, final ApiCallback<List<Order>> callback) {
        OrdersTask b = new OrdersTask(new DefaultCallbacks() {
            @Override
            public void onSuccess(JSONObject json) {
                if (json != null) {
                    callback.onSuccess(ShopifyParser.parseOrders(json));
                } else {
                    callback.onError("Error while fetching json data");
                }
            }
        });
        b.execute(customerId);
    }

    /**
     * The task POSTs through ApiClient.executePost(url, query, body). A "status" of "failure"
     * sends the server's "message" to onError; any other status value, for example "ok", goes to
     * onSuccess with the whole JSON; a missing status or null response gives the generic error.
     */
    public static void fetchStatusJson(String url, JSONObject query, JSONObject body, final ApiCallback<JSONObject> callback) {
        JsonFormTask task = new JsonFormTask(query, body, new DefaultCallbacks() {
            @Override
            public void onSuccess(JSONObject json) {
                try{
                if (json != null) {
                    if (json.has("status")) {
                        if (json.getString("status").equals("failure")) {
                            callback.onError(json.getString("message"));
                        } else {
                            callback.onSuccess(json);
                        }
                    } else {
                        callback.onError("Error while fetching json data");
                    }
                } else {
                    callback.onError("Error while fetching json data");
                }
            } catch (Exception e) {
                    MyApplicationKt.logException(e,false);

                    e.printStackTrace();
                }


            }
        });
        task.execute(url);
    }

    /**
     * Same flow as fetchStatusJson, keyed on "success". Android's JSONObject.getString turns a
     * boolean false into the text "false", so both {"success":false,"message":"m"} and
     * {"success":"false","message":"m"} end in onError("m").
     */
    public static void fetchSuccessJson(String url, JSONObject query, JSONObject body, final ApiCallback<JSONObject> callback) {
        JsonFormTask task = new JsonFormTask(query, body, new DefaultCallbacks() {
            @Override
            public void onSuccess(JSONObject json) {
                try{
                if (json != null) {
                    if (json.has("success")) {
                        if (json.getString("success").equals("false")) {
                            callback.onError(json.getString("message"));
                        } else {
                            callback.onSuccess(json);
                        }
                    } else {
                        callback.onError("Error while fetching json data");
                    }
                } else {
                    callback.onError("Error while fetching json data");
                }
            } catch (Exception e) {
                    MyApplicationKt.logException(e,false);

                    e.printStackTrace();
                }


            }
        });
        task.execute(url);
    }

    /**
     * The response counts as a registration only when it contains "device_id"; every other
     * outcome, including a null response, is reported as onError("Error").
     */
    public static void registerDevice(String url, JSONObject query, JSONObject body, final ApiCallback<JSONObject> callback) {
        PostJsonDataTask task = new PostJsonDataTask(query, body, new DefaultCallbacks() {
            @Override
            public void onSuccess(JSONObject json) {
                try{
                if (json != null) {
                    if (json.has("device_id")) {
                        callback.onSuccess(json);
                    } else {
                        callback.onError("Error");
                    }
                } else {
                    callback.onError("Error");
                }
            } catch (Exception e) {
                    MyApplicationKt.logException(e,false);

                    e.printStackTrace();
                }


            }
        });
        task.execute(url);
    }

    /**
     * The caller's JSON goes in the body slot and the query is null, so fetchStatusJson's status
     * rules apply unchanged.
     */
    public static void fetchStatusJsonNoBody(String url, JSONObject body, final ApiCallback<JSONObject> callback) {
        fetchStatusJson(url, null, body, callback);
    }

    /**
     * Takes body before query, the reverse of fetchStatusJson, and the task passes them on to
     * ApiClient.executePost as (url, query, body). The server's "message" value reaches onSuccess
     * as a string through optString.
     */
    public static void postForMessage(String url, JSONObject body, JSONObject query, final ApiCallback<String> callback) {
        PostJsonMessageTask task = new PostJsonMessageTask(body, query, new DefaultCallbacks() {
            @Override
            public void onSuccess(JSONObject json) {
                if (json != null) {
                    if (json.has("message")) {
                        callback.onSuccess(json.optString("message"));
                    }
                } else {
                    callback.onError("Error while fetching json data");
                }
            }
        });
        task.execute(url);
    }

    /**
     * Its task sends the same POST as postForMessage's task, so the two methods differ only in the
     * task class they create.
     */
    public static void postBodyForMessage(String url, JSONObject body, JSONObject query, final ApiCallback<String> callback) {
        PostJsonBodyTask task = new PostJsonBodyTask(body, query, new DefaultCallbacks() {
            @Override
            public void onSuccess(JSONObject json) {
                if (json != null) {
                    if (json.has("message")) {
                        callback.onSuccess(json.optString("message"));
                    }
                } else {
                    callback.onError("Error while fetching json data");
                }
            }
        });
        task.execute(url);
    }

    /**
     * The url argument is given to ProductsByIdsTask as the ids value, not used as a full URL. For
     * example "12,34" becomes BASE_API_URL + "/v1/fetchProducts/withID?appid=" + APP_ID +
     * "&ids=12,34".
     */
    public static void fetchProductLists(String url, final DefaultCallbacks callback) {
        try {
            ProductsByIdsTask task = new ProductsByIdsTask(new DefaultCallbacks() {
                @Override
                public void onProductsLoaded(List<Product> products, List<Product> shopifyProducts) {
                    callback.onProductsLoaded(products, shopifyProducts);
                }

                @Override
                public void onProductsFailed(List<Product> products) {
                    callback.onProductsFailed(products);
                }
            });
            task.execute(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the second list, which holds the shopify_products and kr_products entries, is passed to
     * onSuccess; the first list is dropped. An empty or null second list and a null response both
     * end in onError with an empty message.
     */
    public static void fetchProductListOrError(String url, final ApiCallback<List<Product>> callback) {
        ProductsByIdsTask task = new ProductsByIdsTask(new DefaultCallbacks() {
            @Override
            public void onProductsLoaded(List<Product> products, List<Product> shopifyProducts) {
                if (shopifyProducts != null && shopifyProducts.size() > 0) {
                    callback.onSuccess(shopifyProducts);
                } else {
                    callback.onError("");
                }
            }

            @Override
            public void onProductsFailed(List<Product> products) {
                callback.onError("");
            }
        });
        task.execute(url);
    }

    public static void refreshCart(String url, final DefaultCallbacks callback) {
        // The response-time measurement started here is ended by RefreshCartTask in onPostExecute,
        // and only when the response was non-null.
        Analytics2.Companion.trackStartTime(ScreenName.CART, EventName.REFRESH_CART.getValue() + TimingKey.RESPONSE_TIME.getValue());
        // The wrapper forwards three outcomes: onProductsLoaded for a "success" status, onSuccess
        // with the raw JSON for any other status, and onProductsFailed(null) for no response.
        RefreshCartTask task = new RefreshCartTask(new DefaultCallbacks() {
            @Override
            public void onSuccess(JSONObject json) {
                callback.onSuccess(json);
            }

            @Override
            public void onProductsLoaded(List<Product> products, List<Product> shopifyProducts) {
                callback.onProductsLoaded(products, shopifyProducts);
            }

            @Override
            public void onProductsFailed(List<Product> products) {
                callback.onProductsFailed(products);
            }
        });
        // As with fetchProductLists, the argument is not fetched as a URL: RefreshCartTask parses
        // it as the JSON body of its POST.
        task.execute(url);
    }

    /**
     * Sends the order id through AppUtils.encodeOrderId and marks the request as guest when there
     * is no current user; is_guest is appended as the text "true" or "false".
     */
    public static void syncWebEngageUser(String orderId) {
        boolean isGuestUser = false;
        if(UserSession.getCurrentUser() == null){
            isGuestUser =true;
        }


        String url = AppConstants.BASE_API_URL+"/add_tags_to_order?appid="+AppConstants.APP_ID+ "&order_id="+ (AppUtils.Companion.encodeOrderId(orderId)) + "&device_id=" + AppConfig.deviceId +  "&is_guest="+ isGuestUser;

        JsonRequestTask b = new JsonRequestTask( new DefaultCallbacks(){
            @Override
            public void onSuccess(JSONObject json) {
                try {
                    // Nothing is read from the response unless this AppConfig flag is set and the
                    // server answered with "status":"success".
                    if(AppConfig.webEngageEnabled) {
                        if (json != null && json.has("status") && json.getString("status").equals("success")) {
                            // The user is checked again when the response arrives, so the
                            // attributes are sent only if there is still no signed-in user at that
                            // point.
                            if (UserSession.getCurrentUser() == null) {
                                HashMap<String, Object> userAttrs = new HashMap<>();
                                // Each attribute is added only when the key exists and its text is
                                // non-empty, so a response with none of them still calls
                                // identifyUser with an empty map.
                                if (json.has("customerEmail") && !json.getString("customerEmail").isEmpty()) {

                                    userAttrs.put("email", json.getString("customerEmail"));
                                }
                                if (json.has("customerId") && !json.getString("customerId").isEmpty()) {
                                    // The raw customerId is reduced with UiUtils.extractCustomerId
                                    // before use, as fetchStoreCredits does with the signed-in
                                    // user's id.
                                    String id = UiUtils.extractCustomerId(json.getString("customerId"));
                                    userAttrs.put("unique_user_id", id);
                                }
                                if (json.has("firstName") && !json.getString("firstName").isEmpty()) {
                                    userAttrs.put("firstName", json.getString("firstName"));
                                }
                                if (json.has("phone") && !json.getString("phone").isEmpty()) {
                                    userAttrs.put("phone", json.getString("phone"));
                                }

                                app.analytics.EventTracker.INSTANCE.identifyUser(userAttrs);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }            }
        } );
        b.execute(url);
    }

    /**
     * With no signed-in user, reading id throws a NullPointerException that the outer catch
     * prints, so no request is started.
     */
    public static void fetchStoreCredits() {
        try {
            String id = UserSession.getCurrentUser().id;
            id = UiUtils.extractCustomerId(id);
            fetchJson(AppConstants.BASE_API_URL + "/v1/get_store_credits?appid=" + AppConstants.APP_ID + "&customer_id=" + id, new ApiCallback<JSONObject>() {
                @Override
                public void onError(String error) {
                    // A failed fetch is logged as a REWARDS integration event carrying the error
                    // text, with the other string fields left empty.
                    AppUtils.Companion.logIntegrationEvent(AppSettings.IntegrationType.REWARDS.getValue(), AppConstants.EMPTY_STRING, 0, true, error, AppConstants.EMPTY_STRING, AppConstants.EMPTY_STRING, AppConstants.EMPTY_STRING, AppConstants.EMPTY_STRING, AppConstants.EMPTY_STRING, LogLevel.ERROR, MetricsFlag.ERROR_TRACKER);
                }

                @Override
                @SuppressLint("NewApi")
                public void onSuccess(JSONObject json) {
                    try {
                        // getString also returns numbers as text, so "current_points":120 gives
                        // "120" and Float.parseFloat yields 120.0; a value that does not parse is
                        // printed by the catch and the points stay unchanged.
                        String val = json.getString("current_points");
                        UserSession.getCurrentUser().currentRewardPoints = Float.parseFloat(val);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the other JSON calls this one sends a PUT through ApiClient.executePut. Only a
     * response containing "session_token" counts as success; anything else, including null,
     * becomes onError("Error").
     */
    public static void createSession(String url, JSONObject query, final JSONObject body, final ApiCallback<JSONObject> callback) {
        PostJsonSessionTask task = new PostJsonSessionTask(query, body, new DefaultCallbacks() {
            @Override
            public void onSuccess(JSONObject json) {
                try{
                if (json != null) {
                    if (json.has("session_token")) {
                        callback.onSuccess(json);
                    } else {
                        callback.onError("Error");
                    }
                } else {
                    callback.onError("Error");
                }
                } catch (Exception e) {
                    MyApplicationKt.logException(e,false);

                    e.printStackTrace();
                }
            }
        });
        task.execute(url);
    }

    /**
     * The task picks a developer or release URL from AppConfig. A null response is reported as
     * onError("invalid"), and any non-null JSON goes to onSuccess unchecked.
     */
    public static void fetchStoreData(final ApiCallback<JSONObject> callback) {
        StoreDataTask b = new StoreDataTask(new DefaultCallbacks() {
            @Override
            public void onSuccess(JSONObject json) {
                if (json == null) {
                    callback.onError("invalid");
                } else {
                    callback.onSuccess(json);
                }
            }
        });
        b.execute();
    }

    /**
     * body is the text of a JSON object posted to /zipcode_validator. The caller's onJsonResult
     * receives null when the text does not parse or the request returns nothing; the super call is
     * the empty default.
     */
    public static void validateZipcode(final String body, final DefaultCallbacks callback) {
        ZipcodeValidatorTask b = new ZipcodeValidatorTask(new DefaultCallbacks() {
            @Override
            public void onJsonResult(JSONObject json) {
                super.onJsonResult(json);
                callback.onJsonResult(json);
            }
        });
        b.execute(body);
    }

    public static JSONObject fetchProductsJson(String productIds) {
        // Synchronous: the ids string is appended to the URL as given, so any separators in it
        // must already be in the form the server expects.
        return fetchIdsJson(productIds);
    }

    public static JSONObject fetchCollectionProducts(String collectionId, Integer page, String filter, String sort, String cursor) {
        // buildProductsUrl supplies page, appid, sort and the optional cursor, filter and
        // deviceid; the collection id is appended unencoded.
        String url = buildProductsUrl(page, filter, sort, cursor, null);
        url += "&collectionid=" + collectionId;
        // language_code is added only when multi-language is enabled and the current code is
        // non-empty, the same rule the other product queries use.
        if (AppConfig.multiLanguageEnabled && TranslationUtils.getLanguageCode().length() > 0) {
            url += "&language_code=" + TranslationUtils.getLanguageCode();
        }
        return ApiClient.getJson(url);
    }

    public static JSONObject fetchProductByHandle(String handle, Integer page, String filter, String sort, String cursor, String deepLinkDataJSON) {
        String url = buildProductsUrl(page, filter, sort, cursor, deepLinkDataJSON);
        try {
            // URLEncoder encodes for form data, so a handle such as "summer dress" is sent as
            // "summer+dress".
            url += "&handle=" + URLEncoder.encode(handle, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (AppConfig.multiLanguageEnabled && TranslationUtils.getLanguageCode().length() > 0) {
            url += "&language_code=" + TranslationUtils.getLanguageCode();
        }
        try {
            // The deep-link block runs only for a non-empty JSON string; otherwise the query
            // carries no initial or deeplink_url_params values.
            if (deepLinkDataJSON != null && !deepLinkDataJSON.isEmpty()) {
                byte[] targetBytes = deepLinkDataJSON.getBytes("UTF-8");
                // NO_WRAP keeps the Base64 text on one line; a line break would end up inside the
                // query string. The encoded text is then URL-encoded, so any '+', '/' or '=' it
                // holds reaches the server intact.
                String dataURL = URLEncoder.encode(Base64.encodeToString(targetBytes, Base64.NO_WRAP), "UTF-8");

                // The static IS_INITIAL_FILTER value is sent and then cleared, so after one
                // deep-link request every later one sends initial=false until other code sets the
                // flag again.
                url += ("&initial="+String.valueOf(AppConstants.IS_INITIAL_FILTER)+"&deeplink_url_params="+dataURL);
                AppConstants.IS_INITIAL_FILTER = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ApiClient.getJson(url);

    }

    /**
     * isSuggestionCall is auto-unboxed in the if test, so a null value throws
     * NullPointerException. The search text is form-encoded before the language and suggestion
     * flags are appended.
     */
    public static JSONObject searchProducts(String searchString, Integer page, String filter, String sort, String cursor, Boolean isSuggestionCall) {
        String url = buildProductsUrl(page, filter, sort, cursor, null);
        try {
            url += "&q=" + URLEncoder.encode(searchString, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (AppConfig.multiLanguageEnabled && TranslationUtils.getLanguageCode().length() > 0) {
            url += "&language_code=" + TranslationUtils.getLanguageCode();
        }
        if(isSuggestionCall){
            url += "&suggestion_call=true";
        }

        return ApiClient.getJson(url);
    }

    public static JSONObject searchProductsBasic(String searchString, Integer page, String filter, String sort, String cursor) {
        // Plain searches go through the same URL as suggestions, only without
        // suggestion_call=true.
        return searchProducts(searchString, page, filter, sort, cursor, false);
    }

    public static JSONObject fetchVendorProducts(String vendor, Integer page, String filter, String sort, String cursor) {
        String url = buildProductsUrl(page, filter, sort, cursor, null);
        try {
            // The vendor name is form-encoded, so characters such as '&' or spaces cannot break
            // the query.
            url += "&vendor=" + URLEncoder.encode(vendor, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (AppConfig.multiLanguageEnabled && TranslationUtils.getLanguageCode().length() > 0) {
            url += "&language_code=" + TranslationUtils.getLanguageCode();
        }

        return ApiClient.getJson(url);
    }

    public static JSONObject fetchIdsJson(String productIds) {
        // Returns ApiClient.getJson's result unchanged, so callers must handle whatever it returns
        // on failure.
        String url = buildIdsUrl(productIds);
        return ApiClient.getJson(url);
    }

    /**
     * idKey must be non-null because its length is read. "product_handle" selects handle=, and
     * every other key, including one of one character or less, selects productid=. For example
     * ("product_handle", "red-shirt") requests
     * /v2/product?handle=red-shirt&appid=...&collectionid=....
     */
    public static void fetchProduct(String idKey, String idValue, final ApiCallback<Product> callback) {
        if (AppConfig.enableRetrofitNetworkCall) {
            try {
                String url;
                if (idKey.length() > 1) {
                    if (idKey.equals("product_handle")) {
                        url = AppConstants.BASE_API_URL + "/v2/product?handle=" + idValue + "&appid=" + AppConstants.APP_ID + "&collectionid=" + AppConstants.collectionId;
                    } else {
                        url = AppConstants.BASE_API_URL + "/v2/product?productid=" + idValue + "&appid=" + AppConstants.APP_ID + "&collectionid=" + AppConstants.collectionId;
                    }
                } else {
                    url = AppConstants.BASE_API_URL + "/v2/product?productid=" + idValue + "&appid=" + AppConstants.APP_ID + "&collectionid=" + AppConstants.collectionId;
                }

                if (AppConfig.multiLanguageEnabled && TranslationUtils.getLanguageCode().length() > 0) {
                    url += "&language_code=" + TranslationUtils.getLanguageCode();
                }
                // Customer tags and id from LowCodeHelper are appended on this path only; the
                // AsyncTask path does not send them.
                url += "&customerTags=" + LowCodeHelper.Companion.getCurrentUserTagsString() + "&customerId=" + LowCodeHelper.Companion.getCurrentUserId();

                // Here the deploy_env parameter is sandbox only when the stored
                // "sandbox_mode_enabled" flag is true, while ProductDetailTask appends the
                // environment name whenever the same AppConfig flag is set.
                if (AppConfig.isQualaroScriptsActive) {
                    boolean isSandboxEnabled = LocalStorage.getBoolean("sandbox_mode_enabled");
                    if (isSandboxEnabled) {
                        url += "&deploy_env=sandbox";
                    }
                }
                NetworkCallAdapter.Companion.getApiCall(url, new NetworkCallAdapter.Companion.ResponseCallback() {
                    @Override
                    public void onSuccess(@NonNull ResponseBody response) {
                        try {
                            // Parsing time is measured from the response's arrival to the end of
                            // product parsing; if parsing throws, the end time is not recorded.
                            Analytics2.Companion.trackStartTime(ScreenName.PRODUCT_DETAIL, EventName.PRODUCT_DETAIL.getValue() + TimingKey.PARSING_TIME.getValue());
                            JSONObject json = new JSONObject(response.string());
                            // A failure status is logged with the id key and value, but parsing
                            // still runs; a null product is reported through onError.
                            if (json.optString("status", "").equals("failure")) {
                                // The metrics record which key and value were requested and the
                                // server's message when present, to tie a failed lookup to its
                                // product.
                                JSONObject params = new JSONObject();
                                params.put(idKey, idValue);
                                params.put("screenName", ScreenName.PRODUCT_DETAIL.getValue());
                                if (json.has("message")) {
                                    params.put("errorMessage", json.getString("message"));
                                }
                                Analytics2.Companion.logMetrics("", params, LogLevel.ERROR, MetricsFlag.ERROR_TRACKER);
                            }
                            Product product = SingleProductParser.parseProduct(json);
                            if (product != null) {
                                // A freshly fetched product starts with quantity 1 on both
                                // transport paths.
                                product.setQuantity(1);
                            }
                            Analytics2.Companion.trackEndTime(ScreenName.PRODUCT_DETAIL, EventName.PRODUCT_DETAIL.getValue() + TimingKey.PARSING_TIME.getValue());
                            if (product != null) {
                                callback.onSuccess(product);
                            } else {
                                callback.onError("Could not fetch the product");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            callback.onError("Could not fetch the product");
                        }
                    }

                    @Override
                    public void onError(@NonNull ResponseBody response) {

                        callback.onError("Could not fetch the product");
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // The fallback path runs the same lookup in ProductDetailTask and maps a null product
            // to the same error text.
            ProductDetailTask b = new ProductDetailTask(new DefaultCallbacks() {
                @Override
                public void onProductLoaded(Product product) {
                    if (product != null) {
                        callback.onSuccess(product);
                    } else {
                        callback.onError("Could not fetch the product");
                    }
                }
            });
            // The order matters: ProductDetailTask reads the value from requests[0] and the key
            // from requests[1].
            b.execute(idValue, idKey);
        }

    }

    /**
     * The task's eligible flag defaults to false, so a failed request or parse reaches
     * onSuccess(false), not onError.
     */
    public static void checkReviewEligible(String productId, final ApiCallback<Boolean> callback) {
        ReviewEligibilityTask b = new ReviewEligibilityTask(new BooleanCallback() {
            @Override
            public void onResult(Boolean eligible) {
                callback.onSuccess(eligible);
            }
        });
        b.execute(productId);
    }

    /**
     * Whatever the task parsed, including null, is passed to onSuccess; this method never calls
     * onError.
     */
    public static void fetchProductReviews(String productId, final ApiCallback<Product> callback) {
        try {
            ProductReviewsTask b = new ProductReviewsTask(new DefaultCallbacks() {
                @Override
                public void onProductLoaded(Product product) {
                    callback.onSuccess(product);
                }
            });
            b.execute(productId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Calls the same endpoint as syncWebEngageUser but sends the order id as given, without
     * encodeOrderId, and ignores the response.
     */
    public static void tagOrder(String orderId){
        boolean isGuestUser = false;
        if(UserSession.getCurrentUser() == null){
            isGuestUser =true;
        }


        String url = AppConstants.BASE_API_URL+"/add_tags_to_order?appid="+AppConstants.APP_ID+ "&order_id="+ orderId + "&device_id=" + AppConfig.deviceId +  "&is_guest="+ isGuestUser;

        JsonRequestTask b = new JsonRequestTask( new DefaultCallbacks(){
            @Override
            public void onSuccess(JSONObject json) {
            }
        } );
        b.execute(url);
    }


    /**
     * Produces the same URL that ProductsByIdsTask builds inline, with the ids appended unencoded.
     */
    private static String buildIdsUrl(String productIds) {
        String url = AppConstants.BASE_API_URL + "/v1/fetchProducts/withID?appid=" + AppConstants.APP_ID + "&ids=";
        url += productIds;
        return url;
    }

    /**
     * cursor and filter must be non-null because their lengths are read. page and sort are
     * appended as is, so a null page gives "page=null". For page 2, sort "price", cursor "" and
     * filter "" the result is BASE_API_URL + "/v3/products?page=2&appid=" + APP_ID +
     * "&sort=price".
     */
    public static String buildProductsUrl(Integer page, String filter, String sort, String cursor, String deepLinkDataJSON) {
        String url = AppConstants.BASE_API_URL + "/v3/products";
        url += "?page=" + page;
        url += "&appid=" + AppConstants.APP_ID;
        url += "&sort=" + sort;
        if (cursor.length() > 0) {
            url += "&cursor=" + cursor;
        }
        // A filter of a single character is not sent; only filters of two or more characters are
        // form-encoded and added.
        if (filter.length() > 1) {
            try {
                url += "&filter=" + URLEncoder.encode(filter, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        // When this AppConfig flag is set the device id is sent as deviceid, distinct from the
        // device_id used by the order-tag calls.
        if (AppConfig.findifyEnabled) {
            url += "&deviceid=" + AppConfig.deviceId;
        }

        return url;
    }

    /**
     * The callback type held by most tasks; each task calls exactly one of these methods, chosen
     * by what it parsed, in onPostExecute.
     */
    private interface ResultCallback {
        void onJsonResult(JSONObject json);

        void onSuccess(JSONObject json);

        void onProductsLoaded(List<Product> products, List<Product> shopifyProducts);

        void onProductLoaded(Product product);

        void onProductsFailed(List<Product> products);

        void onNotificationsLoaded(List<AppNotification> notifications);
    }

    /**
     * Gives empty bodies for every event so callers override only the one their task raises.
     * onAreasLoaded and onSlotsLoaded are not part of ResultCallback, which is why
     * DeliveryAreasTask and DeliverySlotsTask hold a DefaultCallbacks.
     */
    public static class DefaultCallbacks implements ResultCallback {

        public void onAreasLoaded(List<DeliveryArea> areas) {
        }

        public void onSlotsLoaded(List<String> slots) {
        }

        @Override
        public void onJsonResult(JSONObject json) {

        }

        @Override
        public void onSuccess(JSONObject json) {

        }

        @Override
        public void onProductsLoaded(List<Product> products, List<Product> shopifyProducts) {

        }

        @Override
        public void onProductLoaded(Product product) {

        }

        @Override
        public void onProductsFailed(List<Product> product) {
        }

        @Override
        public void onNotificationsLoaded(List<AppNotification> notifications) {
        }


    }

    public static class BooleanCallback {
        // Callers are expected to override this.
        public void onResult(Boolean eligible) {
            throw null;
        }
    }

    /**
     * Fetches one product and reports it through onProductLoaded; prod stays null when the request
     * fails, returns null or cannot be parsed.
     */
    public static class ProductDetailTask extends AsyncTask<String, Integer, Void> {
        /**
         * result and prod are written in doInBackground and read in onPostExecute; AsyncTask makes
         * fields set in the background visible to onPostExecute.
         */
        JSONObject result;
        Product prod;

        private ResultCallback wpc;

        public ProductDetailTask(ResultCallback wcs) {
            wpc = wcs;

        }

        @Override
        protected Void doInBackground(String... requests) {
            try {
                String url = "";
                // With no arguments the URL stays empty; with one argument the value is treated as
                // a product id.
                if (requests.length > 0) {
                    if (requests.length > 1) {
                        if (requests[1].equals("product_handle")) {
                            url = AppConstants.BASE_API_URL + "/v2/product?handle=" + requests[0] + "&appid=" + AppConstants.APP_ID + "&collectionid=" + AppConstants.collectionId;
                        } else {
                            url = AppConstants.BASE_API_URL + "/v2/product?productid=" + requests[0] + "&appid=" + AppConstants.APP_ID + "&collectionid=" + AppConstants.collectionId;
                        }
                    } else {
                        url = AppConstants.BASE_API_URL + "/v2/product?productid=" + requests[0] + "&appid=" + AppConstants.APP_ID + "&collectionid=" + AppConstants.collectionId;
                    }
                }

                if (AppConfig.multiLanguageEnabled && TranslationUtils.getLanguageCode().length() > 0) {
                    url += "&language_code=" + TranslationUtils.getLanguageCode();
                }

                // Under this AppConfig flag the environment name is sent, unlike fetchProduct,
                // which reads a stored sandbox setting.
                if (AppConfig.isQualaroScriptsActive) {
                    url += "&deploy_env=" + AppUtils.Companion.getEnvironmentName();
                }

                result = ApiClient.getJson(url);
                Analytics2.Companion.trackStartTime(ScreenName.PRODUCT_DETAIL, EventName.PRODUCT_DETAIL.getValue() + TimingKey.PARSING_TIME.getValue());
                if (result != null) {
                    prod = SingleProductParser.parseProduct(result);
                    if(prod!=null) {
                        prod.setQuantity(1);
                    }
                    Analytics2.Companion.trackEndTime(ScreenName.PRODUCT_DETAIL, EventName.PRODUCT_DETAIL.getValue() + TimingKey.PARSING_TIME.getValue());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            wpc.onProductLoaded(prod);
        }
    }

    /**
     * requests[0] is the ids string. The response's "products" array becomes the first list, while
     * "shopify_products" and "kr_products" are merged into the second.
     */
    public static class ProductsByIdsTask extends AsyncTask<String, Integer, Void> {
        JSONObject result;
        private ResultCallback wpc;

        public ProductsByIdsTask(ResultCallback wcs) {
            wpc = wcs;
        }

        @Override
        protected Void doInBackground(String... requests) {
            String productIds = requests[0];
            String url = AppConstants.BASE_API_URL + "/v1/fetchProducts/withID?appid=" + AppConstants.APP_ID + "&ids=" + productIds;
            result = ApiClient.getJson(url);
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            // A null response goes to onProductsFailed(null). Any non-null response reaches
            // onProductsLoaded, even when parsing fails part way, with the lists filled up to that
            // point.
            if (result != null) {
                List<Product> products = new ArrayList<Product>();
                List<Product> shopifyProducts = new ArrayList<Product>();
                try {
                    products = AppConfigParser.parseProducts(result.getJSONArray("products"),null);
                    if (result.has("shopify_products")) {
                        JSONObject json = new JSONObject();
                        // The parser takes an object with a "products" array, so the
                        // shopify_products array is wrapped under that key before parsing.
                        json.put("products", result.getJSONArray("shopify_products"));
                        shopifyProducts = ShopifyParser.parseShopifyProducts(json);
                    }
                    if (result.has("kr_products")) {
                        for (int i = 0; i < result.getJSONArray("kr_products").length(); i++) {
                            // Each kr entry is wrapped as {"product": entry} for its parser and
                            // has its own try, so one malformed entry is skipped while the rest
                            // are still added.
                            try {
                                JSONObject krd = (JSONObject) result.getJSONArray("kr_products").get(i);
                                JSONObject jsonKrProduct = new JSONObject();
                                jsonKrProduct.put("product", krd);
                                Product krProduct = KrProductParser.parseKrProduct(jsonKrProduct);
                                shopifyProducts.add(krProduct);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                wpc.onProductsLoaded(products, shopifyProducts);
            } else {
                // A null result goes to onProductsFailed, which fetchProductLists forwards and
                // fetchProductListOrError reports through onError.
                wpc.onProductsFailed(null);
            }
        }
    }

    /**
     * requests[0] is cart JSON text posted to /checkout/availability; text that does not parse
     * leaves result null, which is reported as onProductsFailed(null).
     */
    public static class RefreshCartTask extends AsyncTask<String, Integer, Void> {
        JSONObject result;
        private ResultCallback wpc;

        public RefreshCartTask(ResultCallback wcs) {
            wpc = wcs;
        }

        @Override
        protected Void doInBackground(String... requests) {
            String productData = requests[0];
            String url;

            if(AppConfig.minMaxifyEnabled) {
                url = AppConstants.BASE_API_URL + "/checkout/availability?appid=" + AppConstants.APP_ID + "&minmaxify=true";
            }else {
                url = AppConstants.BASE_API_URL + "/checkout/availability?appid=" + AppConstants.APP_ID;
            }
            if (AppConfig.isQualaroScriptsActive) {
                url += "&deploy_env=" + AppUtils.Companion.getEnvironmentName();
            }

            try {
                result = ApiClient.postJson(url, new JSONObject(productData));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;

        }

        @Override
        protected void onPostExecute(Void unused) {
            if (result != null) {
                Analytics2.Companion.trackEndTime(ScreenName.CART, EventName.REFRESH_CART.getValue() + TimingKey.RESPONSE_TIME.getValue());

                // Only a "success" status is parsed into cart products; any other status sends the
                // whole response to onSuccess so the caller can read the server's reason.
                if (result.optString("status", AppConstants.EMPTY_STRING).equals("success")) {
                    List<Product> products = new ArrayList<>();
                    List<Product> shopifyProducts = new ArrayList<>();
                    try {
                        Analytics2.Companion.trackStartTime(ScreenName.CART, EventName.REFRESH_CART.getValue() + TimingKey.PARSING_TIME.getValue());

                        // These writes go to static AppConfig fields that stay set after this
                        // request; each key is applied only when the response contains it.
                        if (result.has("checkout_disabled")) {
                            AppConfig.checkoutDisabled = result.getBoolean("checkout_disabled");
                        }
                        if (result.has("translationKey")) {
                            AppConfig.checkoutDisabledTranslationKey = result.optString("translationKey", "");
                        }
                        UiUtils.parseCartWebViews(result);
                        // parseCartProducts reads the "data" array. If it throws, products remains
                        // an empty list and onProductsLoaded still runs with it.
                        products = AppConfigParser.parseCartProducts(result.getJSONArray("data"));
                        // The messages are read under the same AppConfig flag that chose the URL.
                        // Only keys present in custom_messages overwrite their AppConfig field, so
                        // absent keys keep values from earlier responses.
                        if (AppConfig.minMaxifyEnabled) {
                            if (result.has("custom_messages")) {

                                if (result.getJSONObject("custom_messages").has("PROD_MAX_MSG")) {
                                    AppConfig.minMaxifyCombineProductMaximumAlertMsg = result.getJSONObject("custom_messages").getString("PROD_MAX_MSG");
                                }

                                if (result.getJSONObject("custom_messages").has("PROD_MIN_MSG")) {
                                    AppConfig.minMaxifyCombineProductMinimumAlertMsg = result.getJSONObject("custom_messages").getString("PROD_MIN_MSG");
                                }

                                if (result.getJSONObject("custom_messages").has("PROD_MULT_MSG")) {
                                    AppConfig.minMaxifyCombineProductMultipleAlertMsg = result.getJSONObject("custom_messages").getString("PROD_MULT_MSG");
                                }
                                if (result.getJSONObject("custom_messages").has("CART_AUTO_UPDATE")) {
                                    AppConfig.minMaxifyCartAutoUpdatelertMsg = result.getJSONObject("custom_messages").getString("CART_AUTO_UPDATE");
                                }
                                if (result.getJSONObject("custom_messages").has("NOT_VALID_MSG")) {
                                    AppConfig.orderNotValidMsg = result.getJSONObject("custom_messages").getString("NOT_VALID_MSG");
                                }

                                if (result.getJSONObject("custom_messages").has("INTRO_MSG")) {
                                    AppConfig.minMaxifyAlertTitleMsg = result.getJSONObject("custom_messages").getString("INTRO_MSG");
                                }
                                if (result.getJSONObject("custom_messages").has("MAX_SUBTOTAL_MSG")) {
                                    AppConfig.minMaxifyMaximumSubTotalAlertMsg = result.getJSONObject("custom_messages").getString("MAX_SUBTOTAL_MSG");
                                }
                                if (result.getJSONObject("custom_messages").has("MIN_SUBTOTAL_MSG")) {
                                    AppConfig.minMaxifyMinimumSubTotalAlertMsg = result.getJSONObject("custom_messages").getString("MIN_SUBTOTAL_MSG");
                                }
                                if (result.getJSONObject("custom_messages").has("MAX_WEIGHT_MSG")) {
                                    AppConfig.minMaxifyMaximumWeightAlertMsg = result.getJSONObject("custom_messages").getString("MAX_WEIGHT_MSG");
                                }
                                if (result.getJSONObject("custom_messages").has("MIN_WEIGHT_MSG")) {
                                    AppConfig.minMaxifyMinimumWeightAlertMsg = result.getJSONObject("custom_messages").getString("MIN_WEIGHT_MSG");
                                }
                                if (result.getJSONObject("custom_messages").has("TOTAL_ITEMS_MAX_MSG")) {
                                    AppConfig.minMaxifyMaximumTotalItemsAlertMsg = result.getJSONObject("custom_messages").getString("TOTAL_ITEMS_MAX_MSG");
                                }
                                if (result.getJSONObject("custom_messages").has("TOTAL_ITEMS_MIN_MSG")) {
                                    AppConfig.minMaxifyMinimumTotalItemsAlertMsg = result.getJSONObject("custom_messages").getString("TOTAL_ITEMS_MIN_MSG");
                                }
                                if (result.getJSONObject("custom_messages").has("TOTAL_ITEMS_MULT_MSG")) {
                                    AppConfig.minMaxifyMultipleTotalItemsAlertMsg = result.getJSONObject("custom_messages").getString("TOTAL_ITEMS_MULT_MSG");
                                }
                            }

                            if (result.has("general")) {
                                AppConfig.minMaxifyGeneralLimits = result.getJSONObject("general");
                            }
                        }
                        // The parsing-time measurement ends only when parsing finishes without an
                        // exception.
                        Analytics2.Companion.trackEndTime(ScreenName.CART, EventName.REFRESH_CART.getValue() + TimingKey.PARSING_TIME.getValue());

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The second list is always empty here; cart products arrive only in the
                    // first.
                    wpc.onProductsLoaded(products, shopifyProducts);
                } else {
                    wpc.onSuccess(result);
                }
            } else {
                wpc.onProductsFailed(null);
            }
        }
    }

    /**
     * Delivery areas are loaded with a direct HttpURLConnection request rather than ApiClient and
     * reported through onAreasLoaded.
     */
    public static class DeliveryAreasTask extends AsyncTask<String, Integer, Void> {
        List<DeliveryArea> areas = new ArrayList<DeliveryArea>();
        private DefaultCallbacks wpc;

        public DeliveryAreasTask(DefaultCallbacks wcs) {
            wpc = wcs;
        }

        /**
         * Keeps only entries whose "enabled" is true. The loop stops at the first malformed entry,
         * keeping earlier matches: for [{A, enabled true}, {B, enabled false}, {C without
         * zipcode}] the result is [A].
         */
        public static List<DeliveryArea> parseAreas(JSONObject result) {
            List<DeliveryArea> areas = new ArrayList<>();
            try {
                if (result.has("areas")) {
                    JSONArray areasJson = result.getJSONArray("areas");
                    for (int i = 0; i < areasJson.length(); i++) {
                        DeliveryArea area = new DeliveryArea();
                        JSONObject areaJson = areasJson.getJSONObject(i);
                        area.name = areaJson.getString("name");
                        area.zipcode = areaJson.getString("zipcode");
                        boolean enabled = areaJson.getBoolean("enabled");
                        if (enabled) {
                            areas.add(area);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return areas;
        }

        /**
         * Returns the parsed JSON for a 200 or 201 response and null for other statuses,
         * unreadable bodies and I/O errors, which are logged. A non-null response can also set
         * CartActivity.ZE_KEY from config.checkout_attribute_key.
         */
        public static JSONObject fetchAreasJson() {
            URL url = null;
            HttpURLConnection urlConnection = null;
            JSONObject result = null;
            try {
                String urlString = AppConstants.BASE_API_URL + "/deliveryareas?v=2&appid=" + AppConstants.APP_ID + "&country=" + CartActivity.countryCode;
                // The string is converted by UiUtils.toApiUrl before both the URL object and the
                // Authorization header are built, so the header is computed from the same string
                // that is requested.
                urlString = UiUtils.toApiUrl(urlString);
                url = new URL(urlString);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                urlConnection.setConnectTimeout(30000);
                urlConnection.setReadTimeout(2000000);

                // The headers are gathered in a JSONObject and copied onto the connection. If
                // copying fails part way, the error is logged and the request goes out with the
                // headers set so far.
                JSONObject headers = new JSONObject();
                headers.put("Authorization", UiUtils.buildBearerAuthHeader(urlString, "GET"));
                headers.put("X-OS-PLATFORM", "ANDROID");
                headers.put("X-APP-VERSION", AppUtils.getDeviceInfo().getAppVersion());
                headers.put("X-BUILD-VERSION", AppUtils.getDeviceInfo().getBuildVersion());
                headers.put("X-OS-VERSION", AppUtils.getDeviceInfo().getOsVersion());
                headers.put("X-DEVICE-HASH", AppUtils.getDeviceInfo().getDeviceHash());
                headers.put("X-PREVIEW-APP", AppUtils.getDeviceInfo().getPreviewApp());
                headers.put("X-SHOPIFY-CUSTOMER-ID", AppUtils.getDeviceInfo().getShopifyCustomerId());
                headers.put("X-APP-SESSION-ID", AppUtils.getDeviceInfo().getSessionId());
                headers.put("X-APP-ID", AppUtils.getDeviceInfo().getAppId());
                {
                    try {
                        for (int i = 0; i < headers.names().length(); i++) {
                            String headerKey = headers.names().get(i).toString();
                            String headerValue = headers.getString(headerKey);
                            urlConnection.setRequestProperty(headerKey, headerValue);
                        }
                    } catch (Exception e) {
                        MyApplicationKt.logException(e,true);
                        e.printStackTrace();
                    }
                }

                urlConnection.connect();
                int status = urlConnection.getResponseCode();
                // Only 200 and 201 bodies are read; any other status leaves result null.
                if (status == 200 || status == 201) {
                    BufferedReader br = null;
                    br = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                    String line;
                    StringBuffer sb = new StringBuffer();
                    // readLine drops line breaks, which does not change the meaning of JSON text.
                    while ((line = br.readLine()) != null) {
                        sb.append(line);
                    }
                    br.close();
                    try {
                        result = new JSONObject(sb.toString());
                    } catch (JSONException e) {
                        MyApplicationKt.logException(e,false);
                        // A body that is not valid JSON returns null, so the config key below is
                        // not read.
                        return result;
                    }
                    try {
                        if(result.has("config")){

                            JSONObject config = result.getJSONObject("config");
                            // CartActivity.ZE_KEY is changed only when config holds
                            // checkout_attribute_key; otherwise its earlier value stays.
                            if(config.has("checkout_attribute_key")) {
                                String attributeKey = config.optString("checkout_attribute_key");
                                CartActivity.ZE_KEY = attributeKey;
                            }
                        }
                    }catch (JSONException e){
                        MyApplicationKt.logException(e,false);
                    }
                }
            } catch (MalformedURLException e) {
                MyApplicationKt.logException(e,false);

                e.printStackTrace();
            } catch (ProtocolException e) {
                MyApplicationKt.logException(e,false);

                e.printStackTrace();
            } catch (IOException e) {
                MyApplicationKt.logException(e,false);

                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected Void doInBackground(String... requests) {
            // With a null response the pre-initialized empty list is kept, so onAreasLoaded
            // receives a list either way.
            JSONObject result = fetchAreasJson();
            if (result != null) {
                try {
                    areas = parseAreas(result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            wpc.onAreasLoaded(areas);
        }
    }

    /**
     * Loads the time-slot strings for one day and hands them to onSlotsLoaded; the area is
     * optional.
     */
    public static class DeliverySlotsTask extends AsyncTask<String, Integer, Void> {
        List<String> slots = new ArrayList<String>();
        private DefaultCallbacks wpc;
        private DeliveryArea area;

        public DeliverySlotsTask(DefaultCallbacks wcs, DeliveryArea area) {
            wpc = wcs;
            this.area = area;
        }

        /**
         * Each element is converted with toString, so plain strings pass through and objects
         * arrive as their JSON text; a missing "slots" array gives an empty list.
         */
        private List<String> parseSlots(JSONObject result) {
            List<String> slots = new ArrayList<String>();
            try {
                JSONArray slotsJson = result.getJSONArray("slots");
                for (int i = 0; i < slotsJson.length(); i++) {
                    String slotString = slotsJson.get(i).toString();
                    slots.add(slotString);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return slots;
        }

        private JSONObject fetchSlotsJson(String dateString) {
            // The device's default zone id, for example "Europe/Berlin", is sent so the server can
            // read the day in the user's zone.
            String tz = TimeZone.getDefault().getID();
            String url = AppConstants.BASE_API_URL + "/deliveryslots?v=v1&appid=" + AppConstants.APP_ID + "&day=" + dateString + "&tz=" + tz;
            if (area != null) {
                // The zipcode and area name are appended without encoding.
                url += "&zipcode=" + area.zipcode + "&region=" + area.name;
            }
            return ApiClient.getJson(url);
        }

        @Override
        protected Void doInBackground(String... request) {
            // Without a date no request is made and the empty list is reported.
            if (request.length > 0) {
                JSONObject response = fetchSlotsJson(request[0]);
                if (response != null) {
                    slots = parseSlots(response);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            wpc.onSlotsLoaded(slots);
        }

    }

    public static class ZipcodeValidatorTask extends AsyncTask<String, Integer, Void> {
        JSONObject result;
        private ResultCallback wpc;

        public ZipcodeValidatorTask(ResultCallback wcs) {
            wpc = wcs;
        }

        @Override
        protected Void doInBackground(String... requests) {
            String productData = requests[0];
            String url = AppConstants.BASE_API_URL + "/zipcode_validator";
            try {
                result = ApiClient.postJson(url, new JSONObject(productData));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            // Both branches forward result, so a failed post or a body that does not parse reaches
            // the caller as null.
            if (result != null) {
                wpc.onJsonResult(result);
            } else {
                wpc.onJsonResult(null);
            }
        }
    }

    public static class ReviewEligibilityTask extends AsyncTask<String, Integer, Void> {
        boolean eligible;
        private BooleanCallback bc;

        public ReviewEligibilityTask(BooleanCallback bcs) {
            bc = bcs;
        }

        @Override
        protected Void doInBackground(String... requests) {
            try {
                String productId = requests[0];
                String customerId = "";
                // A guest request sends an empty customerid value.
                if (UserSession.getCurrentUser() != null) {
                    customerId = UserSession.getCurrentUser().id;
                }
                String urlString = AppConstants.BASE_API_URL + "/v1/write_review_eligible?appid=" + AppConstants.APP_ID + "&productid=" + productId + "&customerid=" + customerId;
                JSONObject result = ApiClient.getJson(urlString);
                // Any exception before this assignment completes leaves eligible at its default
                // false.
                eligible = AppConfigParser.parseEligibility(result);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            bc.onResult(eligible);
        }
    }

    public static class ProductReviewsTask extends AsyncTask<String, Integer, Void> {
        private ResultCallback wpc;
        Product prod;

        public ProductReviewsTask(ResultCallback wcs) {
            wpc = wcs;
        }

        @Override
        protected Void doInBackground(String... requests) {
            // requests[0] is the product id; the review JSON is converted by
            // AppConfigParser.parseProduct into the Product passed to onProductLoaded.
            String urlString = AppConstants.BASE_API_URL + "/v1/reviews?appid=" + AppConstants.APP_ID + "&productid=" + requests[0];
            JSONObject result = ApiClient.getJson(urlString);
            prod = AppConfigParser.parseProduct(result);
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            wpc.onProductLoaded(prod);
        }
    }

    /**
     * Passes the raw orders response, null included, to onSuccess; fetchOrders does the parsing
     * and null handling.
     */
    private static class OrdersTask extends AsyncTask<String, Integer, Void> {
        JSONObject result;
        ResultCallback callback;

        public OrdersTask(ResultCallback rc) {
            callback = rc;
        }

        @Override
        protected Void doInBackground(String... requests) {
            String customerId = requests[0];
            String url = AppConstants.BASE_API_URL + "/v3/get_orders?appid=" + AppConstants.APP_ID + "&customer_id=" + customerId;
            result = ApiClient.getJson(url);
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            callback.onSuccess(result);
        }
    }

    /**
     * The constructor is private, so this task is created only within StoreApi. It POSTs query and
     * body and passes the raw result, null included, to onSuccess.
     */
    public static class JsonFormTask extends AsyncTask<String, Integer, Void> {
        JSONObject result;
        ResultCallback callback;
        JSONObject body;
        JSONObject query;

        private JsonFormTask(JSONObject query, JSONObject body, ResultCallback rc) {
            callback = rc;
            this.query = query;
            this.body = body;
        }

        @Override
        protected Void doInBackground(String... requests) {
            String url = requests[0];
            result = ApiClient.executePost(url, query, body);
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            callback.onSuccess(result);
        }
    }

    public static class JsonRequestTask extends AsyncTask<String, Integer, Void> {
        JSONObject result;
        JSONObject body;

        ResultCallback callback;

        /**
         * The body chooses the request type in doInBackground: with a body the task uses
         * executeGet, without one getJson.
         */
        public JsonRequestTask(JSONObject body, ResultCallback rc) {
            callback = rc;
            this.body = body;
        }

        public JsonRequestTask(ResultCallback rc) {
            callback = rc;
        }

        @Override
        protected Void doInBackground(String... requests) {
            String url = requests[0];
            if(body == null) {
                result = ApiClient.getJson(url);
            } else {
                result = ApiClient.executeGet(url, body);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            callback.onSuccess(result);
        }
    }

    /**
     * POSTs query and body and hands the raw result to onSuccess; postForMessage extracts the
     * message.
     */
    public static class PostJsonMessageTask extends AsyncTask<String, Integer, Void> {
        JSONObject result;
        JSONObject body;
        JSONObject query;

        ResultCallback callback;

        public PostJsonMessageTask(JSONObject body, JSONObject query, ResultCallback rc) {
            callback = rc;
            this.body = body;
            this.query = query;
        }

        @Override
        protected Void doInBackground(String... requests) {
            String url = requests[0];
            result = ApiClient.executePost(url, query, body);
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            callback.onSuccess(result);
        }
    }

    /**
     * Sends the same POST as PostJsonMessageTask and hands the raw result to onSuccess.
     */
    public static class PostJsonBodyTask extends AsyncTask<String, Integer, Void> {
        JSONObject result;
        JSONObject body;
        JSONObject query;

        ResultCallback callback;

        public PostJsonBodyTask(JSONObject body, JSONObject query, ResultCallback rc) {
            callback = rc;
            this.body = body;
            this.query = query;
        }

        @Override
        protected Void doInBackground(String... requests) {
            String url = requests[0];
            result = ApiClient.executePost(url, query, body);
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            callback.onSuccess(result);
        }
    }

    /**
     * Used by registerDevice; POSTs query and body and passes the raw result on for the device_id
     * check.
     */
    public static class PostJsonDataTask extends AsyncTask<String, Integer, Void> {
        JSONObject result;
        JSONObject body;
        JSONObject query;

        ResultCallback callback;

        public PostJsonDataTask(JSONObject query, JSONObject body, ResultCallback rc) {
            callback = rc;
            this.body = body;
            this.query = query;
        }

        @Override
        protected Void doInBackground(String... requests) {
            String url = requests[0];
            result = ApiClient.executePost(url, query, body);
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            callback.onSuccess(result);
        }
    }

    /**
     * The only task that sends a PUT; createSession checks the result for session_token.
     */
    public static class PostJsonSessionTask extends AsyncTask<String, Integer, Void> {
        JSONObject result;
        JSONObject body;
        JSONObject query;

        ResultCallback callback;

        public PostJsonSessionTask(JSONObject query, JSONObject body, ResultCallback rc) {
            callback = rc;
            this.body = body;
            this.query = query;
        }

        @Override
        protected Void doInBackground(String... requests) {
            String url = requests[0];
            result = ApiClient.executePut(url, query, body);
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            callback.onSuccess(result);
        }
    }

    /**
     * Fetches the store configuration JSON and passes it, null included, to onSuccess;
     * fetchStoreData maps null to an error.
     */
    public static class StoreDataTask extends AsyncTask<String, Integer, Void> {

        JSONObject result;

        private DefaultCallbacks wpc;

        public StoreDataTask(DefaultCallbacks wcs) {
            wpc = wcs;
        }

        @Override
        protected Void doInBackground(String... requests) {
            // A null version is replaced with an empty string so the release URL carries
            // "version=" instead of "version=null"; the replacement is written to the shared
            // static field.
            if (AppConstants.QUALARO_VERSION == null) {
                AppConstants.QUALARO_VERSION = "";
            }
            String url;
            // In developer mode dev=true is sent and the version parameter is omitted.
            if (AppConfig.developerModeEnabled) {
                url = AppConstants.BASE_API_URL + "/v2/storedata?appid=" + AppConstants.APP_ID + "&language_code=" + TranslationUtils.getStoreLanguageCode() + "&dev=true" + "&deploy_env=" + AppUtils.Companion.getEnvironmentName();

            } else {
                url = AppConstants.BASE_API_URL + "/v2/storedata?appid=" + AppConstants.APP_ID + "&version=" + AppConstants.QUALARO_VERSION + "&language_code=" + TranslationUtils.getStoreLanguageCode() + "&deploy_env=" + AppUtils.Companion.getEnvironmentName();
            }
            result = ApiClient.getJson(url);
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            wpc.onSuccess(result);
        }
    }

    /**
     * Works like RefreshCartTask but with an extra availability parameter and no status check: any
     * non-null response is parsed with parseCheckoutProducts and reported through
     * onProductsLoaded.
     */
    public static class CheckoutAvailabilityTask extends AsyncTask<String, Integer, Void> {
        JSONObject result;
        private ResultCallback wpc;

        public CheckoutAvailabilityTask(ResultCallback wcs) {
            wpc = wcs;
        }

        @Override
        protected Void doInBackground(String... requests) {
            String productData = requests[0];
            String url;
            if(AppConfig.minMaxifyEnabled) {
                 url = AppConstants.BASE_API_URL + "/checkout/availability?appid=" + AppConstants.APP_ID + "&availabilty=zapiet" + "&minmaxify=true";
            }else{
                url = AppConstants.BASE_API_URL + "/checkout/availability?appid=" + AppConstants.APP_ID + "&availabilty=zapiet";
            }
            if (AppConfig.isQualaroScriptsActive) {
                url += "&deploy_env=" + AppUtils.Companion.getEnvironmentName();
            }
            try {
                result = ApiClient.postJson(url, new JSONObject(productData));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            if (result != null) {
                List<Product> products = new ArrayList<Product>();
                List<Product> shopifyProducts = new ArrayList<Product>();
                try {
                    // Only checkout_disabled is applied here; translationKey is read by
                    // RefreshCartTask alone.
                    if (result.has("checkout_disabled")) {
                        AppConfig.checkoutDisabled = result.getBoolean("checkout_disabled");
                    }
                    UiUtils.parseCartWebViews(result);
                    products = AppConfigParser.parseCheckoutProducts(result.getJSONArray("data"));
                    // The same per-key message update as in RefreshCartTask: absent keys keep
                    // their earlier AppConfig values.
                    if(AppConfig.minMaxifyEnabled) {
                        if (result.has("custom_messages")) {
                            if (result.getJSONObject("custom_messages").has("PROD_MAX_MSG")) {
                                AppConfig.minMaxifyCombineProductMaximumAlertMsg = result.getJSONObject("custom_messages").getString("PROD_MAX_MSG");
                            }

                            if (result.getJSONObject("custom_messages").has("PROD_MIN_MSG")) {
                                AppConfig.minMaxifyCombineProductMinimumAlertMsg = result.getJSONObject("custom_messages").getString("PROD_MIN_MSG");
                            }

                            if (result.getJSONObject("custom_messages").has("PROD_MULT_MSG")) {
                                AppConfig.minMaxifyCombineProductMultipleAlertMsg = result.getJSONObject("custom_messages").getString("PROD_MULT_MSG");
                            }
                            if (result.getJSONObject("custom_messages").has("CART_AUTO_UPDATE")) {
                                AppConfig.minMaxifyCartAutoUpdatelertMsg = result.getJSONObject("custom_messages").getString("CART_AUTO_UPDATE");
                            }
                            if (result.getJSONObject("custom_messages").has("NOT_VALID_MSG")) {
                                AppConfig.orderNotValidMsg = result.getJSONObject("custom_messages").getString("NOT_VALID_MSG");
                            }

                            if (result.getJSONObject("custom_messages").has("INTRO_MSG")) {
                                AppConfig.minMaxifyAlertTitleMsg = result.getJSONObject("custom_messages").getString("INTRO_MSG");
                            }
                            if (result.getJSONObject("custom_messages").has("MAX_SUBTOTAL_MSG")) {
                                AppConfig.minMaxifyMaximumSubTotalAlertMsg = result.getJSONObject("custom_messages").getString("MAX_SUBTOTAL_MSG");
                            }
                            if (result.getJSONObject("custom_messages").has("MIN_SUBTOTAL_MSG")) {
                                AppConfig.minMaxifyMinimumSubTotalAlertMsg = result.getJSONObject("custom_messages").getString("MIN_SUBTOTAL_MSG");
                            }
                            if (result.getJSONObject("custom_messages").has("MAX_WEIGHT_MSG")) {
                                AppConfig.minMaxifyMaximumWeightAlertMsg = result.getJSONObject("custom_messages").getString("MAX_WEIGHT_MSG");
                            }
                            if (result.getJSONObject("custom_messages").has("MIN_WEIGHT_MSG")) {
                                AppConfig.minMaxifyMinimumWeightAlertMsg = result.getJSONObject("custom_messages").getString("MIN_WEIGHT_MSG");
                            }
                            if (result.getJSONObject("custom_messages").has("TOTAL_ITEMS_MAX_MSG")) {
                                AppConfig.minMaxifyMaximumTotalItemsAlertMsg = result.getJSONObject("custom_messages").getString("TOTAL_ITEMS_MAX_MSG");
                            }
                            if (result.getJSONObject("custom_messages").has("TOTAL_ITEMS_MIN_MSG")) {
                                AppConfig.minMaxifyMinimumTotalItemsAlertMsg = result.getJSONObject("custom_messages").getString("TOTAL_ITEMS_MIN_MSG");
                            }
                            if (result.getJSONObject("custom_messages").has("TOTAL_ITEMS_MULT_MSG")) {
                                AppConfig.minMaxifyMultipleTotalItemsAlertMsg = result.getJSONObject("custom_messages").getString("TOTAL_ITEMS_MULT_MSG");
                            }
                        }

                        if (result.has("general")) {
                            AppConfig.minMaxifyGeneralLimits = result.getJSONObject("general");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                wpc.onProductsLoaded(products, shopifyProducts);
            } else {
                // A null result is reported as onProductsFailed(null), which
                // fetchCheckoutAvailability forwards to its caller.
                wpc.onProductsFailed(null);
            }

        }
    }


    /**
     * Holds the caller's product so its id can build the URL and the product can be handed to the
     * parser with the response.
     */
    public static class ShopifyProductTask extends AsyncTask<String, Integer, Void> {
        JSONObject result;
        private ProductCallback wpc;

        Product product;

        public ShopifyProductTask(ProductCallback wcs,Product product) {
            wpc = wcs;
            this.product = product;
        }

        @Override
        protected Void doInBackground(String... requests) {
            try{
            result = ApiClient.getJson(AppConstants.BASE_API_URL + "/shopifyProduct?appid=" + AppConstants.APP_ID + "&productid=" + product.getProductID());
            }catch (Exception e){
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            // An empty Product is the default, so a failed request reports an empty product
            // instead of null.
            Product prod = new Product();
            if(result!=null){
                prod = ShopifyParser.parseShopifyProduct(result,product);
            }

            wpc.onProduct(prod);
        }
    }

    /**
     * Loads notifications for an install time; the timestamp is appended to the query as given.
     */
    public static class NotificationsTask extends AsyncTask<String, Integer, Void> {

        JSONObject result;
        ResultCallback callback;
        String timestamp;

        public NotificationsTask(String installTimestamp, ResultCallback rc) {
            callback = rc;
            timestamp = installTimestamp;
        }

        @Override
        protected Void doInBackground(String... requests) {
            result = ApiClient.getJson(AppConstants.BASE_API_URL + "/getNotifications?appid=" + AppConstants.APP_ID + "&appInstallTimeStamp=" + timestamp);
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            if (result != null) {
                // A non-null response is parsed by AppConfigParser.parseNotifications, and
                // fetchNotifications sends any non-null list to onSuccess, even an empty one.
                List<AppNotification> notifications = AppConfigParser.parseNotifications(result);
                callback.onNotificationsLoaded(notifications);
            } else {
                // When result is null, null is passed on so the caller can report an error.
                callback.onNotificationsLoaded(null);
            }
        }

    }
}
