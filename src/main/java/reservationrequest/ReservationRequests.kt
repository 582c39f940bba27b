package reservationrequest

import com.google.gson.annotations.SerializedName

/** A product a viewer reserves from a campaign. */
data class CartLineItem(
    @SerializedName("product_id") val productId: String?,
    @SerializedName("image_url") val imageUrl: String?,
    @SerializedName("title") val title: String?,
    @SerializedName("sku") val sku: String,
    @SerializedName("selling_price") val sellingPrice: String,
    @SerializedName("retail_price") val retailPrice: String,
    @SerializedName("quantity") val quantity: String,
    @SerializedName("variant_id") val variantId: String,
    @SerializedName("variant_title") val variantTitle: String,
    @SerializedName("campaign_id") val campaignId: String
)

/** Reserves a line for a customer during a campaign's video. */
data class CartRequest(
    @SerializedName("line_item") val lineItem: CartLineItem,
    @SerializedName("appid") val appId: String,
    @SerializedName("email") val email: String,
    @SerializedName("video_id") val videoId: String?
)

/** Checks out the customer's reserved products. */
data class ReservationProductCheckoutRequest(
    @SerializedName("appid") val appId: String,
    @SerializedName("email") val email: String,
    @SerializedName("variant_ids") val variantIds: List<String> = emptyList()
)
