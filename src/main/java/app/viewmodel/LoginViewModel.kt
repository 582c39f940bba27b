package app.viewmodel

import androidx.lifecycle.ViewModel
import app.repository.OtpLoginRepository
import com.qualaro.robin.kotlin.connectivity
import request.LoginWithEmailRequest
import request.LoginWithPhoneRequest
import request.OtpVerifyRequest
import response.LoginResponse
import response.OtpVerifyResponse

/**
 * Every call checks connectivity first and, when offline, fails at once through onErrorReturn with
 * a fixed message without touching the repository.
 */
class LoginViewModel(private val repository: OtpLoginRepository) : ViewModel() {

    fun loginWithEmail(
        loginWithEmailRequest: LoginWithEmailRequest,
        loginWithEmailResponse: (LoginResponse) -> Unit,
        onErrorReturn: (Throwable) -> Unit
    ) {
        if (connectivity.isOnline()) {
            // The error handler comes first and the success handler is the trailing lambda.
            repository.loginWithEmail(loginWithEmailRequest).subscribe({
                onErrorReturn(it)
            }) { response ->
                loginWithEmailResponse(response)
            }
        } else
            onErrorReturn(Throwable("NO INTERNET CONNECTION"))
    }

    fun loginWithPhone(
        loginWithPhoneRequest: LoginWithPhoneRequest,
        loginWithPhone: (LoginResponse) -> Unit,
        onErrorReturn: (Throwable) -> Unit
    ) {
        // The phone and email logins return the same LoginResponse type, so a caller can share one
        // handler.
        if (connectivity.isOnline()) {
            repository.loginWithPhone(loginWithPhoneRequest).subscribe({
                onErrorReturn(it)
            }) { response ->
                loginWithPhone(response)
            }
        } else
            onErrorReturn(Throwable("NO INTERNET CONNECTION"))
    }

    fun verifyOtp(
        otpVerifyRequest: OtpVerifyRequest,
        verifyOTPResponse: (OtpVerifyResponse) -> Unit,
        onErrorReturn: (Throwable) -> Unit
    ) {
        // The outcome reaches the caller only through these callbacks.
        if (connectivity.isOnline()) {
            repository.verifyOtp(otpVerifyRequest).subscribe({
                onErrorReturn(it)
            }) { response ->
                verifyOTPResponse(response)
            }
        } else
            onErrorReturn(Throwable("NO INTERNET CONNECTION"))
    }
}
