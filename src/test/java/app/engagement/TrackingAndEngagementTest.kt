/*
 * Runs the app's tracking and engagement code under Robolectric against a local store server,
 * which each test instance starts and the @After stops. One test follows events, metrics, screen
 * timings and ZenravanTracker calls to where each lands: WebEngage's recorded events, the
 * "Metrics" log tag, a timing preference store and the server's recorded requests. Another opens
 * the chat once per provider. A third checks how quantity tiers and option values set price and
 * stock. The last drives the delivery, zipcode, order and reorder view models against the server's
 * canned answers. The metrics switches and the chat window are static, so the tests that set them
 * rely on the @After to reset them.
 */
package app.engagement

import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import app.analytics.EventTracker
import app.analytics2.Analytics2
import app.analytics2.MetricsFlag
import app.analytics2.MetricsRegistry
import app.api.AppConfigParser
import app.preferences.PreferenceStore
import app.repository.CartRepository
import app.repository.MyOrdersRepository
import app.repository.ZipcodeValidatorRepository
import app.viewmodel.DeliveryViewModel
import app.viewmodel.OrderViewModel
import app.viewmodel.ZipcodeValidationViewModel
import app.zenravan.ZenravanTracker
import com.livechatinc.inappchat.ChatWindowView
import com.qualaro.model.Product
import com.qualaro.robin.activity.HTMLActivity
import com.qualaro.robin.kotlin.data.model.request.zipcode.ZipcodeValidatorRequest
import com.qualaro.robin.kotlin.data.network.CartApi
import com.qualaro.robin.kotlin.data.network.MyOrdersApi
import com.qualaro.robin.kotlin.data.network.ZipcodeValidatorApi
import com.webengage.sdk.android.WebEngage
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import testsupport.api
import testsupport.goOnline
import testsupport.startStore
import testsupport.waitFor
import tracking.LogLevel
import tracking.ScreenName
import zendesk.android.Zendesk

@RunWith(RobolectricTestRunner::class)
class TrackingAndEngagementTest {
    /**
     * JUnit builds a new instance for each test, so every test gets a server of its own.
     */
    private val server = startStore()
    private val context = RuntimeEnvironment.getApplication()

    @After
    fun stop() {
        server.stop()
        // Cleared along with the four metrics switches because they are static and would otherwise
        // carry one test's state into the next.
        ChatWidget.chatWindow = null
        MetricsRegistry.loggingEnabled = false
        MetricsRegistry.errorTrackerEnabled = false
        MetricsRegistry.performanceMetricsEnabled = false
        MetricsRegistry.businessMetricsEnabled = false
    }

    /**
     * The messages Robolectric captured under the "Metrics" tag; whether a metric went out is read
     * from these.
     */
    private fun metricsLogs() = ShadowLog.getLogsForTag("Metrics").map { it.msg }

    @Test
    fun eventsMetricsTimingsAndZenravanReachWhereTheyGo() {
        EventTracker.trackEvent("Added To Cart", hashMapOf("Product Id" to "101"))
        // The event reaches WebEngage as a pair of its name and an attribute map equal to the one
        // passed.
        assertEquals("Added To Cart" to mapOf<String, Any>("Product Id" to "101"), WebEngage.instance.analytics().events.last())

        MetricsRegistry.loggingEnabled = true
        // Logging is on but the error-tracker switch is off, so a metric flagged ERROR_TRACKER
        // must not be logged yet.
        Analytics2.logMetrics("checkout", JSONObject().put("failed", 1), LogLevel.ERROR, MetricsFlag.ERROR_TRACKER)
        assertTrue(metricsLogs().none { it.contains("checkout") })
        MetricsRegistry.errorTrackerEnabled = true
        Analytics2.logMetrics("checkout", JSONObject().put("failed", 1), LogLevel.ERROR, MetricsFlag.ERROR_TRACKER)
        // Only after its own flag is enabled does the same call log, and the JSON payload is
        // written into the message.
        assertTrue(metricsLogs().any { it.contains("checkout") && it.contains("\"failed\":1") })

        MetricsRegistry.performanceMetricsEnabled = true
        Analytics2.trackStartTime(ScreenName.HOME, "load")
        // The start time is stored asynchronously under a key built from the screen and the label
        // (HOME and "load" give "home_load_StartTime"), so the test polls the store until the key
        // appears.
        waitFor { runBlocking { MetricsRegistry.timingStore().readPreferences() }.asMap().keys.any { it.name == "home_load_StartTime" } }
        Analytics2.trackEndTime(ScreenName.HOME, "load")
        // Ending the timing logs a metric that names both the screen and the label.
        waitFor { metricsLogs().any { it.contains("\"home\"") && it.contains("\"load\"") } }

        goOnline()
        val tracker = ZenravanTracker()
        // The referrer is a query string; its utm_source value has to come back out under the
        // "app_launch" object's "utm" object.
        tracker.trackAppLaunch(context, "utm_source=google&utm_medium=cpc")
        // The device id is filled in asynchronously, and the launch request has to be recorded
        // before it is read below.
        waitFor { tracker.deviceId.isNotEmpty() }
        val launch = server.recorded.last { it.first == "zenravan:app_launch" }.second
        assertEquals("google", launch.getAsJsonObject("app_launch").getAsJsonObject("utm").get("utm_source").asString)
        tracker.trackProductViewed(Product().apply { productID = "101"; tags = "herb" })
        waitFor { server.recorded.any { it.first == "zenravan:track_event" } }
        // Product-view data goes out as an "info" array of name/value objects, so the tag value is
        // looked up by its "Tags" name.
        val info = server.recorded.last { it.first == "zenravan:track_event" }.second.getAsJsonArray("info").map { it.asJsonObject }
        assertEquals("herb", info.single { it.get("name").asString == "Tags" }.get("value").asString)
        // The tracker's device id is also persisted under "ZENRAVAN_DID".
        assertEquals(tracker.deviceId, PreferenceStore.get("ZENRAVAN_DID", ""))
    }

    @Test
    fun theChatOpensTheConfiguredProviderAndLogsOnlyAnUnsupportedOne() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        MetricsRegistry.loggingEnabled = true
        // Business metrics are enabled so that an unsupported provider produces a log line the
        // last assertion can count.
        MetricsRegistry.businessMetricsEnabled = true
        // The key ends up in the script address that tidio's chat loads.
        ChatWidget.appKey = "k123"

        ChatWidget.setProvider("tidio")
        ChatWidget.openChat(activity, activity)
        val tidio = shadowOf(activity).nextStartedActivity
        assertEquals(HTMLActivity::class.java.name, tidio.component!!.className)
        // The tidio chat opens as HTMLActivity with HTML that loads the script for that key.
        assertTrue(tidio.getStringExtra("html")!!.contains("https://code.tidio.co/k123.js"))

        ChatWidget.setProvider("zopim")
        // The zopim path needs init before openChat; one open shows Zendesk messaging exactly
        // once.
        ChatWidget.init(activity)
        ChatWidget.openChat(activity, activity)
        assertEquals(1, Zendesk.getInstance().messaging.timesShown)

        // The livechatinc window only opens once chat is enabled in the app config.
        com.qualaro.model.AppConfig.chatEnabled = true
        ChatWidget.setProvider("livechatinc")
        ChatWidget.openChat(activity, activity)
        assertEquals(android.view.View.VISIBLE, ChatWidget.chatWindow.visibility)
        assertTrue(ChatWidget.showLiveChat())
        // showLiveChat returns true and hides the window that openChat had shown.
        assertEquals(android.view.View.GONE, ChatWidget.chatWindow.visibility)
        // None of the three supported providers logs anything.
        assertTrue(metricsLogs().isEmpty())

        ChatWidget.setProvider("whatsapp")
        ChatWidget.openChat(activity, activity)
        // An unsupported provider opens nothing and logs exactly one metric.
        assertEquals(1, metricsLogs().size)
    }

    @Test
    fun quantityTiersAndOptionPricesSetThePrice() {
        val tiered = AppConfigParser.parseProduct(JSONObject("""{"id":"201","price":10,"discounts":[{"quantity":3,"price":9},{"quantity":6,"price":8}]}"""))
        tiered.quantity = 4
        // Quantity 4 lies in the tier that starts at 3, so the price drops from 10 to 9; quantity
        // 6 or more would give 8.
        assertEquals(9f, PriceResolver.resolveProductPrice(tiered, emptyList()).sellingPrice)
        tiered.quantity = 1
        // Quantity 1 is below the first tier, so the base price of 10 stands.
        assertEquals(10f, PriceResolver.resolveProductPrice(tiered, emptyList()).sellingPrice)

        val fetched = AppConfigParser.parseProduct(JSONObject("""{"id":"202","price":10,"options":[{"name":"Size","values":[
            {"name":"Small","id":"v1","price":1.5,"price_prefix":"-","quantity":"7"},{"name":"Large","id":"v2","price":2,"price_prefix":"+","quantity":"3"}]}]}"""))
        // The cart line holds only the chosen value id in option_string, and the fetched product
        // passed alongside it supplies the option prices and stock.
        val small = AppConfigParser.parseProduct(JSONObject("""{"id":"202","price":10,"option_string":"v1"}"""))
        val resolved = PriceResolver.resolveProductPrice(small, listOf(fetched))
        // The "-" prefix subtracts: 10 − 1.5 = 8.5; the value's stock is given as the string "7".
        assertEquals(8.5f, resolved.sellingPrice)
        assertEquals(7, resolved.availableQuantity)
        // The chosen option is the value of that very id, not one whose id it holds (v1 in v10).
        small.optionString = "v10"
        val tenfold = AppConfigParser.parseProduct(JSONObject("""{"id":"202","price":10,"options":[{"name":"Pack","values":[
            {"name":"One","id":"v1","price":1,"quantity":"5"},{"name":"Ten","id":"v10","price":6,"quantity":"2"}]}]}"""))
        // Ten carries no prefix and adds its price: 10 + 6 = 16. Picking One instead would give
        // 11.
        assertEquals(16f, PriceResolver.resolveProductPrice(small, listOf(tenfold)).sellingPrice)
        // Each chosen option's value adjusts the price, and the stock is the least of theirs.
        small.optionString = "v1,w2"
        val twoOptions = AppConfigParser.parseProduct(JSONObject("""{"id":"202","price":10,"options":[{"name":"Size","values":[
            {"name":"Small","id":"v1","price":1.5,"price_prefix":"-","quantity":"7"}]},{"name":"Wrap","values":[{"name":"Gift","id":"w2","price":3,"quantity":"4"}]}]}"""))
        val both = PriceResolver.resolveProductPrice(small, listOf(twoOptions))
        // 10 − 1.5 + 3 = 11.5, and the stock is the lower of 7 and 4.
        assertEquals(11.5f, both.sellingPrice)
        assertEquals(4, both.availableQuantity)
    }

    @Test
    fun deliveryZipcodesOrdersAndReorderComeFromTheStore() {
        goOnline()
        var options: List<String>? = null
        // Every error callback in this test rethrows the error instead of handling it.
        DeliveryViewModel(CartRepository.create(context, api<CartApi>()))
            .requestPrivateDelivery("1", "pickup", { options = it.options.map { o -> o.name } }, { throw it })
        waitFor { options != null }
        // The store's only delivery option for store "1" and "pickup" is named "Store pickup".
        assertEquals(listOf("Store pickup"), options)

        val zipcodes = ZipcodeValidationViewModel(ZipcodeValidatorRepository.create(context, api<ZipcodeValidatorApi>()))
        val valid = mutableMapOf<String, Boolean>()
        // Both validations run at once, and each fills in its own key, so the wait below is for
        // two answers.
        for (zip in listOf("10001", "99999")) zipcodes.validateZipcode(ZipcodeValidatorRequest("1", zip), { valid[zip] = JSONObject(it.string()).getBoolean("valid") }, { throw it })
        waitFor { valid.size == 2 }
        assertEquals(mapOf("10001" to true, "99999" to false), valid)

        val orders = OrderViewModel(MyOrdersRepository.create(context, api<MyOrdersApi>()))
        var ids: List<String>? = null
        orders.fetchOrders("1", "gid://shopify/Customer/1001", { ids = it.map { o -> o.id } }, { throw it })
        waitFor { ids != null }
        // The orders come back in the server's order.
        assertEquals(listOf("5001", "5002"), ids)
        var available: List<Boolean>? = null
        orders.reOrder("5002", { body -> available = JSONObject(body.string()).getJSONArray("products").let { a -> (0 until a.length()).map { a.getJSONObject(it).getBoolean("available") } } }, { throw it })
        waitFor { available != null }
        // Reordering 5002 reports whether each product is still available, and the first one is
        // not.
        assertEquals(listOf(false, true), available)
    }
}
