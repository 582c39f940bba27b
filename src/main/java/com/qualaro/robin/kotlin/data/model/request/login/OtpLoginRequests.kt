package com.qualaro.robin.kotlin.data.model.request.login

import com.google.gson.annotations.SerializedName

/** Asks for an OTP for a phone number, giving the customer's e-mail where the phone is new. */
data class LoginWithEmailRequest(
    @SerializedName("appid") val appId: String,
    @SerializedName("phone") val phone: String,
    @SerializedName("email") val email: String
)

/** Asks for an OTP to the customer's phone. */
data class LoginWithPhoneRequest(
    @SerializedName("appid") val appId: String,
    @SerializedName("phone") val phone: String
)

/** The OTP the customer received on their phone, with the session that sent it where there is one. */
data class OtpVerifyRequest(
    @SerializedName("appid") val appId: String,
    @SerializedName("phone") val phone: String,
    @SerializedName("otp") val otp: String,
    @SerializedName("verification_id") val verificationId: String? = null
)
