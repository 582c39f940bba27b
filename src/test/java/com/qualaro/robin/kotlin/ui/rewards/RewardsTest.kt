/*
 * Checks the account tab's points and rewards screens against a local StoreServer, for a customer
 * who is signed in before every test. Which screen and list appear depends on the store data and
 * on static AppConfig flags. With flitsEnabled the points screen shows the balance and history.
 * With store 2's data the account tab opens GrowaveRewardsActivity, and with rewardifyFlagEnabled
 * the list shows discount codes. Expected balances are read back through GrowaveRewardsRepository
 * built on the test API. The two flags switched on by tests are turned off after each test.
 */
package com.qualaro.robin.kotlin.ui.rewards

import android.content.ClipboardManager
import android.content.Context
import android.net.ConnectivityManager
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.engagement.LoyaltyPoints
import app.repository.GrowaveRewardsRepository
import com.foodwalas.R
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.qualaro.model.AppConfig
import com.qualaro.model.UserSession
import com.qualaro.robin.activity.HomeActivity
import com.qualaro.robin.activity.OrderSummaryActivity
import com.qualaro.robin.kotlin.data.network.GrowaveRewardsApi
import com.qualaro.robin.kotlin.ui.rewards.activity.GrowaveRewardsActivity
import com.qualaro.robin.kotlin.ui.rewards.activity.RewardsActivityKt
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities
import stubs.StoreServer
import testsupport.api
import testsupport.await
import testsupport.goOnline
import testsupport.loadStoreData
import testsupport.startStore
import testsupport.waitFor

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h2000dp")
class RewardsTest {
    private val server: StoreServer = startStore()
    /**
     * The signed-in customer's e-mail, used both for the session and for every points lookup.
     */
    private val ana = "ana@example.com"

    @Before
    fun signIn() {
        server.loadStoreData()
        goOnline()
        // The rewards screens read the customer from UserSession, so a signed-in session is
        // created before any activity is built.
        UserSession.initCurrentUserForLogin(JSONObject().put("customer", JSONObject().put("id", "gid://shopify/Customer/1001").put("email", ana)))
    }

    @After
    fun stop() {
        server.stop()
        // These flags are static and would leak into the next test, so they are cleared here.
        AppConfig.flitsEnabled = false
        AppConfig.rewardifyFlagEnabled = false
    }

    /**
     * Builds the rewards activity with no extras. It reads the flags and the session set
     * beforehand.
     */
    private fun open() = Robolectric.buildActivity(RewardsActivityKt::class.java).setup().get()

    /**
     * Lays out the rewards list at 1080 by 4000 pixels so that every loaded row is bound as a
     * child.
     */
    private fun list(activity: RewardsActivityKt) = activity.findViewById<RecyclerView>(R.id.rewardsRecyclerView).also {
        it.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        it.layout(0, 0, 1080, 4000)
    }

    private fun text(activity: android.app.Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    @Test
    fun theAccountTabShowsThePointsAndHistoryAndAReviewEarnsPoints() {
        AppConfig.flitsEnabled = true
        AppConfig.loyaltyProgramEnabled = true
        // A review earns points. The balance starts at 350 in the other tests, so one review gives
        // 400.
        LoyaltyPoints.earnPoints("leave_review")
        waitFor { GrowaveRewardsRepository.FACTORY.create(RuntimeEnvironment.getApplication(), api<GrowaveRewardsApi>()).getGrowaveRewards(ana).await().points == 400 }

        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // Selecting the account tab starts RewardsActivityKt instead of switching a fragment, so
        // the started intent is checked and then built.
        home.findViewById<BottomNavigationView>(R.id.bottomNavigation).selectedItemId = R.id.nav_account
        val intent = shadowOf(home).nextStartedActivity
        assertEquals(RewardsActivityKt::class.java.name, intent.component!!.className)
        val rewards = Robolectric.buildActivity(RewardsActivityKt::class.java, intent).setup().get()
        // The current balance is shown as a decimal, 400.0, while the total field shows the
        // integer 50.
        waitFor { text(rewards, R.id.currentPointsText) == "400.0" }
        assertEquals("50", text(rewards, R.id.totalPointsText))
        waitFor { list(rewards).childCount == 1 }
        assertEquals("leave_review", list(rewards).getChildAt(0).findViewById<TextView>(R.id.comment).text.toString())
        // The history row's date is today's ISO date, since the points were earned during the
        // test.
        assertEquals(java.time.LocalDate.now().toString(), list(rewards).getChildAt(0).findViewById<TextView>(R.id.dateTxt).text.toString())
    }

    @Test
    fun aGrowaveStoresAccountTabShowsThePointsRedeemsARewardAndListsIt() {
        // Store 2's data makes the account tab open GrowaveRewardsActivity.
        server.loadStoreData("2")
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        home.findViewById<BottomNavigationView>(R.id.bottomNavigation).selectedItemId = R.id.nav_account
        val growave = Robolectric.buildActivity(GrowaveRewardsActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        waitFor { text(growave, R.id.totalPointsText) == "350 points" }
        val page = growave.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0) as android.view.ViewGroup
        // The reward rows sit in the second child of the page's root view group.
        val rewards = page.getChildAt(1) as android.view.ViewGroup
        waitFor { rewards.childCount == 2 }
        assertEquals("$5 off for 100 points", (rewards.getChildAt(0) as TextView).text.toString())
        (rewards.getChildAt(1) as TextView).performClick()
        waitFor { text(growave, R.id.totalPointsText) == "150 points" }
        // The discount code is read back from the store's redeemed rewards, which must hold
        // exactly one transaction.
        val code = GrowaveRewardsRepository.FACTORY.create(growave, api<GrowaveRewardsApi>()).loadRedeemRewards(1, ana).await().transactions.single().code
        assertEquals("Your discount code: $code", org.robolectric.shadows.ShadowToast.getLatestToast().view.findViewById<TextView>(R.id.tvToastText).text.toString())
        val history = growave.findViewById<android.widget.ListView>(R.id.rewardsRecyclerView)
        waitFor { history.adapter?.count == 1 }
        // A history row is the date, the action and the point change, separated by two spaces.
        assertEquals("${java.time.LocalDate.now()}  Redeemed  -200", history.adapter.getItem(0))
    }

    @Test
    fun aDiscountCodeIsCopiedAndCancelled() {
        // Redeems a code through the API before the screen opens, so the list starts with one
        // code.
        val code = GrowaveRewardsRepository.FACTORY.create(RuntimeEnvironment.getApplication(), api<GrowaveRewardsApi>()).getRedeemEarnPoints(ana, "5_off").await().discountCode
        AppConfig.flitsEnabled = false
        // With flits off and the reward flag on, the list shows discount codes.
        AppConfig.rewardifyFlagEnabled = true
        val rewards = open()
        waitFor { list(rewards).childCount == 1 }
        list(rewards).getChildAt(0).findViewById<View>(R.id.btnCopyCode).performClick()
        val clipboard = rewards.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals(code, clipboard.primaryClip!!.getItemAt(0).text.toString())
        // Copying also stores the code in OrderSummaryActivity's static copiedDiscountCode, so
        // checkout can read it.
        assertEquals(code, OrderSummaryActivity.copiedDiscountCode)

        // Cancelling removes the row, shows the empty layout, clears the copied code and brings
        // the balance back to 350.
        list(rewards).getChildAt(0).findViewById<View>(R.id.btnCancelCode).performClick()
        waitFor { list(rewards).childCount == 0 && rewards.findViewById<View>(R.id.emptyHistoryLayout).visibility == View.VISIBLE }
        assertEquals("", OrderSummaryActivity.copiedDiscountCode)
        assertEquals(350, GrowaveRewardsRepository.FACTORY.create(RuntimeEnvironment.getApplication(), api<GrowaveRewardsApi>()).getGrowaveRewards(ana).await().points)
    }

    @Test
    fun offlineShowsTheRetryDialogAndRetryLoads() {
        AppConfig.flitsEnabled = true
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        // Empty network capabilities make the device look offline, so opening the screen shows the
        // retry dialog with no points.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, ShadowNetworkCapabilities.newInstance())
        val rewards = open()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("", text(rewards, R.id.currentPointsText))
        goOnline()
        // After going online, the dialog's positive button loads the balance again, which gives
        // 350.0.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor { text(rewards, R.id.currentPointsText) == "350.0" }
    }
}
