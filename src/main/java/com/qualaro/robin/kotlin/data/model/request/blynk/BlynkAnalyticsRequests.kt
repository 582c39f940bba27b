/*
 * Gson bodies for the live-shopping analytics posts. Every body carries campaign_id, and the
 * general event leaves its product and device ids null unless given.
 */
package com.qualaro.robin.kotlin.data.model.request.blynk

import com.google.gson.annotations.SerializedName

/** A live-shopping event: what the viewer did in a campaign, on which product. */
data class BlynkAnalyticsRequest(
    @SerializedName("campaign_id") val campaignId: String,
    @SerializedName("event") val event: String,
    @SerializedName("product_id") val productId: String? = null,
    @SerializedName("device_id") val deviceId: String? = null
)

/**
 * Body for a removal from the cart: which product variant and how many units.
 */
data class BlynkAnalyticsRemoveCartRequest(
    @SerializedName("campaign_id") val campaignId: String,
    @SerializedName("product_id") val productId: String,
    @SerializedName("variant_id") val variantId: String,
    @SerializedName("quantity") val quantity: Int
)

/**
 * Carries the cart total as a JSON number beside the campaign.
 */
data class BlynkAnalyticsCheckoutClickedRequest(
    @SerializedName("campaign_id") val campaignId: String,
    @SerializedName("cart_total") val cartTotal: Double
)

/**
 * Links the campaign to an order id and its amount.
 */
data class BlynkAnalyticsMakePaymentRequest(
    @SerializedName("campaign_id") val campaignId: String,
    @SerializedName("order_id") val orderId: String,
    @SerializedName("amount") val amount: Double
)
