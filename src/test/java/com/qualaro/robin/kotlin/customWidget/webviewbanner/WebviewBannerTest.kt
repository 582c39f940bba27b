/*
 * Checks that the cart page places web view banners and that a banner's JavaScript bridge can
 * store and read variables, add a cart line, open a collection and report a rendering time. It
 * also checks that a banner loaded with a callback reports a status and its time. banners() finds
 * WebviewBannerWidget views among the direct children of the content root's first child. The
 * scripts flag on AppConfig is global, so it is switched on only in the cart test and back off in
 * stop().
 */
package com.qualaro.robin.kotlin.customWidget.webviewbanner

import android.view.ViewGroup
import android.webkit.WebView
import androidx.appcompat.app.AlertDialog
import com.foodwalas.R
import com.qualaro.model.AppConfig
import com.qualaro.model.Product
import com.qualaro.robin.activity.CartActivity
import com.qualaro.robin.activity.SearchResultsActivity
import lowcode.bridge.LowCodeBridge
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.StoreServer
import storage.CacheCleaner
import testsupport.loadStoreData
import testsupport.startStore
import testsupport.waitFor

@RunWith(RobolectricTestRunner::class)
class WebviewBannerTest {
    private val server: StoreServer = startStore()

    @After
    fun stop() {
        server.stop()
        AppConfig.isQualaroScriptsActive = false
    }

    private fun banners(cart: CartActivity) = (cart.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup)
        .let { page -> (0 until page.childCount).map { page.getChildAt(it) }.filterIsInstance<WebviewBannerWidget>() }

    private fun WebviewBannerWidget.webView() = findViewById<WebView>(R.id.wvBanner)

    @Test
    fun theCartPlacesItsBannersAndThePageBridgeReachesTheApp() {
        server.loadStoreData()
        AppConfig.isQualaroScriptsActive = true
        // One line goes into the cart before it opens, so the cart has content, and the line added
        // through the bridge later becomes the second.
        CacheCleaner.addToCart(Product().apply { productID = "103"; name = "Sourdough loaf"; quantity = 1 }, "", RuntimeEnvironment.getApplication())
        val cart = Robolectric.buildActivity(CartActivity::class.java).setup().get()
        // Two banners are expected. The first in child order is the one placed above the lines,
        // the last the one below them.
        waitFor { banners(cart).size == 2 }
        val above = banners(cart).first()
        assertTrue(shadowOf(above.webView()).lastLoadDataWithBaseURL.data.contains("Free delivery over \$30"))
        assertTrue(shadowOf(banners(cart).last().webView()).lastLoadDataWithBaseURL.data.contains("Add a bunch of basil"))

        // The bridge is the object registered under the name appInterface, the name page script
        // uses to call into the app.
        val bridge = shadowOf(above.webView()).getJavascriptInterface("appInterface") as WebviewBannerWidget.WebviewBannerJsBridge
        bridge.setVar("""{"key":"seen_offer","value":"yes"}""")
        bridge.getVar("""{"key":"seen_offer"}""")
        // getVar answers by evaluating script in the page. The last evaluated script must name the
        // getVar action and carry the value setVar stored.
        waitFor { shadowOf(above.webView()).lastEvaluatedJavascript.contains("\"action\":\"getVar\"") }
        assertTrue(shadowOf(above.webView()).lastEvaluatedJavascript.contains("\"value\":\"yes\""))

        // The banner's button names the product by its id only: the line takes its name and price from the store, and the cart shows it.
        bridge.addLineItemToCart("""{"product_id":"101"}""")
        // The cart's line list is the first ListView found under the decor view.
        val lines = (testsupport.findView(cart.window.decorView) { it is android.widget.ListView } as android.widget.ListView).adapter
        waitFor { lines.count == 2 }
        // The new line sits at index 1, after the sourdough line added at the start. Its text
        // joins the quantity, the name and the price the store gave.
        assertEquals("1 x Basil bunch  $2.50", lines.getItem(1))

        bridge.navigateTo("""{"type":"collection","value":"c1","name":"Herbs"}""")
        // This intent is read from the application's shadow rather than the activity's, so the
        // bridge's start is recorded there.
        val opened = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(SearchResultsActivity::class.java.name, opened.component!!.className)
        assertEquals("c1", opened.getStringExtra("categoryId"))

        // Counting before and after onPageFinished shows that one finished page adds exactly one
        // entry, with a renderingTime, to LowCodeBridge.optionsArray.
        val reported = LowCodeBridge.optionsArray.length()
        shadowOf(above.webView()).webViewClient.onPageFinished(above.webView(), null)
        assertEquals(reported + 1, LowCodeBridge.optionsArray.length())
        assertTrue(LowCodeBridge.optionsArray.getJSONObject(reported).has("renderingTime"))
    }

    @Test
    fun contentLoadedWithACallbackReportsItsTimeUnderItsPosition() {
        val activity = Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity::class.java).setup().get()
        // The widget is built on a bare AppCompatActivity, and inflateViews is called by hand
        // before any content is loaded.
        val widget = WebviewBannerWidget(activity).apply { inflateViews() }
        var status = 0
        widget.loadContentWithCallback("<p>Hello</p>", false, "", "below_cart_item", AlertDialog.Builder(activity).create()) { status = it }
        val reported = LowCodeBridge.componentsArray.length()
        // Finishing the page has to call back with 200 and add one timing entry to componentsArray
        // under the below_cart_item position.
        shadowOf(widget.webView()).webViewClient.onPageFinished(widget.webView(), null)
        assertEquals(200, status)
        assertEquals(reported + 1, LowCodeBridge.componentsArray.length())
        // The bound only checks that the reported time is a plausible elapsed time in
        // milliseconds.
        assertTrue(LowCodeBridge.componentsArray.getJSONObject(reported).getLong("renderingTime") < 60_000)
    }
}
