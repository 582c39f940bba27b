package identifyevent

import com.google.gson.annotations.SerializedName

/** One attribute of the customer identified to Zenravan: the same name, type and value as an event's. */
typealias IdentifyInfo = app.tracking.model.EventInfo

/** Tells Zenravan which customer uses the device. */
data class IdentifyRequest(
    @SerializedName("id") val id: String?,
    @SerializedName("did") val did: String?,
    @SerializedName("data") val data: List<IdentifyInfo>?,
    @SerializedName("e") val e: Int?
)
