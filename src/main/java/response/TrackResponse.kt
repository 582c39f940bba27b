/*
 * Gson-mapped answer to an app launch that carries the device and session ids.
 */
package response

import com.google.gson.annotations.SerializedName

/** Zenravan's answer to an app launch: the device and session ids it gave. */
data class TrackResponse(
    @SerializedName("success") val success: Boolean? = null,
    @SerializedName("data") val data: TrackIds? = null
)

/**
 * The ids themselves; either can be null when the answer lacks it.
 */
data class TrackIds(
    @SerializedName("did") val did: String? = null,
    @SerializedName("sid") val sid: String? = null
)
