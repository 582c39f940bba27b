/*
 * Declares the Growave rewards operations, each returning a NetworkCall for the caller to run. It
 * also exposes a factory that builds GrowaveRewardsRepositoryImpl from a vararg list. The factory
 * expects a Context at index 0 and a GrowaveRewardsApi at index 1, and only the API is handed to
 * the implementation.
 */
package app.repository

import factory.RepositoryFactory
import android.content.Context
import app.home.NetworkCall
import com.qualaro.robin.kotlin.data.model.response.EarnRewardsResponse
import com.qualaro.robin.kotlin.data.model.response.GrowaveRewardsResponse
import com.qualaro.robin.kotlin.data.model.response.RedeemResponse
import com.qualaro.robin.kotlin.data.network.GrowaveRewardsApi

/**
 * GrowaveRewardsRepository repository for Growave rewards.
 */
interface GrowaveRewardsRepository {

    fun getRedeemEarnPoints(email: String, ruleType: String): NetworkCall<RedeemResponse>
    fun loadRedeemRewards(ruleId: Int, email: String): NetworkCall<RedeemResponse>
    fun earnGrowaveRewards(email:String): NetworkCall<EarnRewardsResponse>
    fun getGrowaveRewards(email: String): NetworkCall<GrowaveRewardsResponse>
    fun updateBirthday(email: String, birthdate: String): NetworkCall<GrowaveRewardsResponse>

    companion object {
        val FACTORY = Factory
    }

    object Factory : RepositoryFactory<GrowaveRewardsRepository>() {

        /**
         * Arguments are checked by position. With fewer than two args, the index access itself
         * throws. That failure and any type mismatch are both caught and rethrown as a
         * RuntimeException carrying only the original message text, so callers see one exception
         * type for any bad input.
         */
        override fun create(vararg args: Any): GrowaveRewardsRepository {
            return try {
                if (args[0] !is Context) {
                    throw IllegalArgumentException("args[0] must be a Context")
                }
                val context = args[0] as Context
                if (args[1] !is GrowaveRewardsApi) {
                    throw IllegalArgumentException("args[1] must be a LoginRepository")
                }

                GrowaveRewardsRepositoryImpl(args[1] as GrowaveRewardsApi)
            } catch (exception: Exception) {
                throw RuntimeException(exception.message.toString())
            }
        }
    }
}
