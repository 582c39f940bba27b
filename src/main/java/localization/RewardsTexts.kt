/*
 * Returns fixed translation keys for the rewards screen through one shared instance.
 */
package localization

/** The translation keys of the rewards screen's texts. */
class RewardsTexts {
    fun transactionHistoryTitle() = "transaction_history_title_text"
    fun currentCreditsLabel() = "current_credits_text"
    fun earnedCreditsLabel() = "reward_earned_credits"
    fun spentCreditsLabel() = "reward_spent_credits"
    fun cancelFailedMessage() = "rewardify_cancel_response_failed_msg"
    fun codeCopiedMessage() = "discount_code_copied"
    fun emptyHistoryTitle() = "empty_rewardhistory_title"

    companion object {
        @JvmField
        val instance = RewardsTexts()
    }
}
