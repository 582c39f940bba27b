/*
 * Test helpers that connect the app to the loopback StoreServer. startStore starts the server and
 * points the app's base URLs and app id at it. loadStoreData fetches and parses the store data as
 * the app's start-up does. await runs a NetworkCall to its end by draining the main looper,
 * because the call's result is posted back there.
 */
package testsupport

import app.home.NetworkCall
import app.network.RetrofitProvider
import com.qualaro.model.AppConstants
import stubs.StoreServer

/** Starts the store server stand-in and points the app's base URLs at it. */
fun startStore(): StoreServer = StoreServer().start().also {
    AppConstants.BASE_API_URL = it.baseUrl
    AppConstants.OTP_LOGIN_BASE_API_URL = it.baseUrl
    AppConstants.APP_ID = "1"
}

/** Reads the store's data from the stand-in into the app, as the splash screen does, the app running as [appId]'s. */
fun StoreServer.loadStoreData(appId: String = "1") {
    AppConstants.APP_ID = appId
    // The same URL string is both fetched and signed, so the header matches the route the server
    // checks.
    val url = "$baseUrl/api/v2/storedata?appid=$appId"
    val data = java.net.URL(url).openConnection().apply {
        setRequestProperty("Authorization", app.zenravan.UiUtils.buildBearerAuthHeader(url, "GET"))
    }.getInputStream().readBytes().toString(Charsets.UTF_8)
    app.api.AppConfigParser.parseAppConfig(org.json.JSONObject(data), org.robolectric.RuntimeEnvironment.getApplication())
}

/** Gives the device's active network internet, which the app checks before some calls. */
fun goOnline() {
    val connectivity = org.robolectric.RuntimeEnvironment.getApplication().getSystemService(android.net.ConnectivityManager::class.java)
    val online = org.robolectric.shadows.ShadowNetworkCapabilities.newInstance()
    org.robolectric.Shadows.shadowOf(online).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET)
    org.robolectric.Shadows.shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, online)
}

inline fun <reified T> api(): T = RetrofitProvider.createRetrofit().create(T::class.java)

/** Runs the call as the app does and gives its result, or throws what its error handler got. */
fun <T> NetworkCall<T>.await(): T {
    var result: Result<T>? = null
    // The first lambda takes the failure and the second takes the success; either one ends the
    // wait.
    enqueue({ result = Result.failure(it) }, { result = Result.success(it) })
    waitFor { result != null }
    // result is non-null here: waitFor returns only once it is set, and throws "timed out"
    // otherwise.
    return result!!.getOrThrow()
}
