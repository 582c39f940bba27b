/*
 * Builds its layout in code: a points line, a column of redeem buttons and a history list. load
 * runs two independent view-model requests for the current user's email. One fills the points and
 * buttons; the other fills the first page of transactions. A redeem button calls redeem with the
 * reward's type. On success a toast shows the discount code and load runs again, so the points,
 * rewards and history reflect the spend. Errors from any call go to AppUtils.showError.
 */
package com.qualaro.robin.kotlin.ui.rewards.activity

import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.home.AppUtils
import app.network.RetrofitProvider
import app.repository.GrowaveRewardsRepository
import app.viewmodel.LoyaltyViewModel
import com.foodwalas.R
import com.qualaro.model.UserSession
import com.qualaro.robin.kotlin.data.network.GrowaveRewardsApi

/**
 * A Growave store's rewards for the signed-in customer, through LoyaltyViewModel: the points, the
 * rewards they can be spent on (a tap redeems one for a discount code) and the points' history.
 */
class GrowaveRewardsActivity : AppCompatActivity() {

    /**
     * Created on first use, during onCreate's call to load, with its own repository and network
     * API.
     */
    private val viewModel by lazy {
        LoyaltyViewModel(GrowaveRewardsRepository.FACTORY.create(this, RetrofitProvider.createRetrofit().create(GrowaveRewardsApi::class.java)))
    }
    /**
     * Read again on every call, so a sign-out between calls gives an empty email rather than an
     * old one.
     */
    private val email get() = UserSession.getCurrentUser()?.email.orEmpty()
    private lateinit var points: TextView
    private lateinit var rewards: LinearLayout
    private lateinit var history: ListView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        points = TextView(this).apply { id = R.id.totalPointsText }
        rewards = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        history = ListView(this).apply { id = R.id.rewardsRecyclerView }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            listOf(points, rewards, history).forEach { addView(it) }
        })
        load()
    }

    private fun load() {
        viewModel.getCustomerRewards(email, { answer ->
            points.text = getString(R.string.growave_points, answer.points)
            // Cleared first because load also runs after each redemption. Without this, buttons
            // would pile up.
            rewards.removeAllViews()
            answer.rewards.forEach { reward ->
                rewards.addView(Button(this).apply {
                    text = getString(R.string.growave_redeem, reward.title, reward.points)
                    setOnClickListener { redeem(reward.type) }
                })
            }
        }, { AppUtils.showError(this, it) })
        // Only page 1 is requested. Credits are shown cut to a whole number, or as "null" when
        // absent.
        viewModel.getTransactions(1, email, { page ->
            history.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, page.transactions.map { "${it.createdAt}  ${it.comment}  ${it.credits?.toInt()}" })
        }, { AppUtils.showError(this, it) })
    }

    private fun redeem(type: String) {
        viewModel.redeemEarnPoints(email, type, { answer ->
            AppUtils.showToast(this, getString(R.string.growave_redeemed, answer.discountCode))
            load()
        }, { AppUtils.showError(this, it) })
    }
}
