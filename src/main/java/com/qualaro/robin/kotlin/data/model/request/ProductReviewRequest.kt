package com.qualaro.robin.kotlin.data.model.request

import com.google.gson.annotations.SerializedName

/**
 * A review the customer writes of a product: rating (as its text), name, e-mail, title, body and
 * photos as Base64 data URLs.
 */
data class ProductReviewRequest(
    @SerializedName("appid") val appId: String,
    @SerializedName("name") val name: String,
    @SerializedName("email") val email: String,
    @SerializedName("product_id") val productId: String,
    @SerializedName("rating") val rating: String,
    @SerializedName("title") val title: String,
    @SerializedName("body") val body: String,
    @SerializedName("product_name") val productName: String,
    @SerializedName("images") val images: List<String> = emptyList()
)
