package com.qualaro.robin.kotlin.data.model.request.zipcode

import com.google.gson.annotations.SerializedName

/** Whether the store delivers to a zipcode. */
data class ZipcodeValidatorRequest(
    @SerializedName("appid") val appId: String,
    @SerializedName("zipcode") val zipcode: String
)
