/*
 * Both logins post a JSON body to the store API on the IO dispatcher, then handle the reply on the
 * main thread. A reply holding customer signs the user in through UserSession before onSuccess
 * runs. Any other reply goes to onError with the server's message.
 */
package app.network

import app.network2.ApiClient
import com.qualaro.model.AppConstants
import com.qualaro.model.UserSession
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Signs the customer in to the store, by e-mail and password or by a multipass token, and makes
 * them the current UserSession.
 */
class AuthService {

    fun loginWithCredentials(email: String, password: String, onSuccess: () -> Unit, onError: (Throwable) -> Unit) =
        login("/v1/login", JSONObject().put("email", email).put("password", password), onSuccess, onError)

    fun loginWithMultiPass(token: String, onSuccess: () -> Unit, onError: (Throwable) -> Unit) =
        login("/v1/multipass_login", JSONObject().put("token", token), onSuccess, onError)

    private fun login(path: String, body: JSONObject, onSuccess: () -> Unit, onError: (Throwable) -> Unit) {
        CoroutineScope(Dispatchers.Main).launch {
            val result = withContext(Dispatchers.IO) {
                // appid is added to the body object passed in, so every login request carries it.
                ApiClient.postJson(AppConstants.BASE_API_URL + path, body.put("appid", AppConstants.APP_ID))
            }
            // Success is judged by the reply's customer key alone. A reply without a message fails
            // with the text login failed.
            if (result.has("customer")) {
                UserSession.initCurrentUserForLogin(result)
                onSuccess()
            } else {
                onError(Throwable(result.optString("message", "login failed")))
            }
        }
    }

    companion object {
        val instance = AuthService()
    }
}
