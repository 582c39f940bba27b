/*
 * Sends blocking GET, POST and PUT requests with HttpURLConnection and turns a 200 or 201 JSON
 * body into a JSONObject. Each execute method fills the caller's header object with a bearer
 * Authorization (unless one is already there) and device headers from AppUtils.getDeviceInfo(),
 * then copies every entry onto the connection before anything is sent. Each method times the
 * exchange and stores the elapsed milliseconds in the parsed result under the
 * MetricField.RESPONSE_TIME key. A body whose "status" is "failure" is also logged to Analytics2.
 * Errors are reported through MyApplicationKt.reportException and the caller gets an empty
 * JSONObject. getJson and postJson first map a path with UiUtils.toApiUrl, and GET follows
 * redirects itself, gated by isAllowedRedirect.
 */
package app.network2;

import android.net.Uri;

import app.zenravan.UiUtils;

import app.home.AppUtils;


import com.qualaro.model.AppConstants;
import com.qualaro.model.AppConfig;
import com.qualaro.robin.kotlin.MyApplicationKt;

import app.network.RetrofitProvider;

import app.analytics2.Analytics2;

import app.analytics2.EventType;

import metrics.MetricField;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;

import okhttp3.CacheControl;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Low-level sync HTTP helper used throughout the app.
 */
public class ApiClient {

    /**
     * Adds a Cache-Control max-age header and enables caching when client caching is enabled by config and the URL is cacheable.
     */
    public static void applyCacheHeaders(HttpURLConnection conn, String finalUrlStr) {
        try {
            // Both conditions must hold. Any exception while reading the nested config or parsing
            // the URL is caught below and only printed, so the request goes on without cache
            // headers.
            if (AppConfig.newAddonObject.getClientCaching().getAndroid().getEnabled() && RetrofitProvider.INSTANCE.isCacheableUri(Uri.parse(finalUrlStr))) {
                // For a configured value of 300 seconds, the header value becomes "max-age=300".
                CacheControl cc = new CacheControl.Builder().maxAge(AppConfig.newAddonObject.getClientCaching().getAndroid().getCacheInSeconds(), TimeUnit.SECONDS).build();
                // setUseCaches lets an installed response cache answer the request. Without this
                // call, the header alone would only be advice to the server.
                conn.setUseCaches(true);
                conn.addRequestProperty("Cache-Control", cc.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * GET JSON from the API URL built for the given path, sending bearer + device headers. Returns an empty JSONObject on error.
     */
    public static JSONObject getJson(String url) {
        // A null header object makes executeGet build a new one, so nothing the caller owns is
        // changed.
        String newUrl = UiUtils.toApiUrl(url);
        return executeGet(newUrl, null);
    }

    /**
     * Returns an empty JSONObject for any status other than 200, 201 or an allowed redirect, and
     * for any exception. A non-null headerData is changed in place and is also reused across
     * redirect hops.
     */
    public static JSONObject executeGet(String url, JSONObject headerData) {
        JSONObject resultData = new JSONObject();
        try {
            URL urlObj = new URL(url);
            // The start time is taken before the connection opens, so the measured time includes
            // connecting.
            long sendingTime = System.currentTimeMillis();
            HttpURLConnection con = (HttpURLConnection) urlObj.openConnection();
            con.setRequestMethod("GET");
            con.setConnectTimeout(30000); //Default Timeout 30 Seconds
            // Redirects are handled by hand below, so the host and protocol rules in
            // isAllowedRedirect apply to every hop.
            con.setInstanceFollowRedirects(false);
            // 2,000,000 ms is about 33 minutes, so a stalled read can block the calling thread for
            // that long.
            con.setReadTimeout(2000000);
            // Cache headers go on first. The header loop below replaces Cache-Control only if
            // headerData holds that exact key.
            applyCacheHeaders(con, url);// Honor in-app HTTP cache for API GETs

            if (headerData == null) {
                headerData = new JSONObject();
            }

            // The header is built from the already mapped URL and the method name, so it matches
            // this exact request.
            String authHeader = UiUtils.buildBearerAuthHeader(url, "GET");
            // These puts modify the caller's headerData, so the fixed headers overwrite any caller
            // values under the same keys, except an Authorization the caller gives.
            if (!headerData.has("Authorization")) headerData.put("Authorization", authHeader);
            headerData.put("X-OS-PLATFORM", "ANDROID");
            headerData.put("X-APP-VERSION", AppUtils.getDeviceInfo().getAppVersion());
            headerData.put("X-BUILD-VERSION", AppUtils.getDeviceInfo().getBuildVersion());
            headerData.put("X-OS-VERSION", AppUtils.getDeviceInfo().getOsVersion());
            headerData.put("X-DEVICE-HASH", AppUtils.getDeviceInfo().getDeviceHash());
            headerData.put("X-PREVIEW-APP", AppUtils.getDeviceInfo().getPreviewApp());
            headerData.put("X-SHOPIFY-CUSTOMER-ID", AppUtils.getDeviceInfo().getShopifyCustomerId());
            headerData.put("X-APP-SESSION-ID", AppUtils.getDeviceInfo().getSessionId());
            headerData.put("X-APP-ID", AppUtils.getDeviceInfo().getAppId());

            try {
                // A failure partway through is reported, and the request still goes out with the
                // headers set so far.
                for (int i = 0; i < headerData.names().length(); i++) {
                    String key = headerData.names().get(i).toString();
                    String value = headerData.getString(key);
                    con.setRequestProperty(key, value);
                }
            } catch (Exception e) {
                MyApplicationKt.reportException(e, true);
                e.printStackTrace();
            }

            con.connect();
            int responseCode = con.getResponseCode();
            // A 404, 500 or 204, for example, skips reading and leaves the result empty. Calling
            // getInputStream on a status of 400 or above would throw.
            if (responseCode == 200 || responseCode == 201) {

                BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
                String inputLine;
                StringBuffer response = new StringBuffer();

                // This time is taken after the stream opens but before the body is read, so the
                // measured time excludes the body download.
                long receivedTime = System.currentTimeMillis();

                // readLine drops line breaks, so the lines are joined without separators. This is
                // harmless for JSON, where newlines are only whitespace.
                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                in.close();

                long responseTime = receivedTime - sendingTime;

                try {
                    resultData = new JSONObject(response.toString());
                    // If the response arrives 350 ms after the start, the returned object gains
                    // that key with the value 350. A body field with the same name is overwritten.
                    resultData.put(MetricField.RESPONSE_TIME.getKey(), responseTime);
                    // optString gives "" for a missing field, so the comparison cannot hit null.
                    if (resultData.optString("status").equals("failure")) {
                        // GET has no body, so the logged pair holds the URL and an empty string.
                        kotlin.Pair<String, String> keyPair = new kotlin.Pair<>(url, AppConstants.EMPTY_STRING);
                        Analytics2.Companion.logRequest(EventType.API_REQUEST, keyPair, resultData.toString());
                    }
                } catch (JSONException e) {
                    // If parsing fails, resultData is never reassigned, so the caller gets the
                    // empty object from the start.
                    MyApplicationKt.reportException(e, true);
                }
            } else if (responseCode == HttpURLConnection.HTTP_MOVED_TEMP
                    || responseCode == HttpURLConnection.HTTP_NOT_MODIFIED
                    || responseCode == HttpURLConnection.HTTP_MOVED_PERM) {

                // With a 304, which normally carries no Location, get returns null. The exception
                // then ends in the generic catch, and the result is empty.
                String location = con.getHeaderFields().get("Location").get(0);
                URL redirectUrl = new URL(urlObj, location);
                // A rejected redirect is not followed and the result stays empty.
                if (isAllowedRedirect(urlObj, redirectUrl)) {
                    // The recursion has no depth limit; a same-host redirect loop repeats until
                    // something throws.
                    // The signature belongs to the first URL; the redirect gets its own.
                    headerData.remove("Authorization");
                    // The recursive call takes its own start time, so the response time it reports
                    // covers only the final hop.
                    resultData = ApiClient.executeGet(redirectUrl.toString(), headerData);
                }
            }
        } catch (MalformedURLException e) {
            // Every exception type gets the same treatment: report, print, and return the empty
            // result.
            MyApplicationKt.reportException(e, true);
            e.printStackTrace();
        } catch (ProtocolException e) {
            MyApplicationKt.reportException(e, true);
            e.printStackTrace();
        } catch (IOException e) {
            MyApplicationKt.reportException(e, true);
            e.printStackTrace();
        } catch (Exception e) {
            MyApplicationKt.reportException(e, true);
            e.printStackTrace();
        }
        return resultData;
    }

    private static boolean isAllowedRedirect(URL from, URL to) {
        String toProtocol = to.getProtocol();
        if (!"https".equalsIgnoreCase(toProtocol) && !"http".equalsIgnoreCase(toProtocol)) {
            return false;
        }
        // An https request may not be sent on over plain http.
        if ("https".equalsIgnoreCase(from.getProtocol()) && !"https".equalsIgnoreCase(toProtocol)) {
            return false;
        }
        // A URL with no host never matches, so such redirects are refused.
        return from.getHost() != null && from.getHost().equalsIgnoreCase(to.getHost());
    }

    //POST
    public static JSONObject postJson(String url, JSONObject postData) {
        // Passes null headers so executePost builds a fresh header object.
        String newUrl = UiUtils.toApiUrl(url);
        return executePost(newUrl, null, postData);
    }

    /**
     * Same header, timing and parsing flow as GET, but there are no cache headers and no manual
     * redirect handling. postData must be non-null: its toString call would otherwise throw, and
     * the outer catch would return an empty result.
     */
    public static JSONObject executePost(String url, JSONObject headerData, JSONObject postData) {
        JSONObject resultData = new JSONObject();
        URL urlObj = null;
        try {
            long sendingTime;
            try {
                // Track when the request is sent,
                // so we can then calculate how long it did take
                // for the response to return to us.
                // A malformed URL is reported and leaves urlObj null.
                try {
                    urlObj = new URL(url);
                    sendingTime = System.currentTimeMillis();
                } catch (MalformedURLException e) {
                    MyApplicationKt.reportException(e, true);
                    e.printStackTrace();
                    // This assignment only satisfies Java's definite-assignment rule. On this path
                    // urlObj stays null and the request never reaches the timing code.
                    sendingTime = 0L;
                }
                // If the URL was malformed, urlObj is null and this throws; the outer catch takes
                // it, giving an empty result.
                HttpURLConnection connection = (HttpURLConnection) urlObj.openConnection();
                connection.setRequestProperty("Accept-Encoding", "");
                connection.setRequestProperty("Content-Type", "application/json");
                // The method must be set before the connection opens, or setRequestMethod throws
                // ProtocolException.
                connection.setRequestMethod("POST");

                connection.setConnectTimeout(30000); //Default Timeout 30 Seconds
                connection.setReadTimeout(2000000);

                // Set up POST
                connection.setDoInput(true);
                // Without setDoOutput(true), getOutputStream below throws ProtocolException.
                connection.setDoOutput(true);

                // Add Authorization header &
                // Write the data.
                if (headerData == null) {
                    headerData = new JSONObject();
                }

                // Build Authorization header
                String authHeader = UiUtils.buildBearerAuthHeader(url, "POST");
                if (!headerData.has("Authorization")) headerData.put("Authorization", authHeader);
                headerData.put("X-OS-PLATFORM", "ANDROID");
                headerData.put("X-APP-VERSION", AppUtils.getDeviceInfo().getAppVersion());
                headerData.put("X-BUILD-VERSION", AppUtils.getDeviceInfo().getBuildVersion());
                headerData.put("X-OS-VERSION", AppUtils.getDeviceInfo().getOsVersion());
                headerData.put("X-DEVICE-HASH", AppUtils.getDeviceInfo().getDeviceHash());
                headerData.put("X-PREVIEW-APP", AppUtils.getDeviceInfo().getPreviewApp());
                headerData.put("X-SHOPIFY-CUSTOMER-ID", AppUtils.getDeviceInfo().getShopifyCustomerId());
                headerData.put("X-APP-SESSION-ID", AppUtils.getDeviceInfo().getSessionId());
                headerData.put("X-APP-ID", AppUtils.getDeviceInfo().getAppId());

                try {
                    for (int i = 0; i < headerData.names().length(); i++) {
                        String key = headerData.names().get(i).toString();
                        String value = headerData.getString(key);
                        connection.setRequestProperty(key, value);
                    }
                } catch (Exception e) {
                    MyApplicationKt.reportException(e, true);
                    e.printStackTrace();
                }

                // getOutputStream opens the connection, so every header must already be set by
                // this point. The later connect() call has no further effect.
                OutputStream os = connection.getOutputStream();
                // The body is written as UTF-8, though the Content-Type above names no charset.
                os.write(postData.toString().getBytes("UTF-8"));
                os.close();

                connection.connect();

                int responseCode = connection.getResponseCode();

                if (responseCode == 200 || responseCode == 201) {

                    // Unlike GET, the received time is taken before getInputStream, so the wait
                    // for the response stream falls outside the measured time.
                    long receivedTime = System.currentTimeMillis();
                    BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));

                    String inputLine;
                    StringBuffer response = new StringBuffer();

                    while ((inputLine = in.readLine()) != null) {
                        response.append(inputLine);
                    }
                    in.close();
                    long responseTime = receivedTime - sendingTime;
                    try {
                        resultData = new JSONObject(response.toString());
                        resultData.put(MetricField.RESPONSE_TIME.getKey(), responseTime);
                        if (resultData.optString("status").equals("failure")) {
                            // The logged pair carries the URL and the request body, so the failing
                            // payload can be matched to the request.
                            kotlin.Pair<String, String> keyPair = new kotlin.Pair<>(url, postData.toString());
                            Analytics2.Companion.logRequest(EventType.API_REQUEST, keyPair, resultData.toString());
                        }
                    } catch (JSONException e) {
                        MyApplicationKt.reportException(e, true);
                    }
                }
            } catch (ProtocolException e) {
                MyApplicationKt.reportException(e, true);
                e.printStackTrace();
            } catch (IOException e) {
                MyApplicationKt.reportException(e, true);
                e.printStackTrace();
            }
        } catch (Exception e) {
            MyApplicationKt.reportException(e, true);
            e.printStackTrace();
        }
        return resultData;
    }

    //PUT
    public static JSONObject executePut(String url, JSONObject headerData, JSONObject postData) {
        // Same flow as executePost, with PUT as both the method and the signing input. The
        // Analytics2 log omits the request body.
        JSONObject resultData = new JSONObject();
        URL urlObj = null;
        try {
            long sendingTime;
            try {
                // Track when the request is sent,
                // so we can then calculate how long it did take
                // for the response to return to us.
                // A malformed URL is reported and leaves urlObj null.
                try {
                    urlObj = new URL(url);
                    sendingTime = System.currentTimeMillis();
                } catch (MalformedURLException e) {
                    MyApplicationKt.reportException(e, true);
                    e.printStackTrace();
                    sendingTime = 0L;
                }
                HttpURLConnection connection = (HttpURLConnection) urlObj.openConnection();
                connection.setRequestProperty("Accept-Encoding", "");
                connection.setRequestProperty("Content-Type", "application/json");
                connection.setRequestMethod("PUT");

                connection.setConnectTimeout(30000); //Default Timeout 30 Seconds
                connection.setReadTimeout(2000000);

                // Set up PUT
                connection.setDoInput(true);
                connection.setDoOutput(true);

                // Add Authorization header &
                // Write the data.
                if (headerData == null) {
                    headerData = new JSONObject();
                }
                if (headerData != null) {

                    // Unlike POST, building the headers and copying them share one try. An
                    // exception while building them skips the copy, and the request is sent
                    // without any of these headers.
                    try {
                        // Build Authorization header
                        String authHeader = UiUtils.buildBearerAuthHeader(url, "PUT");
                        if (!headerData.has("Authorization")) headerData.put("Authorization", authHeader);
                        headerData.put("X-OS-PLATFORM", "ANDROID");
                        headerData.put("X-APP-VERSION", AppUtils.getDeviceInfo().getAppVersion());
                        headerData.put("X-BUILD-VERSION", AppUtils.getDeviceInfo().getBuildVersion());
                        headerData.put("X-OS-VERSION", AppUtils.getDeviceInfo().getOsVersion());
                        headerData.put("X-DEVICE-HASH", AppUtils.getDeviceInfo().getDeviceHash());
                        headerData.put("X-PREVIEW-APP", AppUtils.getDeviceInfo().getPreviewApp());
                        headerData.put("X-SHOPIFY-CUSTOMER-ID", AppUtils.getDeviceInfo().getShopifyCustomerId());
                        headerData.put("X-APP-SESSION-ID", AppUtils.getDeviceInfo().getSessionId());
                        headerData.put("X-APP-ID", AppUtils.getDeviceInfo().getAppId());

                        for (int i = 0; i < headerData.names().length(); i++) {
                            String key = headerData.names().get(i).toString();
                            String value = headerData.getString(key);
                            connection.setRequestProperty(key, value);
                        }
                    } catch (Exception e) {
                        MyApplicationKt.reportException(e, true);
                        e.printStackTrace();
                    }
                }

                OutputStream os = connection.getOutputStream();
                os.write(postData.toString().getBytes("UTF-8"));
                os.close();

                connection.connect();

                int responseCode = connection.getResponseCode();

                if (responseCode == 200 || responseCode == 201) {

                    // Here the received time is taken after getInputStream, so time to first
                    // response is included.
                    BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                    long receivedTime = System.currentTimeMillis();
                    String inputLine;
                    StringBuffer response = new StringBuffer();

                    while ((inputLine = in.readLine()) != null) {
                        response.append(inputLine);
                    }
                    in.close();
                    long responseTime = receivedTime - sendingTime;
                    try {

                        resultData = new JSONObject(response.toString());
                        resultData.put(MetricField.RESPONSE_TIME.getKey(), responseTime);
                        if (resultData.optString("status").equals("failure")) {
                            // PUT logs an empty string in place of the body, unlike POST.
                            kotlin.Pair<String, String> keyPair = new kotlin.Pair<>(url, AppConstants.EMPTY_STRING);
                            Analytics2.Companion.logRequest(EventType.API_REQUEST, keyPair, resultData.toString());
                        }
                    } catch (JSONException e) {
                        MyApplicationKt.reportException(e, true);
                    }
                }
            } catch (ProtocolException e) {
                MyApplicationKt.reportException(e, true);
                e.printStackTrace();
            } catch (IOException e) {
                MyApplicationKt.reportException(e, true);
                e.printStackTrace();
            }
        } catch (Exception e) {
            MyApplicationKt.reportException(e, true);
            e.printStackTrace();
        }
        return resultData;
    }

}
