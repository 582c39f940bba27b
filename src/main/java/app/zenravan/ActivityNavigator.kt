/*
 * Starts app screens from widget entries, string maps, product cards, login results and checkout,
 * building each Intent with the extras for that screen. openDynamicObject is the hub: navigate
 * turns a map into an AddonOptionData and passes it on, and the entry's type picks the target.
 * Rewards and chat hand off to their own openers and return early. Every other target gets
 * toolbarTitle and source before it starts, through the activity when one is given, otherwise
 * through the context.
 */
package app.zenravan

import com.qualaro.robin.kotlin.blynk.blynkliveVideo.blynkReplayLiveVideo.activity.BlynkReplayLiveVideoActivity
import android.app.Activity
import app.home.AppSettings
import android.content.Context
import android.content.Intent
import com.qualaro.model.AddonOptionData
import com.qualaro.model.Product
import com.qualaro.model.Order
import com.qualaro.model.UserSession
import com.qualaro.robin.activity.CartActivity
import com.qualaro.robin.kotlin.blynk.blynkliveVideo.blynkAudienceView.activity.BlynkAudienceLiveVideoActivity
import com.qualaro.robin.kotlin.ui.login.activity.LoginActivityKt
import com.qualaro.robin.activity.HTMLActivity
import com.qualaro.robin.activity.OrderSummaryActivity
import com.qualaro.robin.kotlin.ui.register.activity.RegisterActivityKt
import com.qualaro.robin.activity.ProductDetailsActivity
import com.qualaro.robin.activity.SearchResultsActivity
import java.net.URI

/**
 * Opens the app's screens that several parts share.
 */
object ActivityNavigator {
    /**
     * The URI travels as its string in the "url" extra, together with "title" and "source".
     */
    @JvmStatic
    fun openWebView(uri: URI, title: String, context: Context, source: String) {
        context.startActivity(
            Intent(context, HTMLActivity::class.java).putExtra("url", uri.toString())
                .putExtra("title", title).putExtra("source", source)
        )
    }

    /**
     * Opens what a widget entry points at, by its type: a product, a collection, a search, a
     * web page, the about-us page, the rewards page, the chat or a live video; other types open nothing. A live video that
     * has ended is replayed; one that has not (no end time, or one to come) is live now: its
     * audience screen opens for a signed-in customer, the login (which then opens it) for others.
     */
    @JvmStatic
    fun openDynamicObject(activity: Activity?, context: Context, data: AddonOptionData, source: String) {
        // The type is lowercased first, so "Product" still opens a product page. Chat needs a
        // non-null activity and otherwise opens nothing. An unknown or empty type returns without
        // starting anything.
        val intent = when (data.type.lowercase()) {
            "product" -> Intent(context, ProductDetailsActivity::class.java).putExtra("productID", data.value)
            "collection", "category" -> Intent(context, SearchResultsActivity::class.java)
                .putExtra("categoryId", data.value).putExtra("categoryString", data.name)
            "search" -> Intent(context, SearchResultsActivity::class.java).putExtra("keyword", data.value)
            "url", "webview", "page" -> Intent(context, HTMLActivity::class.java).putExtra("url", data.value)
            "about_us" -> Intent(context, com.qualaro.robin.activity.AboutUsActivity::class.java)
            // The store's rewards page (smile.io, Marsello or LoyaltyLion), which RewardsConfig opens.
            AppSettings.ContentType.REWARD.value -> return app.engagement.RewardsConfig.openRewards(activity ?: context)
            // The store's chat (its provider as the store data names it).
            "chat" -> return app.engagement.ChatWidget.openChat(context, activity ?: return)
            "live_video" -> when {
                // endTime is read as seconds and compared in milliseconds. For example, "100"
                // becomes 100000 ms, long past, so the replay opens. An empty or non-numeric
                // endTime gives null, the == true check fails, and the video counts as live.
                data.endTime.toLongOrNull()?.let { it * 1000 < System.currentTimeMillis() } == true ->
                    Intent(context, BlynkReplayLiveVideoActivity::class.java).putExtra("campaign_id", data.value)
                // Whether the user is signed in is checked at tap time through UserSession.
                UserSession.getCurrentUser() != null -> Intent(context, BlynkAudienceLiveVideoActivity::class.java)
                else -> Intent(context, LoginActivityKt::class.java).putExtra("source", "live_video")
            }
            else -> return
        }
        // Every intent built above gets the entry's name as toolbarTitle, including screens such
        // as about-us.
        intent.putExtra("toolbarTitle", data.name)
        // An existing source is never overwritten, so the login intent keeps "live_video" rather
        // than the caller's value.
        if (!intent.hasExtra("source")) intent.putExtra("source", source)
        (activity ?: context).startActivity(intent)
    }

    /** Opens the entry that a map names by its "type", "value" and "name". */
    @JvmStatic
    fun navigate(activity: Activity, context: Context, map: HashMap<String, String>) =
        openDynamicObject(activity, context, AddonOptionData().apply {
            // Missing keys become empty strings, and an empty type matches no branch, so nothing
            // opens. The source is always "Analytics".
            type = map["type"].orEmpty()
            value = map["value"].orEmpty()
            name = map["name"].orEmpty()
        }, "Analytics")

    /** Opens a product's page. */
    @JvmStatic
    fun openProductDetail(context: Context, product: Product, source: String, widgetName: String) {
        // The whole Product goes through the static ProductDetailsActivity.selectedProduct, which
        // is set before the screen starts. Only its id travels as the "productID" extra.
        ProductDetailsActivity.selectedProduct = product
        context.startActivity(
            Intent(context, ProductDetailsActivity::class.java).putExtra("productID", product.productID)
                .putExtra("source", source).putExtra("widgetName", widgetName)
        )
    }

    /**
     * Guest checkout goes on to the order summary; otherwise the customer registers. With
     * [loginClosed] the login screen is closing, so the new customer is signed in from registration.
     */
    @JvmStatic
    fun navigateAfterLogin(context: Context?, loginClosed: Boolean, guest: Boolean, source: String, productId: String) {
        // A null context opens nothing.
        context ?: return
        // Both paths carry source and productid. Note that productid is spelled in lower case
        // here, unlike "productID" in the other intents.
        val intent = if (guest) Intent(context, OrderSummaryActivity::class.java).putExtra("guest", true)
        else Intent(context, RegisterActivityKt::class.java).putExtra("login_after", loginClosed)
        context.startActivity(intent.putExtra("source", source).putExtra("productid", productId))
    }

    /** The order's web checkout. */
    @JvmStatic
    fun openCheckout(order: Order, context: Context?, buyNow: Boolean) {
        // The progress dialog that the order's loading showed (the login's script coupon) closes as the checkout opens.
        engagement.ProgressDialogHolder.dialog?.dismiss()
        // With a null context the dialog still closes, but no checkout opens.
        context?.startActivity(
            Intent(context, HTMLActivity::class.java).putExtra("url", order.shopifyCheckoutURL)
                .putExtra("source", "checkout").putExtra("buy_now", buyNow)
        )
    }

    /** Back from the browser's checkout, the cart shows what is left to buy. */
    @JvmStatic
    fun handleCustomTabReturn(activity: Activity, current: Activity) {
        // The cart is started from activity first, and then current is finished.
        activity.startActivity(Intent(activity, CartActivity::class.java))
        current.finish()
    }
}
