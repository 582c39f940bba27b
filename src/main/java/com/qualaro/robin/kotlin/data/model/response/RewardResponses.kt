/*
 * Gson models for two reward schemes. RedeemResponse, EarnRewardsResponse and
 * GrowaveRewardsResponse hold whole-number points, while RewardsResponse holds store credit as
 * Floats. The JSON key "earned" maps to earned in the first two but to totalPoints in
 * RewardsResponse. RedeemResponse is shared by a redemption and a transactions page, so a reader
 * should use the field its call fills. All fields default, so missing keys give 0, null or empty
 * lists.
 */
package com.qualaro.robin.kotlin.data.model.response

import com.google.gson.annotations.SerializedName

/** A customer's reward points after a redemption (its discount code), or a page of their transactions. */
data class RedeemResponse(
    @SerializedName("status") val status: String? = null,
    @SerializedName("points") val points: Int = 0,
    @SerializedName("earned") val earned: Int = 0,
    @SerializedName("discount_code") val discountCode: String? = null,
    @SerializedName("message") val message: String? = null,
    @SerializedName("transactions") val transactions: List<RewardHistoryItem> = emptyList()
)

/** The points a customer earned for an action. */
data class EarnRewardsResponse(
    @SerializedName("status") val status: String? = null,
    @SerializedName("points") val points: Int = 0,
    @SerializedName("earned") val earned: Int = 0
)

/** A customer's Growave rewards: balance and birthday, and the rewards the points can be spent on. */
data class GrowaveRewardsResponse(
    @SerializedName("status") val status: String? = null,
    @SerializedName("points") val points: Int = 0,
    @SerializedName("birthdate") val birthdate: String? = null,
    @SerializedName("rewards") val rewards: List<GrowaveReward> = emptyList()
)

/** A reward to spend points on: its type (what a redemption names), title and cost in points. */
data class GrowaveReward(
    @SerializedName("type") val type: String = "",
    @SerializedName("title") val title: String = "",
    @SerializedName("points") val points: Int = 0
)

/** A customer's store credit: earned, spent and current, with its history. */
data class RewardsResponse(
    @SerializedName("status") val status: String? = null,
    @SerializedName("earned") val totalPoints: Float = 0f,
    @SerializedName("spent") val spentPoints: Float = 0f,
    @SerializedName("current") val currentPoints: Float = 0f,
    @SerializedName("history") val history: List<RewardHistoryItem> = emptyList()
)

/**
 * One history entry shared by both histories. Every field is nullable because an entry may carry
 * credit data (credits, amount), discount data (code, discountCodeID) or both. credits is a Float
 * while amount stays a string, and the dates are kept as the server's strings.
 */
data class RewardHistoryItem(
    @SerializedName("customer_id") val customerId: String? = null,
    @SerializedName("credits") val credits: Float? = null,
    @SerializedName("created_at") val createdAt: String? = null,
    @SerializedName("updated_at") val updatedAt: String? = null,
    @SerializedName("deleted_at") val deletedAt: String? = null,
    @SerializedName("comment") val comment: String? = null,
    @SerializedName("code") val code: String? = null,
    @SerializedName("amount") val amount: String? = null,
    @SerializedName("shopify_id") val shopifyId: String? = null,
    @SerializedName("discount_code_id") val discountCodeID: String? = null
)
