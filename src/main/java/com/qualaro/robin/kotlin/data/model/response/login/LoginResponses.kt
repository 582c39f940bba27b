package com.qualaro.robin.kotlin.data.model.response.login

import com.google.gson.annotations.SerializedName

/** Whether an OTP was sent (status 201), and for how long it holds. */
data class LoginResponse(
    @SerializedName("status") val status: Int? = null,
    @SerializedName("message") val message: String? = null,
    @SerializedName("otp_validity") val validity: Int? = null,
    @SerializedName("email_required") val emailRequired: Boolean = false
)

/** The signed-in customer's credentials after a right OTP. */
data class OtpVerifyResponse(
    @SerializedName("status") val status: String? = null,
    @SerializedName("message") val message: String? = null,
    @SerializedName("email") val email: String? = null,
    @SerializedName("password") val password: String? = null,
    @SerializedName("token") val token: String? = null
)
