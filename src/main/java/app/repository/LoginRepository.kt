/*
 * Declares the login-related network calls, each returned as a NetworkCall over a raw
 * ResponseBody. A companion factory builds the implementation from positional arguments.
 */
package app.repository

import android.content.Context
import app.home.NetworkCall
import com.qualaro.robin.kotlin.data.network.LoginApi
import factory.RepositoryFactory
import okhttp3.ResponseBody
import request.LoginWithSocialRequest
import request.VajroLoginRequest

interface LoginRepository {
    fun getStoreCredits(): NetworkCall<ResponseBody>
    fun tagShopifyUser(): NetworkCall<ResponseBody>
    fun loginWithSocial(loginWithSocial: LoginWithSocialRequest): NetworkCall<ResponseBody>
    fun qualaroLogin(qualaroLoginRequestBody: VajroLoginRequest): NetworkCall<ResponseBody>
    fun getCountryList(): NetworkCall<ResponseBody>

    /**
     * Builds from args in a fixed order: a Context at index 0 and a LoginApi at index 1. Any
     * further arguments are ignored.
     */
    companion object : RepositoryFactory<LoginRepository>() {
        override fun create(vararg args: Any): LoginRepository {
            // Any failure is rethrown as a RuntimeException that holds only the message. This
            // includes the ArrayIndexOutOfBoundsException raised when fewer than two arguments are
            // passed.
            return try {
                if (args[0] !is Context) {
                    throw IllegalArgumentException("args[0] must be a Context")
                }
                if (args[1] !is LoginApi) {
                    throw IllegalArgumentException("args[1] must be a LoginRepository")
                }
                // Explicit casts are still needed, because Kotlin does not smart-cast array
                // elements after the is checks.
                val context = args[0] as Context
                val loginApi = args[1] as LoginApi

                LoginRepositoryImpl(
                    context = context, loginApi = loginApi
                )
            } catch (e: Exception) {
                throw RuntimeException(e.message.toString())
            }
        }
    }
}
