/*
 * Converts reward history items into RewardEntry objects, filling only the fields of whichever
 * reward provider is switched on in AppConfig. The result has one entry per input item, or is
 * empty when neither flag is set.
 */
package app.home

import app.rewards.RewardEntry
import com.qualaro.model.AppConfig
import com.qualaro.robin.kotlin.data.model.response.RewardHistoryItem

class RewardHistoryMapper {
    companion object {
        fun mapRewardHistory(rewardHistoryList: List<RewardHistoryItem>): List<RewardEntry?> {
            val rewardList = mutableListOf<RewardEntry?>()
            // flitsEnabled is checked first, so with both flags on only customer, credits,
            // timestamps and comment are filled, and code, amount and shopifyId stay null.
            if (AppConfig.flitsEnabled) {
                rewardHistoryList.forEach {
                    rewardList.add(
                        RewardEntry(
                            it.customerId,
                            it.credits.toString(),
                            it.createdAt,
                            it.updatedAt,
                            it.deletedAt,
                            it.comment,
                            code = null,
                            amount = null,
                            shopifyId = null

                        )
                    )
                }
            } else if (AppConfig.rewardifyFlagEnabled) {
                // This branch leaves the six leading constructor fields null and copies the
                // discount fields instead.
                rewardHistoryList.forEach {
                    rewardList.add(
                        RewardEntry(
                            null,
                            null,
                            null,
                            null,
                            null,
                            null,
                            code = it.code,
                            amount = it.amount,
                            shopifyId = it.shopifyId,
                            discountCodeID = it.discountCodeID
                        )
                    )
                }
            }
            return rewardList

        }

    }
}
