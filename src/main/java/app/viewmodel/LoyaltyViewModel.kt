/*
 * Wraps the loyalty calls of the rewards repository for the screens: points balance, reward list,
 * paged redemption history, redeeming points by rule type and saving a birthdate. Each method
 * first checks connectivity and, if offline, calls the error callback with a no-connection
 * Throwable without touching the repository. Online, the repository result is unfolded: its first
 * branch goes to the error callback and its second to the success callback, so exactly one
 * callback runs per call.
 */
package app.viewmodel

import androidx.lifecycle.ViewModel
import app.repository.GrowaveRewardsRepository
import com.qualaro.robin.kotlin.appMonitor as appUtils
import com.qualaro.robin.kotlin.data.model.response.EarnRewardsResponse
import com.qualaro.robin.kotlin.data.model.response.RedeemResponse
import com.qualaro.robin.kotlin.data.model.response.GrowaveRewardsResponse

/**
 * Holds no state of its own; every method depends only on its arguments and the injected
 * repository.
 */
class LoyaltyViewModel constructor(private val repository: GrowaveRewardsRepository) : ViewModel() {

    fun getCustomerPoints(
        email: String,
        successBlock: (EarnRewardsResponse) -> Unit,
        errorBlock: (Throwable) -> Unit
    ) {
        if (appUtils.isNetworkConnected()) {
            repository.earnGrowaveRewards(email).fold({
                errorBlock(it)
            }, {
                successBlock(it)
            })
        } else {
            errorBlock(Throwable("NO INTERNET CONNECTION"))
        }
    }

    fun getCustomerRewards(
        email: String,
        successBlock: (GrowaveRewardsResponse) -> Unit,
        errorBlock: (Throwable) -> Unit
    ) {
        if (appUtils.isNetworkConnected()) {
            repository.getGrowaveRewards(email).fold({
                errorBlock(it)
            }, {
                successBlock(it)
            })
        } else {
            errorBlock(Throwable("NO INTERNET CONNECTION"))
        }
    }

    /**
     * The page number goes to the repository unchanged, so the caller keeps track of which page of
     * history to ask for next.
     */
    fun getTransactions(
        page: Int,
        email: String,
        successBlock: (RedeemResponse) -> Unit,
        errorBlock: (Throwable) -> Unit
    ) {
        if (appUtils.isNetworkConnected()) {
            repository.loadRedeemRewards(page, email).fold({
                errorBlock(it)
            }, {
                successBlock(it)
            })
        } else {
            errorBlock(Throwable("NO INTERNET CONNECTION"))
        }
    }

    /**
     * The email and ruleType are forwarded as given, and success is reported through
     * onRedeemEarnPointsSuccess rather than a successBlock.
     */
    fun redeemEarnPoints(
        email: String,
        ruleType: String,
        onRedeemEarnPointsSuccess: (RedeemResponse) -> Unit,
        errorBlock: (Throwable) -> Unit
    ) {
        if (appUtils.isNetworkConnected()) {
            repository.getRedeemEarnPoints(email, ruleType).fold({
                errorBlock(it)
            }, {
                onRedeemEarnPointsSuccess(it)
            })
        } else {
            errorBlock(Throwable("NO INTERNET CONNECTION"))
        }
    }

    /**
     * The birthdate string is sent unchanged, with no format check here, and success hands back
     * the full rewards response.
     */
    fun updateBirthdate(
        email: String,
        birthdate: String,
        successBlock: (GrowaveRewardsResponse) -> Unit,
        errorBlock: (Throwable) -> Unit
    ) {
        if (appUtils.isNetworkConnected()) {
            repository.updateBirthday(email, birthdate).fold({
                errorBlock(it)
            }, {
                successBlock(it)
            })
        } else {
            errorBlock(Throwable("NO INTERNET CONNECTION"))
        }
    }

}
