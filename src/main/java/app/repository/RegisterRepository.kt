/*
 * Declares the registration operations. Three of them return a raw ResponseBody, and
 * fetchRegisterSettings returns a typed RegisterSettings. Callers obtain the implementation
 * through the companion factory, which checks a Context and a RegisterApi passed positionally.
 */
package app.repository

import android.content.Context
import app.home.NetworkCall
import request.VajroRegisterRequestBody
import settings.RegisterSettings
import com.qualaro.robin.kotlin.data.network.RegisterApi
import factory.RepositoryFactory
import okhttp3.ResponseBody

interface RegisterRepository {

    fun fetchRegistrationStatus() : NetworkCall<ResponseBody>

    fun fetchRegistrationInfo(): NetworkCall<ResponseBody>

    fun registerQualaro(qualaroRegisterRequestBody: VajroRegisterRequestBody): NetworkCall<ResponseBody>

    fun fetchRegisterSettings(): NetworkCall<RegisterSettings>

    companion object RegisterRepositoryFactory : RepositoryFactory<RegisterRepository>() {
        // The Context at args[0] is required and type-checked, but only the RegisterApi from
        // args[1] is passed to RegisterRepositoryImpl. A wrong type or fewer than two arguments is
        // caught and rethrown as a RuntimeException with only the message.
        override fun create(vararg args: Any): RegisterRepository {
            return try {
                require(args[0] is Context) { "args[0] must be a Context" }
                @Suppress("UNCHECKED_CAST") val context = args[0] as Context
                require(args[1] is RegisterApi) { "args[1] must be a RegisterRepository" }
                @Suppress("UNCHECKED_CAST") val api = args[1] as RegisterApi
                RegisterRepositoryImpl(api)
            } catch (e: Exception) {
                throw RuntimeException(e.message.toString())
            }
        }
    }
}
