package replay

import com.google.gson.annotations.SerializedName
import variant.Product

/** A live-shopping campaign: its video, when it runs, and the products it shows. */
data class LiveCampaign(
    @SerializedName("campaign_id") val campaignId: String = "",
    @SerializedName("status") val status: String? = null,
    @SerializedName("message") val message: String? = null,
    @SerializedName("start_time") val startTime: String? = null,
    @SerializedName("end_time") val endTime: String? = null,
    @SerializedName("hd_url") val hdUrl: String? = null,
    @SerializedName("reservation_enable") val reservationEnable: Boolean = false,
    @SerializedName("products") val products: List<Product?>? = null
)

/** The replayed campaigns of a category. */
data class ReplayCollection(
    @SerializedName("status") val status: String? = null,
    @SerializedName("campaigns") val campaigns: List<LiveCampaign> = emptyList()
)
