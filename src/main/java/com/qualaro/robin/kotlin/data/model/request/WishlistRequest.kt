package com.qualaro.robin.kotlin.data.model.request

import com.google.gson.annotations.SerializedName

/** Adds a product to the customer's Growave wishlist, or removes it. */
data class WishlistRequest(
    @SerializedName("appid") val appId: String,
    @SerializedName("email") val email: String,
    @SerializedName("product_id") val productId: String,
    @SerializedName("action") val action: String = "add"
)
