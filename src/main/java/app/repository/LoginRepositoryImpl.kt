/*
 * Implements LoginRepository by wrapping each LoginApi call in an anonymous NetworkCall handed the
 * IO and Main dispatchers; its execute suspends on the API's await and returns the body. Most
 * calls send AppConstants.APP_ID. The store-credit and tag calls also read the current user from
 * UserSession. That read happens inside execute, so it sees the user signed in when the call runs,
 * not when it was built.
 */
package app.repository

import android.content.Context
import app.home.NetworkCall
import app.zenravan.UiUtils
import com.qualaro.model.AppConstants
import com.qualaro.model.UserSession
import com.qualaro.robin.kotlin.data.network.LoginApi
import kotlinx.coroutines.Dispatchers
import okhttp3.ResponseBody
import request.LoginWithSocialRequest
import request.VajroLoginRequest

internal class LoginRepositoryImpl(
    private val context: Context, private val loginApi: LoginApi
) : LoginRepository {

    override fun getStoreCredits(): NetworkCall<ResponseBody> {
        return object : NetworkCall<ResponseBody>(Dispatchers.IO, Dispatchers.Main) {
            override suspend fun execute(): ResponseBody {
                // The session user id goes through UiUtils.extractCustomerId, so the API receives
                // that derived value rather than the raw id.
                val customerId = UiUtils.extractCustomerId(UserSession.getCurrentUser().id)
                return loginApi.getStoreCreditsApiAsync(AppConstants.APP_ID, customerId).await()
            }
        }
    }

    override fun tagShopifyUser(): NetworkCall<ResponseBody> {
        return object : NetworkCall<ResponseBody>(Dispatchers.IO, Dispatchers.Main) {
            override suspend fun execute(): ResponseBody {
                // The id and email come from two separate getCurrentUser reads, sent with the app
                // id and a version constant.
                return loginApi.tagShopifyUserAsync(
                    AppConstants.APP_ID,
                    UserSession.getCurrentUser().id,
                    UserSession.getCurrentUser().email,
                    AppConstants.QUALARO_VERSION
                ).await()
            }
        }
    }

    override fun loginWithSocial(loginWithSocial: LoginWithSocialRequest): NetworkCall<ResponseBody> {
        return object : NetworkCall<ResponseBody>(Dispatchers.IO, Dispatchers.Main) {
            override suspend fun execute(): ResponseBody {
                return loginApi.loginWithSocialAsync(AppConstants.APP_ID, loginWithSocial).await()
            }
        }
    }

    override fun qualaroLogin(qualaroLoginRequestBody: VajroLoginRequest): NetworkCall<ResponseBody> {
        return object : NetworkCall<ResponseBody>(Dispatchers.IO, Dispatchers.Main) {
            override suspend fun execute(): ResponseBody {
                // This is the only call here that sends no app id; the request body is forwarded
                // as given.
                return loginApi.qualaroLoginAsync(qualaroLoginRequestBody).await()
            }
        }
    }

    override fun getCountryList(): NetworkCall<ResponseBody> {
        return object : NetworkCall<ResponseBody>(Dispatchers.IO, Dispatchers.Main) {
            override suspend fun execute(): ResponseBody {
                return loginApi.getCountryListAsync(AppConstants.APP_ID).await()
            }
        }
    }
}
