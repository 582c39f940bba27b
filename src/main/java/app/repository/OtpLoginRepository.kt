/*
 * Declares the OTP verification, email login, phone login and OTP resend calls, each taking one
 * request object and returning a NetworkCall. The companion factory builds OtpLoginRepositoryImpl
 * from a Context and an OTPLoginApi.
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
import factory.RepositoryFactory
import request.ResendOtpRequest

interface OtpLoginRepository {
    /**
     * Only this call returns OtpVerifyResponse; the other three share LoginResponse.
     */
    fun verifyOtp(otpVerifyRequest: OtpVerifyRequest): NetworkCall<OtpVerifyResponse>
    fun loginWithEmail(loginWithEmailRequest: LoginWithEmailRequest): NetworkCall<LoginResponse>
    fun loginWithPhone(loginWithPhoneRequest: LoginWithPhoneRequest): NetworkCall<LoginResponse>
    /**
     * resendOtp returns the same LoginResponse type as the two login calls.
     */
    fun resendOtp(resendOtpRequest: ResendOtpRequest): NetworkCall<LoginResponse>

    // Expects args: [Context, OTPLoginApi]
    companion object : RepositoryFactory<OtpLoginRepository>() {
        // Checks args[0] then args[1]; either wrong type, or fewer than two entries, ends in the
        // catch below.
        override fun create(vararg args: Any): OtpLoginRepository {
            try {
                if (args[0] !is Context) {
                    throw IllegalArgumentException("args[0] must be a Context")
                }
                val context = args[0] as Context
                if (args[1] !is OTPLoginApi) {
                    throw IllegalArgumentException("args[1] must be a OTPLoginRepository")
                }
                val api = args[1] as OTPLoginApi
                return OtpLoginRepositoryImpl(context, api)
            } catch (e: Exception) {
                // Converts every failure into RuntimeException with just the message, dropping the
                // original type and cause.
                throw RuntimeException(e.message.toString())
            }
        }
    }
}
