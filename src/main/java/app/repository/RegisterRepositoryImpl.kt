/*
 * Builds the registration status, info, settings and sign-up requests, each as an unstarted
 * NetworkCall on Dispatchers.IO and Dispatchers.Main whose execute awaits the RegisterApi
 * Deferred. Three calls return the raw ResponseBody and leave parsing to the caller. Only
 * fetchRegisterSettings returns a typed RegisterSettings.
 */
package app.repository

import app.home.NetworkCall
import com.qualaro.model.AppConstants
import com.qualaro.robin.kotlin.data.network.RegisterApi
import kotlinx.coroutines.Dispatchers
import okhttp3.ResponseBody
import request.VajroRegisterRequestBody
import settings.RegisterSettings

class RegisterRepositoryImpl(private val registerApi: RegisterApi) : RegisterRepository {

    override fun fetchRegistrationStatus() = object : NetworkCall<ResponseBody>(Dispatchers.IO, Dispatchers.Main) {
        override suspend fun execute() = registerApi.fetchRegistrationStatusAsync(AppConstants.APP_ID).await()
    }

    override fun fetchRegistrationInfo() = object : NetworkCall<ResponseBody>(Dispatchers.IO, Dispatchers.Main) {
        override suspend fun execute() = registerApi.fetchRegistrationInfoAsync(AppConstants.APP_ID).await()
    }

    /**
     * This is the only call here without AppConstants.APP_ID; the request body is sent exactly as
     * given.
     */
    override fun registerQualaro(qualaroRegisterRequestBody: VajroRegisterRequestBody) =
        object : NetworkCall<ResponseBody>(Dispatchers.IO, Dispatchers.Main) {
            override suspend fun execute() = registerApi.registerAsync(qualaroRegisterRequestBody).await()
        }

    override fun fetchRegisterSettings() = object : NetworkCall<RegisterSettings>(Dispatchers.IO, Dispatchers.Main) {
        override suspend fun execute() = registerApi.fetchRegisterSettingsAsync(AppConstants.APP_ID).await()
    }
}
