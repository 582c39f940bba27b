package com.qualaro.robin.kotlin.data.model.response

/**
 * The cart's web view banners by position (above or below the cart's parts), and the hidden flows.
 */
data class CartBannerResponse(
    val above_cart_item: List<CartBanner>? = null,
    val below_cart_item: List<CartBanner>? = null,
    val below_add_more: List<CartBanner>? = null,
    val above_price_details: List<CartBanner>? = null,
    val below_price_details: List<CartBanner>? = null,
    val below_clear_cart: List<CartBanner>? = null,
    val hidden: List<CartBanner>? = null
) {
    /** The banners of each position that has any, in the cart's order from top to bottom. */
    fun byPosition(): Map<String, List<CartBanner>> = linkedMapOf(
        "above_cart_item" to above_cart_item, "below_cart_item" to below_cart_item, "below_add_more" to below_add_more,
        "above_price_details" to above_price_details, "below_price_details" to below_price_details,
        "below_clear_cart" to below_clear_cart, "hidden" to hidden
    ).filterValues { !it.isNullOrEmpty() }.mapValues { it.value!! }
}

/** One banner: its HTML or URL, which of the two it is, and whether it shows. */
data class CartBanner(val data: String? = null, val type: String? = null, val visibility: Boolean = true)
