/*
 * Answers the low-code banner pages. Each public method takes the page's JSON text and acts on the
 * local cart, the shared checkout state, preferences or navigation. It then reports back through a
 * done callback with a JSON string built by answer. All state lives in the companion, so every
 * bridge instance and the single Helper share the coupons, order attributes, code blocks and
 * collected data. Cart actions end in cartChanged, which refreshes an open cart screen before
 * answering.
 */
package lowcode.bridge

import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.net.Uri
import androidx.appcompat.widget.AppCompatButton
import app.analytics2.Analytics2
import app.api.ApiCallback
import app.api.StoreApi
import app.preferences.PreferenceStore
import app.zenravan.ActivityNavigator
import app.zenravan.UiUtils
import com.qualaro.model.AddonOptionData
import com.qualaro.model.AppConstants
import com.qualaro.model.Product
import com.qualaro.robin.activity.CartActivity
import com.qualaro.robin.kotlin.AppMonitor
import org.json.JSONArray
import org.json.JSONObject
import storage.CacheCleaner

/**
 * The app's side of the store's low-code scripts: what a banner page asks through its
 * "appInterface" bridge (cart lines, coupons, order attributes, navigation, stored values,
 * messages), each answered with a JSON text that the page gets back; and the banners' load reports,
 * kept by position.
 */
class LowCodeBridge {

    /**
     * Puts action and success into extra and returns its text, so answer("navigateTo") gives
     * {"action":"navigateTo","success":true}; the object passed in is changed too.
     */
    private fun answer(action: String, success: Boolean = true, extra: JSONObject = JSONObject()) =
        extra.put("action", action).put("success", success).toString()

    /** A line of the page's JSON: product_id, optional variant_id, option_string and quantity. */
    private fun line(json: JSONObject) = Product().apply {
        // getString throws JSONException when product_id is missing, so the call fails before the
        // cart is touched; the other fields fall back to empty text, a price of 0 and a quantity
        // of 1.
        productID = json.getString("product_id")
        variantID = json.optString("variant_id")
        optionString = json.optString("option_string")
        name = json.optString("name")
        sellingPrice = json.optDouble("price", 0.0).toFloat()
        quantity = json.optInt("quantity", 1)
    }

    /**
     * Requires a "lines" array and maps each element through line, keeping the page's order.
     */
    private fun lines(data: String) = JSONObject(data).getJSONArray("lines").let { a -> (0 until a.length()).map { line(a.getJSONObject(it)) } }

    private fun userId() = LowCodeHelper.getCurrentUserId()

    /** After a cart action, the cart that the page sits in shows its lines again. */
    private fun cartChanged(context: Context, done: (String) -> Unit, answer: String) {
        (context as? CartActivity)?.let { it.runOnUiThread(it::showLines) }
        // The lines are redrawn on the UI thread only when the context is a CartActivity; done is
        // called in every case, with the same answer.
        done(answer)
    }

    /** A line that the page names only by its product's id takes the product's name, price and variant from the store. */
    fun addLineItemToCart(data: String, context: Context, done: (String) -> Unit) {
        val line = line(JSONObject(data))
        // A line that already has a name goes into the cart at once, with the price and variant
        // that the page sent.
        if (line.name.isNotEmpty()) return cartChanged(context, done, answer("addLineItemToCart", CacheCleaner.addToCart(line, userId(), context)))
        // Otherwise the store is asked for the product, and done runs later from the callback.
        StoreApi.fetchProduct("productid", line.productID, object : ApiCallback<Product> {
            override fun onSuccess(data: Product) {
                line.name = data.name
                line.sellingPrice = data.sellingPrice
                // A variant named by the page is kept; only an empty variant takes the store's
                // value.
                line.variantID = line.variantID.ifEmpty { data.variantID }
                cartChanged(context, done, answer("addLineItemToCart", CacheCleaner.addToCart(line, userId(), context)))
            }

            // On failure nothing is added, and the page gets success false.
            override fun onError(errorMessage: String) = done(answer("addLineItemToCart", false))
        })
    }

    /**
     * all stops at the first failed add: with three lines where the second fails, the third is
     * never added and the answer is false.
     */
    fun addLineItems(data: String, context: Context, done: (String) -> Unit) =
        cartChanged(context, done, answer("addMultipleLineItemsToCart", lines(data).all { CacheCleaner.addToCart(it, userId(), context) }))

    fun updateLineItem(data: String, context: Context, done: (String) -> Unit) =
        cartChanged(context, done, answer("updateLineItemInCart", CacheCleaner.updateQuantity(line(JSONObject(data)))))

    /**
     * Uses the same short-circuit as addLineItems, so updates stop at the first one that fails.
     */
    fun updateLineItems(data: String, context: Context, done: (String) -> Unit) =
        cartChanged(context, done, answer("updateMultipleLineItemsToCart", lines(data).all { CacheCleaner.updateQuantity(it) }))

    fun removeLineItemFromCart(data: String, context: Context, done: (String) -> Unit) {
        // The answer reports success whatever the removal did.
        CacheCleaner.removeFromCart(line(JSONObject(data)))
        cartChanged(context, done, answer("removeLineItemFromCart"))
    }

    fun removeMultipleLineItems(data: String, context: Context, done: (String) -> Unit) {
        lines(data).forEach { CacheCleaner.removeFromCart(it) }
        cartChanged(context, done, answer("removeMultipleLineItemFromCart"))
    }

    /** Tells the page how many items the cart holds after a cart action. */
    fun notifyAddToCartResponse(response: String) = helper.notifyCartCount(0)

    /** A coupon code ({"code": ...}) is kept for checkout, or dropped again. */
    fun applyCoupon(data: String, apply: Boolean, context: Context, done: (String) -> Unit) {
        // getString throws when code is missing, before the list changes.
        val code = JSONObject(data).getString("code")
        // coupons is a list, so applying a code twice keeps it twice, and each removal takes out
        // only one copy.
        if (apply) coupons += code else coupons -= code
        // The answer carries the whole list, for example
        // {"coupons":["A","B"],"action":"addCouponCode","success":true}.
        done(answer(if (apply) "addCouponCode" else "removeCouponCode", extra = JSONObject().put("coupons", JSONArray(coupons))))
    }

    /** Order attributes ({"key": value, ...}) are added to, or taken off, what checkout sends. */
    fun updateOrderCustomAttributes(data: String, add: Boolean) {
        val attributes = JSONObject(data)
        // getString turns numbers and booleans into their text; adding a key that already exists
        // overwrites it, and removing a key ignores its value.
        attributes.keys().forEach { if (add) orderAttributes[it] = attributes.getString(it) else orderAttributes.remove(it) }
    }

    /** Opens what the page names by type, value and name (a product, collection, search or page). */
    fun handleLowCodeNavigation(data: String, done: (String) -> Unit) {
        val json = JSONObject(data)
        val target = AddonOptionData().apply { type = json.optString("type"); value = json.optString("value"); name = json.optString("name") }
        // The activity is started from the application context with FLAG_ACTIVITY_NEW_TASK, so no
        // calling activity is needed; done answers as soon as the start is requested.
        ActivityNavigator.openDynamicObject(null, helper.newTaskContext(), target, "lowcode")
        done(answer("navigateTo"))
    }

    fun collectComponentData(data: String, context: Context, done: (String) -> Unit) {
        componentsData.put(JSONObject(data))
        done(answer("uiComponents"))
    }

    fun showMessage(message: String, context: Context, done: (String) -> Unit) {
        // The text must be a JSON object; its "message" value is shown, or the raw text when that
        // key is missing.
        UiUtils.showToast(context, JSONObject(message).optString("message", message))
        done(answer("showToastMessage"))
    }

    /**
     * Logs under the "lowcode" event, with the event name and its data as one pair.
     */
    fun logCustomizeEvent(event: String, data: String) = Analytics2.logEvent("lowcode", Pair(event, data))

    /** A form the page posts goes to the app's event log. */
    fun forwardWebViewFormData(message: String) = logCustomizeEvent("postMessage", message)

    /** The page gave up a code block ({"id": ...}): its content is dropped. */
    fun handleCodeBlockId(data: String) {
        codeBlocks.remove(JSONObject(data).optString("id"))
    }

    /** Helpers the banner widget shares: app info for the page, stored values, links and cart count. */
    class Helper {
        /**
         * cartCount is the value that notifyCartCount last read; it is not read again here.
         */
        fun buildAppContext(context: Context) = JSONObject().put("appId", AppConstants.APP_ID)
            .put("customerId", userId()).put("cartCount", cartCount).toString()

        private fun userId() = LowCodeHelper.getCurrentUserId()

        fun buildAppInfo(encoded: Boolean, webviewId: String): String {
            val info = JSONObject().put("appId", AppConstants.APP_ID).put("platform", "android")
                .put("webviewId", webviewId).put("customerId", userId()).toString()
            // When encoded is true, Uri.encode percent-encodes the JSON so it can go into a URL.
            return if (encoded) Uri.encode(info) else info
        }

        fun getAppInfoScript() = "<script>window.appInfo = ${buildAppInfo(false, "")};</script>"

        /**
         * An empty handle gives the store URL itself, and "shirt" gives STORE_URL/products/shirt.
         */
        fun buildBaseUrl(productHandle: String) =
            if (productHandle.isEmpty()) AppConstants.STORE_URL else "${AppConstants.STORE_URL}/products/$productHandle"

        /** {"key": k, "value": v}: keeps the value and answers with it. */
        fun handleSetValue(context: Context, data: String): String {
            val json = JSONObject(data)
            // The value is stored as text under KEY_PREFIX plus the key: {"key":"n","value":3}
            // keeps "3" under "lowcode_n", while the answer echoes the number 3.
            PreferenceStore.put(KEY_PREFIX + json.getString("key"), json.get("value").toString())
            return JSONObject().put("action", "setVar").put("key", json.getString("key")).put("value", json.get("value")).toString()
        }

        /** {"key": k}: answers with the kept value, empty when none. */
        fun handleGetValue(context: Context, data: String): String {
            val key = JSONObject(data).getString("key")
            // Reads the same prefixed key that handleSetValue wrote, so values always come back as
            // text.
            return JSONObject().put("action", "getVar").put("key", key).put("value", PreferenceStore.get(KEY_PREFIX + key, "")).toString()
        }

        /** {"id": ..., "content": ...}: keeps a code block's content by its id. */
        fun handleCodeBlock(data: String, context: Context, done: (String) -> Unit) {
            val json = JSONObject(data)
            // id is required; missing content is stored as an empty string, and a repeated id
            // replaces the earlier content.
            codeBlocks[json.getString("id")] = json.optString("content")
            done(JSONObject().put("action", "setCodeBlockContent").put("id", json.getString("id")).toString())
        }

        /**
         * Only notifyCartCount changes this; every other member reads the cached value.
         */
        var cartCount = 0
            private set

        /** Reads the cart's item count for the scripts. */
        fun notifyCartCount(viewId: Int) {
            // Opens a DatabaseHelper on the application context, and use closes it even when the
            // count throws.
            cartCount = storage.DatabaseHelper(AppMonitor.getAppContext()).use { CacheCleaner.getCartCount(it) }
        }

        /** The cart's item count, read now. */
        /** Drops what the low-code pages added to the checkout: coupons and order attributes. */
        fun clearCheckout() {
            coupons.clear()
            orderAttributes.clear()
        }

        fun getCartLineCount(): Int {
            // Reads the database again first, so this count is current, unlike the one
            // buildAppContext reports.
            notifyCartCount(0)
            return cartCount
        }

        fun styleViewDescriptionButton(button: AppCompatButton, context: Context, url: String) {
            button.visibility = android.view.View.VISIBLE
            button.setOnClickListener { openUrl(url, context) }
        }

        /**
         * ACTION_DIAL shows the number in the dialer without placing the call.
         */
        fun openDialer(url: String, context: Context) = context.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse(url)))

        /** The link a page's navigation asks for: its "url" parameter, or the address itself. */
        fun extractLink(uri: Uri): String? = uri.getQueryParameter("url") ?: uri.toString()

        /**
         * The url is wrapped as a "url" entry named by sourceType, and sourceType is also passed
         * as the source.
         */
        fun handleLinkNavigation(sourceType: String, url: String, context: Context) =
            ActivityNavigator.openDynamicObject(null, context, AddonOptionData().apply { type = "url"; value = url; name = sourceType }, sourceType)

        fun openUrl(url: String, context: Context) = context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))

        /** The application's context, starting activities as a new task as it must. */
        fun newTaskContext(): Context = object : ContextWrapper(AppMonitor.getAppContext()) {
            // The flag is added to every intent, because starting an activity from a context that
            // is not an activity requires a new task.
            override fun startActivity(intent: Intent) = super.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }

    companion object {
        /**
         * Keeps the pages' stored values apart from the other keys in PreferenceStore.
         */
        private const val KEY_PREFIX = "lowcode_"

        /** Forgets what the low-code pages set for the store: its checkout's additions and code blocks. */
        @JvmStatic
        fun resetState() {
            // Clears coupons, order attributes and code blocks; componentsData and the report
            // arrays are kept.
            helper.clearCheckout()
            codeBlocks.clear()
        }

        /**
         * There is one Helper for the whole app, so its cartCount is shared by every caller.
         */
        @JvmField
        val helper = Helper()

        /**
         * These are public and mutable, so any code can change them; resetState or clearCheckout
         * empties them.
         */
        val coupons = mutableListOf<String>()
        val orderAttributes = mutableMapOf<String, String>()
        private val codeBlocks = mutableMapOf<String, String>()
        private val componentsData = JSONArray()

        // The banners' load reports (content, type, rendering time or error), by position.
        val optionsArray = JSONArray()
        val reasonsArray = JSONArray()
        val couponsArray = JSONArray()
        val discountsArray = JSONArray()
        val cartLineItemsArray = JSONArray()
        val variantsArray = JSONArray()
        val productsArray = JSONArray()
        val componentsArray = JSONArray()
        val errorsArray = JSONArray()
        val summaryArray = JSONArray()
        val linesArray = JSONArray()
        val hiddenArray = JSONArray()
        val imagesArray = JSONArray()
        val extrasArray = JSONArray()
    }
}
