/*
 * Talks to the wishlist endpoints for the signed-in user. addProduct and removeProduct share
 * sendWishlistRequest, which puts the action in the path, sends the hex SHA-256 digest of the full
 * URL as the Authorization body field, and maps the response status to the callback. fetchWishlist
 * reads the product entries and the share URL into light Product objects. Failures are logged as
 * integration events of the GROWAVE type. When no user is signed in, nothing is sent and no
 * callback ever fires.
 */
package app.engagement;

import android.net.Uri;

import app.api.ApiCallback;
import app.api.StoreApi;

import app.zenravan.UiUtils;

import app.home.AppSettings;
import app.home.AppUtils;

import com.qualaro.model.AppConstants;
import com.qualaro.model.Product;
import com.qualaro.model.UserSession;

import app.analytics2.MetricsFlag;

import tracking.LogLevel;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Wishlist {

    /**
     * onLoaded may receive an empty list and an empty share URL. onFailed carries no detail,
     * because the reason goes to the integration log.
     */
    public interface WishlistListener {
        void onLoaded(ArrayList<Product> products, String share_url);

        void onFailed();
    }


    /**
     * Result of an add or remove. Some outcomes call neither method, as noted below.
     */
    public interface WishlistCallback {
        void success();

        void failure();
    }

    /**
     * The action is the path segment after /v4/wishlist/ and chooses the operation.
     */
    private static void sendWishlistRequest(
            String productId, String variantId, String action,
            WishlistCallback callback
    ) {
        // Returns silently without calling the callback, so a caller waiting on success or failure
        // never hears back.
        if (null == UserSession.getCurrentUser()) return;

        // A null variantId drops the variant_id parameter. For example, action
        // addproducttowishlist, product 7 and variant 9 give
        // .../v4/wishlist/addproducttowishlist?email=...&product_id=7&variant_id=9&appid=....
        String url = variantId != null
                ? AppConstants.BASE_API_URL + "/v4/wishlist/" + action + "?email=" + Uri.encode(UserSession.getCurrentUser().email) + "&product_id=" + productId + "&variant_id=" + variantId + "&appid=" + AppConstants.APP_ID
                : AppConstants.BASE_API_URL + "/v4/wishlist/" + action + "?email=" + Uri.encode(UserSession.getCurrentUser().email) + "&product_id=" + productId  + "&appid=" + AppConstants.APP_ID;

        JSONObject jsonObject = new JSONObject();

        try {
            // The digest covers the complete URL including the query, so it must be computed after
            // the URL is final.
            jsonObject.put("Authorization", UiUtils.bytesToHex(UiUtils.sha256(url)));
            StoreApi.fetchJsonWithBody(url, jsonObject, new ApiCallback<JSONObject>() {
                @Override
                public void onError(String errorMsg) {
                    // Failure is reported to the caller before the error message and URL are
                    // logged.
                    callback.failure();
                    AppUtils.instance.logIntegrationEvent(
                            AppSettings.IntegrationType.GROWAVE.getValue(),
                            url,
                            0, true,
                            errorMsg, AppConstants.EMPTY_STRING, AppConstants.EMPTY_STRING,
                            AppConstants.EMPTY_STRING,
                            AppConstants.EMPTY_STRING, AppConstants.EMPTY_STRING, LogLevel.ERROR, MetricsFlag.ERROR_TRACKER
                    );
                }
                @Override
                public void onSuccess(JSONObject data) {
                    try {
                        // A response without a status field calls neither success nor failure.
                        if (data.has("status")) {
                            // The status comparison ignores case. Any other status counts as a
                            // failure, and the server's message is logged.
                            if (data.optString("status").equalsIgnoreCase("success")) {
                                callback.success();
                            } else {
                                callback.failure();
                                AppUtils.instance.logIntegrationEvent(
                                        AppSettings.IntegrationType.GROWAVE.getValue(),
                                        url,
                                        0, true,
                                        data.optString("message",AppConstants.EMPTY_STRING), AppConstants.EMPTY_STRING, AppConstants.EMPTY_STRING,
                                        AppConstants.EMPTY_STRING,
                                        AppConstants.EMPTY_STRING, AppConstants.EMPTY_STRING, LogLevel.ERROR, MetricsFlag.ERROR_TRACKER
                                );
                            }
                        }
                    } catch (Exception e) {
                        // This also runs if callback.success itself throws, so one request can
                        // report both success and failure.
                        callback.failure();
                        e.printStackTrace();
                    }
                }
            });
        } catch (NoSuchAlgorithmException | JSONException e) {
            e.printStackTrace();
        }
    }

    public static void fetchWishlist(
            final WishlistListener wishlistListener
    ) {
        // Returns silently without calling either listener method when no user is signed in.
        if (null == UserSession.getCurrentUser()) return;
        String url = AppConstants.BASE_API_URL + "/v4/wishlist/getwishlist?email=" + Uri.encode(UserSession.getCurrentUser().email) + "&appid=" + AppConstants.APP_ID;
        JSONObject jsonObject = new JSONObject();
        try {
            // As with the add and remove requests, the digest is taken over the final URL string.
            jsonObject.put("Authorization", UiUtils.bytesToHex(UiUtils.sha256(url)));

            StoreApi.fetchJsonWithBody(url, jsonObject, new ApiCallback<JSONObject>() {
                @Override
                public void onError(String errorMsg) {
                    wishlistListener.onFailed();
                    AppUtils.instance.logIntegrationEvent(
                            AppSettings.IntegrationType.GROWAVE.getValue(),
                            url,
                            0, true,
                            errorMsg, AppConstants.EMPTY_STRING, AppConstants.EMPTY_STRING,
                            AppConstants.EMPTY_STRING,
                            AppConstants.EMPTY_STRING, AppConstants.EMPTY_STRING, LogLevel.ERROR, MetricsFlag.ERROR_TRACKER
                    );
                }

                @Override
                public void onSuccess(JSONObject responseObject) {
                    try {
                        // A response without a status field is logged, but neither listener method
                        // is called.
                        if (responseObject.has("status")) {
                            String shareUrl = "";
                            ArrayList<Product> products = new ArrayList<>();

                            if (responseObject.optString("status").equalsIgnoreCase("success")) {
                                if (responseObject.has("data")) {
                                    // Each entry becomes a Product with only the id, name, image
                                    // and handle. The variant id is stored as the optionString,
                                    // the text PriceResolver later searches for option value ids.
                                    // Missing keys become empty strings through optString.
                                    JSONArray dataArray = responseObject.getJSONArray("data");
                                    for (int i = 0; i < dataArray.length(); i++) {
                                        JSONObject jsonObject = dataArray.getJSONObject(i);
                                        Product product = new Product();
                                        product.setProductID(jsonObject.optString("productId"));
                                        product.setName(jsonObject.optString("title"));
                                        product.setImageUrl(jsonObject.optString("image"));
                                        product.setHandle(jsonObject.optString("handle"));
                                        product.setOptionString(jsonObject.optString("variant_id"));
                                        products.add(product);
                                    }
                                }
                                // The share URL is optional and stays empty when absent.
                                if (responseObject.has("share_url")) {
                                    shareUrl = responseObject.optString("share_url");
                                }

                                // Also called on success when no data field is present, with an
                                // empty list.
                                wishlistListener.onLoaded(products, shareUrl);

                            } else {
                                wishlistListener.onFailed();
                                AppUtils.instance.logIntegrationEvent(
                                        AppSettings.IntegrationType.GROWAVE.getValue(),
                                        url,
                                        0, true,
                                        responseObject.optString("message",AppConstants.EMPTY_STRING), AppConstants.EMPTY_STRING, AppConstants.EMPTY_STRING,
                                        AppConstants.EMPTY_STRING,
                                        AppConstants.EMPTY_STRING, AppConstants.EMPTY_STRING, LogLevel.ERROR, MetricsFlag.ERROR_TRACKER
                                );
                            }
                        } else {
                            AppUtils.instance.logIntegrationEvent(
                                    AppSettings.IntegrationType.GROWAVE.getValue(),
                                    url,
                                    0, true,
                                    responseObject.optString("message",AppConstants.EMPTY_STRING), AppConstants.EMPTY_STRING, AppConstants.EMPTY_STRING,
                                    AppConstants.EMPTY_STRING,
                                    AppConstants.EMPTY_STRING, AppConstants.EMPTY_STRING, LogLevel.ERROR, MetricsFlag.ERROR_TRACKER
                            );
                        }
                    } catch (Exception e) {
                        // Reached when, for example, data is not an array or an entry is not an
                        // object. The listener then gets onFailed without anything being logged.
                        wishlistListener.onFailed();
                        e.printStackTrace();
                    }
                }

            });
        } catch (NoSuchAlgorithmException | JSONException e) {
            e.printStackTrace();
        }
    }

    public static void addProduct(String productId, String variantId, WishlistCallback callback) {
        // Adds through the shared request helper, so the user check and signing rules above apply
        // here.
        sendWishlistRequest(productId, variantId, "addproducttowishlist", callback);
    }

    public static void removeProduct(String productId, String variantId, WishlistCallback callback) {
        // Differs from addProduct only in the action segment of the path.
        sendWishlistRequest(productId, variantId, "removeproductfromwishlist", callback);
    }
}
