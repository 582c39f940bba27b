/*
 * Builds Retrofit instances for the main and OTP login base URLs over one shared OkHttpClient.
 * Each request gets JSON, bearer auth and device headers from HeaderInterceptor, then passes
 * ApiInterceptor. Network responses pass CacheInterceptor, which may set a max-age so the 10 MB
 * disk cache stores them. Cookies are kept in memory per host for the life of the process.
 */
package app.network

import android.net.Uri
import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory
import com.qualaro.model.AppConfig
import com.qualaro.model.AppConstants
import com.qualaro.robin.kotlin.appMonitor as appInstance
import app.zenravan.UiUtils
import app.home.AppSettings
import app.home.AppUtils
import app.interceptor.ApiInterceptor
import java.io.File
import java.util.concurrent.TimeUnit
import okhttp3.Cache
import okhttp3.CacheControl
import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitProvider {

    private var cacheDir =
        File(appInstance.getAppContext().cacheDir, "responses")

    private var cacheSize: Int = 10*1024*1024

    private var cache = Cache(cacheDir, cacheSize.toLong())

    class HeaderInterceptor : Interceptor {

        override fun intercept(chain: Interceptor.Chain): okhttp3.Response {

            val request = chain.request().newBuilder()
                .addHeader("Content-Type", "application/json")

            // The bearer value is computed from the original request URL and method, so it is
            // specific to each call's target.
            val mAuth = UiUtils.buildBearerAuthHeader(
                chain.request().url.toString(),
                chain.request().method
            )
            // addHeader appends, so a name the caller already set is sent twice.
            return chain.proceed(
                request
                    .addHeader("Authorization", mAuth)
                    .addHeader("user-agent", "Android")
                    .addHeader("X-OS-PLATFORM", "ANDROID")
                    .addHeader("X-APP-VERSION", AppUtils.getDeviceInfo().appVersion)
                    .addHeader(
                        "X-BUILD-VERSION", AppUtils
                            .getDeviceInfo().buildVersion
                    )
                    .addHeader("X-OS-VERSION", AppUtils.getDeviceInfo().osVersion)
                    .addHeader(
                        "X-DEVICE-HASH", AppUtils
                            .getDeviceInfo().deviceHash
                    )
                    .addHeader(
                        "X-PREVIEW-APP", AppUtils
                            .getDeviceInfo().previewApp
                    )
                    .addHeader(
                        "X-SHOPIFY-CUSTOMER-ID", AppUtils
                            .getDeviceInfo().shopifyCustomerId
                    )
                    .addHeader(
                        "X-APP-SESSION-ID",
                        AppUtils.getDeviceInfo().sessionId
                    )
                    .addHeader("X-APP-ID", AppUtils.getDeviceInfo().appId)
                    .build()
            )
        }
    }

    private val cookieJar = object : CookieJar {
        // Keyed by host name only, so every path and scheme of one host shares a single list held
        // in memory.
        private val cookieStore = hashMapOf<String, List<Cookie>>()

        override fun loadForRequest(url: HttpUrl): List<Cookie> {
            return cookieStore[url.host] ?: arrayListOf()
        }

        override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
            // A response that sets cookies replaces the whole list for its host, so cookies from
            // earlier responses that it does not repeat are dropped.
            cookieStore[url.host] = cookies
        }

    }

    /**
     * Returns false as soon as any path segment is on the prevent-caching list, or contains
     * "product" while Qualaro scripts are active. Example: /api/products/42 with the flag on stops
     * at "products" and returns false. A URL with no segments returns true.
     */
    fun isCacheableUri(url: Uri): Boolean {
        url.pathSegments.forEach { path ->
            if (path in AppSettings.CachingConfig.getPreventCachingList() || (path.contains(
                    "product"
                ) && AppConfig.isQualaroScriptsActive)
            ) {
                return false
            }
        }
        return true
    }

    /**
     * Adds a max-age Cache-Control header to responses when
     * client caching is enabled and the request path is cacheable.
     */
    class CacheInterceptor : Interceptor {
        override fun intercept(chain: Interceptor.Chain): okhttp3.Response {
            // Proceeds first so the header is set on the real server response before the OkHttp
            // cache decides whether to store it.
            val origin = chain.proceed(chain.request())
            val cacheControl = CacheControl.Builder()
                .maxAge(
                    AppConfig.newAddonObject.clientCaching.android.cacheInSeconds,
                    TimeUnit.SECONDS
                )
                .build()

            return if (AppConfig.newAddonObject.clientCaching.android.enabled && isCacheableUri(
                    Uri.parse(
                        chain.request().url.toString()
                    )
                )
            ) {
                // header replaces any Cache-Control from the server, so the configured max-age
                // decides how long the cached copy stays fresh.
                origin.newBuilder()
                    .header("Cache-Control", cacheControl.toString())
                    .build()
            } else {
                // Otherwise the response passes on with the server's headers unchanged.
                origin.newBuilder().build()
            }

        }
    }


    fun createRetrofit(): Retrofit {
        return createBaseBuilder()
            .client(createHttpClient())
            .build()
    }

    fun createOtpLoginRetrofit(): Retrofit {
        return createOtpLoginBuilder()
            .client(createHttpClient())
            .build()
    }


    private fun createBaseBuilder(): Retrofit.Builder {
        return Retrofit.Builder()
            .baseUrl(AppConstants.BASE_API_URL)
            .addCallAdapterFactory(CoroutineCallAdapterFactory())
            .addConverterFactory(GsonConverterFactory.create())
    }

    private fun createOtpLoginBuilder(): Retrofit.Builder {
        return Retrofit.Builder()
            .baseUrl(AppConstants.OTP_LOGIN_BASE_API_URL)
            .addCallAdapterFactory(CoroutineCallAdapterFactory())
            .addConverterFactory(GsonConverterFactory.create())
    }

    private var httpClient: OkHttpClient? = null

    /**
     * One client and Cache object are built on the first call and shared afterwards, using the
     * "http-cache" directory. Each timeout is 30 s, and callTimeout also caps the whole call at 30 s.
     */
    @Synchronized
    private fun createHttpClient(): OkHttpClient {
        // Reusing the stored client keeps one connection pool and one Cache, since two Cache
        // objects on the same directory would conflict.
        httpClient?.let { return it }
        val logging = HttpLoggingInterceptor()
        logging.level = HttpLoggingInterceptor.Level.BODY

        val context = appInstance.getAppContext()

        return OkHttpClient.Builder()
            .cookieJar(cookieJar)
            .addInterceptor(HeaderInterceptor())
            .addInterceptor(ApiInterceptor())
            .cache(
                Cache(
                    File(context?.cacheDir, "http-cache"),
                    (10 * 1024 * 1024).toLong()
                )
            ) // 10 MB
            .addNetworkInterceptor(CacheInterceptor())
            .callTimeout(30000, TimeUnit.MILLISECONDS)
            .connectTimeout(30000, TimeUnit.MILLISECONDS)
            .readTimeout(30000, TimeUnit.MILLISECONDS)
            .writeTimeout(30000, TimeUnit.MILLISECONDS)
            .build()
            .also { httpClient = it }
    }

}
