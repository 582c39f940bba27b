package com.qualaro.robin.kotlin.data.model.response

import com.google.gson.annotations.SerializedName

/** The status and message of an answer that carries nothing else. */
data class ErrorResponse(
    @SerializedName("status") val status: String? = null,
    @SerializedName("message") val message: String? = null
)
