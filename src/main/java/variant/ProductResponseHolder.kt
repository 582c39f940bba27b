/*
 * Gson models for the live campaign response: a status, and a data object whose products reuse
 * Product. LiveCounts defaults both totals to 0.
 */
package variant

import com.google.gson.annotations.SerializedName

/** The campaign that is live now, with its products. */
data class ProductResponseHolder(
    @SerializedName("status") val status: String? = null,
    @SerializedName("data") val data: Data? = null
) {
    /**
     * Times stay raw strings and the reservation flag is a nullable Boolean, so callers parse them
     * and handle missing keys.
     */
    data class Data(
        @SerializedName("id") val id: String? = null,
        @SerializedName("products") val products: List<Product?>? = null,
        @SerializedName("reservation_time") val reservationTime: String? = null,
        @SerializedName("reservation_enable") val reservationEnable: Boolean? = null,
        @SerializedName("start_time") val startTime: String? = null
    )
}

/** How many watch a live video and how many chat messages it has. */
data class LiveCounts(
    @SerializedName("viewer_count") val viewerCount: Int = 0,
    @SerializedName("chat_count") val chatCount: Int = 0
)
