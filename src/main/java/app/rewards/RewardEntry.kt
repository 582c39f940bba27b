package app.rewards

/**
 * One line of a customer's reward history: a Flits credit (who, how much, when, why) or a
 * Rewardify discount code (its code, amount, Shopify id and the id that cancels it).
 */
data class RewardEntry(
    val customerId: String?,
    val credits: String?,
    val createdAt: String?,
    val updatedAt: String?,
    val deletedAt: String?,
    val comment: String?,
    val code: String?,
    val amount: String?,
    val shopifyId: String?,
    val discountCodeID: String? = null
)
