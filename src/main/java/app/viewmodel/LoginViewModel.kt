package app.viewmodel

import androidx.lifecycle.ViewModel
import app.network.AuthService
import app.repository.LoginRepository
import app.repository.OtpLoginRepository
import com.qualaro.model.AppConfig
import com.qualaro.model.UserSession
import com.qualaro.robin.kotlin.appMonitor as connectivity
import com.qualaro.robin.kotlin.data.model.request.login.LoginWithEmailRequest
import com.qualaro.robin.kotlin.data.model.request.login.LoginWithPhoneRequest
import com.qualaro.robin.kotlin.data.model.request.login.OtpVerifyRequest
import com.qualaro.robin.kotlin.data.model.response.login.LoginResponse
import com.qualaro.robin.kotlin.data.model.response.login.OtpVerifyResponse
import okhttp3.ResponseBody
import org.json.JSONObject
import request.LoginWithSocialRequest
import request.ResendOtpRequest
import request.VajroLoginRequest

/**
 * Every sign-in call checks connectivity first and, when offline, fails at once through its error
 * handler with a fixed message without touching the repository.
 */
class LoginViewModel(private val repository: OtpLoginRepository, private val loginRepository: LoginRepository) : ViewModel() {

    fun loginWithEmail(
        loginWithEmailRequest: LoginWithEmailRequest,
        onSuccess: (LoginResponse) -> Unit,
        onError: (Throwable) -> Unit
    ) {
        if (connectivity.isNetworkConnected()) {
            // The error handler comes first and the success handler is the trailing lambda.
            repository.loginWithEmail(loginWithEmailRequest).subscribe({
                onError(it)
            }) { response ->
                onSuccess(response)
            }
        } else
            onError(Throwable("NO INTERNET CONNECTION"))
    }

    fun loginWithPhone(
        loginWithPhoneRequest: LoginWithPhoneRequest,
        onSuccess: (LoginResponse) -> Unit,
        onError: (Throwable) -> Unit
    ) {
        // The phone and email logins return the same LoginResponse type, so a caller can share one
        // handler.
        if (connectivity.isNetworkConnected()) {
            repository.loginWithPhone(loginWithPhoneRequest).subscribe({
                onError(it)
            }) { response ->
                onSuccess(response)
            }
        } else
            onError(Throwable("NO INTERNET CONNECTION"))
    }

    fun verifyOtp(
        otpVerifyRequest: OtpVerifyRequest,
        verifyOTPResponse: (OtpVerifyResponse) -> Unit,
        onErrorReturn: (Throwable) -> Unit
    ) {
        // The outcome reaches the caller only through these callbacks.
        if (connectivity.isNetworkConnected()) {
            repository.verifyOtp(otpVerifyRequest).subscribe({
                onErrorReturn(it)
            }) { response ->
                verifyOTPResponse(response)
            }
        } else
            onErrorReturn(Throwable("NO INTERNET CONNECTION"))
    }

    /** Asks for a new OTP within the session that sent the first. */
    fun resendOtp(request: ResendOtpRequest, onSuccess: (LoginResponse) -> Unit, onError: (Throwable) -> Unit) {
        whenOnline(onError) { repository.resendOtp(request).subscribe(onError, onSuccess) }
    }

    /** Signs the customer in to the store with e-mail and password; the signed-in customer is handed on. */
    fun login(email: String, password: String, onSuccess: (UserSession) -> Unit, onError: (Throwable) -> Unit) {
        whenOnline(onError) { AuthService.instance.loginWithCredentials(email, password, { onSuccess(UserSession.getCurrentUser()) }, onError) }
    }

    /** The app's own login (stores not on Shopify); the answer holds the customer. */
    fun loginWithQualaro(request: VajroLoginRequest, onSuccess: (ResponseBody) -> Unit, onError: (Throwable) -> Unit) {
        whenOnline(onError) { loginRepository.qualaroLogin(request).subscribe(onError, onSuccess) }
    }

    /** A Google or Facebook account's sign-in; the answer's "data" is the password to log in with. */
    fun socialLogin(request: LoginWithSocialRequest, onSuccess: (ResponseBody) -> Unit, onError: (Throwable) -> Unit) {
        whenOnline(onError) { loginRepository.loginWithSocial(request).subscribe(onError, onSuccess) }
    }

    fun fetchCountries(onSuccess: (ResponseBody) -> Unit, onError: (Throwable) -> Unit) {
        whenOnline(onError) { loginRepository.getCountryList().subscribe(onError, onSuccess) }
    }

    /** A new sign-in drops the previous customer's checkout, and the store tags the customer. */
    fun clearSession() {
        AppConfig.getCurrentOrder()?.let { it.checkoutID = ""; it.shopifyCheckoutURL = "" }
        loginRepository.tagShopifyUser().subscribe({ connectivity.logException(it, false) }) { it.close() }
    }

    /** Runs [call] when the device is online; otherwise fails at once with the offline message. */
    private fun whenOnline(onError: (Throwable) -> Unit, call: () -> Unit) {
        if (connectivity.isNetworkConnected()) call() else onError(Throwable("NO INTERNET CONNECTION"))
    }

    /** The signed-in customer's store credits become their reward points. */
    fun syncRewards() {
        loginRepository.getStoreCredits().subscribe({ connectivity.logException(it, false) }) { body ->
            UserSession.getCurrentUser()?.currentRewardPoints = JSONObject(body.string()).optDouble("credits").toFloat()
        }
    }
}
