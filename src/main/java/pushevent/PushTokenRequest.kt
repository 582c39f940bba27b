package pushevent

import com.google.gson.annotations.SerializedName

/** The device's push token, sent to Zenravan. */
data class PushTokenRequest(
    @SerializedName("did") val did: String?,
    @SerializedName("token") val token: String?,
    @SerializedName("e") val e: Int?,
    @SerializedName("platform") val platform: String?
)
