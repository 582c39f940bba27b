package com.qualaro.robin.kotlin.data.model.response

import com.google.gson.JsonElement

/**
 * The cart's web view banners: the slots the store fills and the flows it hides.
 */
data class CartBannerResponse(
    val data: Map<String, JsonElement>? = null,
    val hidden: List<String>? = null
)
