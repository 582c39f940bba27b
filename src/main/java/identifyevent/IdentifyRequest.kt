package identifyevent

import com.google.gson.annotations.SerializedName

/** One attribute of the customer identified to Zenravan: its name, value type and value. */
data class IdentifyInfo(
    @SerializedName("name") val name: String?,
    @SerializedName("type") val type: String?,
    @SerializedName("value") val value: Any?
)

/** Tells Zenravan which customer uses the device. */
data class IdentifyRequest(
    @SerializedName("id") val id: String?,
    @SerializedName("did") val did: String?,
    @SerializedName("data") val data: List<IdentifyInfo>?,
    @SerializedName("e") val e: Int?
)
