/*
 * Maps each of the four login calls to the OTPLoginApi method of the same purpose. Each wraps it
 * in a NetworkCall built with Dispatchers.Default and Dispatchers.Main, so no request is made
 * until execute runs.
 */
package app.repository

import android.content.Context
import app.home.NetworkCall
import com.qualaro.robin.kotlin.data.model.request.login.LoginWithEmailRequest
import com.qualaro.robin.kotlin.data.model.request.login.LoginWithPhoneRequest
import com.qualaro.robin.kotlin.data.model.request.login.OtpVerifyRequest
import com.qualaro.robin.kotlin.data.model.response.login.LoginResponse
import com.qualaro.robin.kotlin.data.model.response.login.OtpVerifyResponse
import com.qualaro.robin.kotlin.data.network.OTPLoginApi
import kotlinx.coroutines.Dispatchers
import request.ResendOtpRequest

internal class OtpLoginRepositoryImpl(
    private val context: Context,
    private val otpLoginApi: OTPLoginApi
) : OtpLoginRepository {

    /**
     * The request object is captured as given, and execute awaits verifyOTPAsync and returns its
     * result as OtpVerifyResponse.
     */
    override fun verifyOtp(otpVerifyRequest: OtpVerifyRequest): NetworkCall<OtpVerifyResponse> =
        object : NetworkCall<OtpVerifyResponse>(Dispatchers.Default, Dispatchers.Main) {
            override suspend fun execute() =
                otpLoginApi.verifyOTPAsync(otpVerifyRequest).await()
        }

    /**
     * Each execute run calls loginWithEmailAsync again, so running the same NetworkCall twice
     * calls the API twice.
     */
    override fun loginWithEmail(loginWithEmailRequest: LoginWithEmailRequest): NetworkCall<LoginResponse> =
        object : NetworkCall<LoginResponse>(Dispatchers.Default, Dispatchers.Main) {
            override suspend fun execute() =
                otpLoginApi.loginWithEmailAsync(loginWithEmailRequest).await()
        }

    /**
     * Calls the API method loginWithPhoneNumberAsync; the interface name loginWithPhone maps to it
     * here.
     */
    override fun loginWithPhone(loginWithPhoneRequest: LoginWithPhoneRequest): NetworkCall<LoginResponse> =
        object : NetworkCall<LoginResponse>(Dispatchers.Default, Dispatchers.Main) {
            override suspend fun execute() =
                otpLoginApi.loginWithPhoneNumberAsync(loginWithPhoneRequest).await()
        }

    /**
     * The resend request is passed through untouched and the reply is typed as LoginResponse, like
     * the login calls.
     */
    override fun resendOtp(resendOtpRequest: ResendOtpRequest): NetworkCall<LoginResponse> =
        object : NetworkCall<LoginResponse>(Dispatchers.Default, Dispatchers.Main) {
            override suspend fun execute() = otpLoginApi.resendOtpAsync(resendOtpRequest).await()
        }
}
