package com.qualaro.robin.kotlin.data.model.response

import com.google.gson.annotations.SerializedName

/** A price-testing session: which price group the device is in. */
data class SessionResponse(
    @SerializedName("status") val status: String? = null,
    @SerializedName("session_id") val sessionId: String? = null,
    @SerializedName("group") val group: String? = null
)
