/*
 * Retrofit calls for one-time-password sign-in: an email or phone request starts it,
 * resendOtpAsync asks again, and verifyOTPAsync sends an OtpVerifyRequest. The start and resend
 * calls return a LoginResponse, while verify returns an OtpVerifyResponse. None of them adds query
 * parameters; each call's only input is its request body.
 */
package com.qualaro.robin.kotlin.data.network

import com.qualaro.robin.kotlin.data.model.request.login.LoginWithEmailRequest
import com.qualaro.robin.kotlin.data.model.request.login.LoginWithPhoneRequest
import com.qualaro.robin.kotlin.data.model.request.login.OtpVerifyRequest
import com.qualaro.robin.kotlin.data.model.response.login.LoginResponse
import com.qualaro.robin.kotlin.data.model.response.login.OtpVerifyResponse
import kotlinx.coroutines.Deferred
import request.ResendOtpRequest
import retrofit2.http.Body
import retrofit2.http.POST

interface OTPLoginApi {
    @POST("/api/v1/otp/verify")
    fun verifyOTPAsync(@Body request: OtpVerifyRequest): Deferred<OtpVerifyResponse>

    @POST("/api/v1/otp/email")
    fun loginWithEmailAsync(@Body request: LoginWithEmailRequest): Deferred<LoginResponse>

    @POST("/api/v1/otp/resend")
    fun resendOtpAsync(@Body request: ResendOtpRequest): Deferred<LoginResponse>

    @POST("/api/v1/otp/phone")
    fun loginWithPhoneNumberAsync(@Body request: LoginWithPhoneRequest): Deferred<LoginResponse>
}
