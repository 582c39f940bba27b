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

inline fun <reified T> api(): T = RetrofitProvider.createRetrofit().create(T::class.java)

/** Runs the call as the app does and gives its result, or throws what its error handler got. */
fun <T> NetworkCall<T>.await(): T {
    var result: Result<T>? = null
    enqueue({ result = Result.failure(it) }, { result = Result.success(it) })
    waitFor { result != null }
    return result!!.getOrThrow()
}
