/*
 * Robolectric tests of the data repositories against the test store server. Each test builds a
 * repository from its Retrofit API, awaits a call, and checks the JSON or model that comes back;
 * for writes it also checks what the server recorded. The tests cover product lists and paging,
 * store data and translations, password and phone-code login, wishlist, rewards and store credits,
 * orders and reorder, and analytics counts. They also cover the error paths when the server
 * answers plain text or is gone. Each test gets a fresh server, which stop() shuts down.
 */
package app.repository

import app.home.NetworkCall
import app.network.NetworkCallAdapter
import app.network.RetrofitProvider
import app.network2.ApiClient
import com.qualaro.model.AppConstants
import com.qualaro.robin.kotlin.data.model.request.ApiType
import com.qualaro.robin.kotlin.data.model.request.PostRequest
import com.qualaro.robin.kotlin.data.model.request.WishlistRequest
import com.qualaro.robin.kotlin.data.model.request.blynk.BlynkAnalyticsRequest
import com.qualaro.robin.kotlin.data.model.request.login.LoginWithPhoneRequest
import com.qualaro.robin.kotlin.data.model.request.login.OtpVerifyRequest
import com.qualaro.robin.kotlin.data.network.*
import com.sun.net.httpserver.HttpServer
import okhttp3.ResponseBody
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import request.RetrieveStoreCreditsRequest
import request.VajroLoginRequest
import retrofit2.HttpException
import testsupport.api
import testsupport.await
import testsupport.startStore
import testsupport.waitFor
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
class RepositoriesTest {
    private val server = startStore()
    private val context = RuntimeEnvironment.getApplication()
    private val ana = "ana@example.com"
    /**
     * The id the login returns for ana, reused to read orders and store credits.
     */
    private val anaId = "gid://shopify/Customer/1001"

    @After
    fun stop() = server.stop()

    /**
     * OkHttp's string() reads the whole body and can be called only once, so each body is parsed
     * exactly once here.
     */
    private fun ResponseBody.json() = JSONObject(string())

    /**
     * Product names in the server's order, so that sorted and searched results can be compared as
     * whole lists.
     */
    private fun names(json: JSONObject) = json.getJSONArray("products").let { a -> (0 until a.length()).map { a.getJSONObject(it).getString("name") } }

    @Test
    fun productsSearchAndPaging() {
        val repository = ProductListRepository.FACTORY.create(api<ProductListApi>())
        // With sort key price_asc, collection c1 must come back in exactly this order.
        val herbs = names(repository.getProductList("1", 1, PostRequest(ApiType.BY_COLLECTION_ID, "c1", "price_asc")).await().json())
        assertEquals(listOf("Parsley bunch", "Mint bunch", "Basil bunch", "Rosemary bunch", "Thyme sprigs", "Oregano dried"), herbs)
        assertEquals(listOf("Sourdough loaf", "Rye bread"), names(repository.getProductList("1", 1, PostRequest(ApiType.BY_SEARCH_STRING, "bread")).await().json()))
        assertEquals(5, names(repository.getProductList("1", 1, PostRequest(ApiType.BY_VENDOR, "Green Leaf Farms")).await().json()).size)
        // An empty search runs over two pages. Page 1 reports hasNextPage and a cursor, and page 2
        // holds the last 4 products and no next page.
        val everything = PostRequest(ApiType.BY_SEARCH_STRING, "")
        val page1 = repository.getProductList("1", 1, everything).await().json()
        assertTrue(page1.getBoolean("hasNextPage"))
        // The cursor is set on the same request object, so the page 2 call carries it.
        everything.cursor = page1.getString("cursor")
        val page2 = repository.getProductList("1", 2, everything).await().json()
        assertEquals(4, page2.getJSONArray("products").length())
        assertFalse(page2.getBoolean("hasNextPage"))
        assertEquals("success", repository.subscribeProduct("rye", ana).await().status)
        // recorded pairs an event name with its JSON body; this checks that the subscription
        // reached the server with keyword rye.
        assertTrue(server.recorded.any { it.first == "subscription" && it.second.get("keyword").asString == "rye" })
    }

    @Test
    fun storeDataAndTranslations() {
        val repository = HomeRepository.create(api<HomeApi>())
        assertEquals("Foodwalas Market", repository.fetchStoreDetails("1").await().json().getJSONObject("store").getString("name"))
        assertEquals("Submit", repository.fetchTranslation("1").await().json().getJSONObject("translations").getJSONObject("en").getString("submit"))
        // The store-data call must hit /api/v2/storedata with deploy_env=production in its query.
        assertTrue(server.requests.any { it.contains("/api/v2/storedata") && it.contains("deploy_env=production") })
    }

    @Test
    fun loginAndOtp() {
        val login = LoginRepository.create(context, api<LoginApi>())
        assertEquals(anaId, login.qualaroLogin(VajroLoginRequest(ana, "basil-and-thyme", "1")).await().json().getJSONObject("customer").getString("id"))
        // A wrong password makes the await fail with Retrofit's HttpException, whose code is 401.
        val wrong = runCatching { login.qualaroLogin(VajroLoginRequest(ana, "nope", "1")).await() }
        assertEquals(401, (wrong.exceptionOrNull() as HttpException).code())

        // The OTP API comes from its own Retrofit instance rather than from the api helper.
        val otp = OtpLoginRepository.create(context, RetrofitProvider.createOtpLoginRetrofit().create(OTPLoginApi::class.java))
        assertEquals(201, otp.loginWithPhone(LoginWithPhoneRequest("1", "+12015550123")).await().status)
        // The server issues a code per phone number, and the test reads it back instead of
        // assuming it.
        val code = server.otpFor("+12015550123")!!
        // Picks a code that surely differs: 654321 if the real one is 123456, otherwise 123456.
        val wrongCode = if (code == "123456") "654321" else "123456"
        assertTrue(runCatching { otp.verifyOtp(OtpVerifyRequest("1", "+12015550123", wrongCode)).await() }.isFailure)
        assertEquals(ana, otp.verifyOtp(OtpVerifyRequest("1", "+12015550123", code)).await().email)
        // Asking with the other number, +15559999, makes loginWithPhone fail.
        assertTrue(runCatching { otp.loginWithPhone(LoginWithPhoneRequest("1", "+15559999")).await() }.isFailure)
    }

    @Test
    fun wishlistAndRewards() {
        val wishlist = GrowaveWishlistRepository.FACTORY.create(context, api<GrowaveWishListApi>())
        val listed = wishlist.addProductToWishlist(WishlistRequest("1", ana, "105")).await().json()
        assertEquals("105", listed.getJSONArray("products").getJSONObject(0).getString("id"))

        val growave = GrowaveRewardsRepository.FACTORY.create(context, api<GrowaveRewardsApi>())
        assertEquals(listOf("5_off", "10_off"), growave.getGrowaveRewards(ana).await().rewards.map { it.type })
        // Redeeming 5_off returns points 250 and a discount code, which both the redeem history
        // and the store-credit history must show.
        val redeemed = growave.getRedeemEarnPoints(ana, "5_off").await()
        assertEquals(250, redeemed.points)
        assertEquals(redeemed.discountCode, growave.loadRedeemRewards(1, ana).await().transactions.single().code)
        val credits = RewardsRepository.create(context, api<RewardsApi>())
        val history = credits.getStoreCredits2("1", anaId).await()
        assertEquals(redeemed.discountCode, history.history.single().code)
        // Claims the credit by the discountCodeID from the history, after which currentPoints
        // reads 350.
        credits.retriveStoreCredit("1", anaId, RetrieveStoreCreditsRequest(history.history.single().discountCodeID!!)).await()
        assertEquals(350f, credits.getStoreCredits2("1", anaId).await().currentPoints)
    }

    @Test
    fun ordersAndReorder() {
        val orders = MyOrdersRepository.create(context, api<MyOrdersApi>())
        assertEquals(2, orders.getOrders("1", anaId).await().json().getJSONArray("orders").length())
        // For order 5002, the first product is unavailable and the second is available.
        val available = ReOrderRepository.create(context, api<ReOrderApi>()).fetchReOrderList("5002").await().json().getJSONArray("products")
        assertFalse(available.getJSONObject(0).getBoolean("available"))
        assertTrue(available.getJSONObject(1).getBoolean("available"))
    }

    @Test
    fun analyticsCountWhatWasSent() {
        val blynk = BlynkAnalyticsRepository.create(context, api<BlynkAnalyticsApi>())
        // Posts the same view event for product 101 twice, to a full URL built from the server's
        // base URL.
        repeat(2) { blynk.logBlynkAnalytics("${server.baseUrl}/api/v1/blynk/view", BlynkAnalyticsRequest("live1", "view", "101")).await() }
        val analytics = AppAnalyticsRepository.create(context, api<AppAnalyticsApi>()).getAppAnalytics("1").await()
        // Both posts are counted: the view event's value is the string 2, and product 101's
        // docCount is 2.
        assertEquals("2", analytics.events.single { it.key == "view" }.value)
        assertEquals(2, analytics.products.single { it.key == "101" }.docCount)
    }

    @Test
    fun failuresReachTheErrorHandler() {
        // Bad JSON: a server that answers text where JSON is expected.
        val text = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        // Answers every path with status 200 and the 8 bytes of "not json", so the request
        // succeeds and only the parsing fails.
        text.createContext("/") { it.sendResponseHeaders(200, 8); it.responseBody.write("not json".toByteArray()); it.close() }
        text.start()
        AppConstants.BASE_API_URL = "http://127.0.0.1:${text.address.port}"
        assertTrue(runCatching { AppAnalyticsRepository.create(context, api<AppAnalyticsApi>()).getAppAnalytics("1").await() }.isFailure)
        // ApiClient.getJson gives an empty JSON object, length 0, for the unparseable reply.
        assertEquals(0, ApiClient.getJson(AppConstants.BASE_API_URL + "/v2/storedata?appid=1").length())
        text.stop(0)
        // No server: the call fails, the JSON client gives an empty object and the adapter does not crash.
        server.stop()
        AppConstants.BASE_API_URL = server.baseUrl
        assertTrue(runCatching { HomeRepository.create(api<HomeApi>()).fetchStoreDetails("1").await() }.isFailure)
        assertEquals(0, ApiClient.getJson(server.baseUrl + "/v2/storedata?appid=1").length())
        var answered = false
        // Neither callback may run when the connection fails, so answered must still be false
        // after the wait.
        NetworkCallAdapter.getApiCall(server.baseUrl + "/api/v2/storedata", object : NetworkCallAdapter.Companion.ResponseCallback {
            override fun onSuccess(responseBody: ResponseBody) { answered = true }
            override fun onError(response: ResponseBody) { answered = true }
        })
        Thread.sleep(300)
        waitFor { true }
        assertFalse(answered)
        // A NetworkCall whose work throws hands the exception to its error handler.
        val failing = object : NetworkCall<String>() {
            override suspend fun call(): String = throw IllegalStateException("boom")
        }
        // await passes on the thrown exception, so runCatching holds one whose message is boom.
        assertEquals("boom", runCatching { failing.await() }.exceptionOrNull()?.message)
    }
}
