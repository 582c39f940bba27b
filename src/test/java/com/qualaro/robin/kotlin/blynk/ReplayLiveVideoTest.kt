/*
 * Drives BlynkReplayLiveVideoActivity against a local store server seeded with store data. It
 * covers the replay's product marks on the time bar, the product card that follows the playhead,
 * buying a chosen variant into the local cart, and reserving it on the server for a signed-in
 * user. The helpers open a replay and wait until its motion layout shows, seek the player, read
 * the card's title, fetch the newest product sheet, and walk from the card's Buy button to the
 * tomatoes' 1kg variant. The @After also clears the static user session and app config, so one
 * test's login or config cannot reach the next.
 */
package com.qualaro.robin.kotlin.blynk

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.recyclerview.widget.RecyclerView
import app.repository.ReservationRepository
import com.foodwalas.R
import com.google.android.exoplayer2.ui.DefaultTimeBar
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.qualaro.model.AppConfig
import com.qualaro.model.UserSession
import com.qualaro.robin.kotlin.blynk.blynkliveVideo.blynkAudienceView.fragment.BlynkLiveVideoCartBottomSheetFragment
import com.qualaro.robin.kotlin.blynk.blynkliveVideo.blynkReplayLiveVideo.activity.BlynkReplayLiveVideoActivity
import com.qualaro.robin.kotlin.blynk.blynkliveVideo.blynkReplayLiveVideo.fragment.BlynkRewyndProductBottomSheetFragment
import com.qualaro.robin.kotlin.data.network.ReservationApi
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import productlist.ProductActionListener
import storage.CacheCleaner
import storage.DatabaseHelper
import testsupport.api
import testsupport.await
import testsupport.goOnline
import testsupport.loadStoreData
import testsupport.runUntil
import testsupport.startStore
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h800dp")
class ReplayLiveVideoTest {
    /**
     * Each test instance starts its own server.
     */
    private val server = startStore()
    /**
     * Kept so a test can recreate the activity later.
     */
    private lateinit var controller: org.robolectric.android.controller.ActivityController<BlynkReplayLiveVideoActivity>

    @After
    fun stop() {
        server.stop()
        UserSession.setCurrentUser(null)
        AppConfig.clearInstance()
    }


    /** The replay of the campaign, once its video is ready to play. */
    private fun openReplay(campaignId: String): BlynkReplayLiveVideoActivity {
        // The store data has to be loaded and the app online before the activity starts fetching
        // the campaign.
        server.loadStoreData()
        goOnline()
        val intent = Intent(RuntimeEnvironment.getApplication(), BlynkReplayLiveVideoActivity::class.java).putExtra("campaign_id", campaignId)
        controller = Robolectric.buildActivity(BlynkReplayLiveVideoActivity::class.java, intent).setup()
        val activity = controller.get()
        // The replay counts as ready only when the motion layout becomes visible.
        runUntil { activity.findViewById<MotionLayout>(R.id.motionLayout).visibility == View.VISIBLE }
        return activity
    }

    private fun BlynkReplayLiveVideoActivity.seekTo(ms: Long) {
        findViewById<StyledPlayerView>(R.id.playerView).player!!.seekTo(ms)
    }

    /**
     * Null while the card is hidden; otherwise the product name it shows.
     */
    private fun BlynkReplayLiveVideoActivity.cardTitle(): String? =
        findViewById<View>(R.id.clProductCardView).takeIf { it.visibility == View.VISIBLE }
            ?.let { findViewById<TextView>(R.id.tvFloatingCartItemNameLive).text.toString() }

    private fun BlynkReplayLiveVideoActivity.sheet(): View {
        // Idling commits pending fragment transactions first.
        shadowOf(Looper.getMainLooper()).idle()
        // The product list and the product's own sheet are both this fragment type, and the one
        // opened last is the one on top.
        return supportFragmentManager.fragments.filterIsInstance<BlynkRewyndProductBottomSheetFragment>().last().requireView()
    }

    /** From the card's Buy: the product list, the tomatoes' row, its variant panel, and its 1kg (the list hides the 250g, out of stock). */
    private fun BlynkReplayLiveVideoActivity.chooseTomatoes1kg(): View {
        // 125 s lies past the 120 s mark, where the tomatoes' card shows.
        seekTo(125_000)
        runUntil { cardTitle() == "Heirloom tomatoes" }
        findViewById<View>(R.id.btnPreviewBuy).performClick()
        val products = sheet().findViewById<RecyclerView>(R.id.rvReplayProducts)
        // The rows bind asynchronously; the tomatoes are at position 1.
        runUntil { products.findViewHolderForAdapterPosition(1) != null }
        (products.findViewHolderForAdapterPosition(1) as ProductActionListener.Holder).binding.btnReplayBuyNow.performClick()
        val product = sheet()
        assertEquals("Heirloom tomatoes", product.findViewById<TextView>(R.id.tvReplayProductTitle).text.toString())
        product.findViewById<View>(R.id.llReplaySelectVariant).performClick()
        val values = product.findViewById<RecyclerView>(R.id.rvReplayVariantValues)
        runUntil { values.findViewHolderForAdapterPosition(1) != null }
        assertEquals(2, values.adapter!!.itemCount)
        // Position 1 of the two listed values is the 1kg.
        values.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        return product
    }

    @Test
    fun replayMarksItsProductsAndItsCardShowsTheProductWhoseTimeHasCome() {
        val activity = openReplay("replay1")
        // The count button shows the replay's two products.
        assertEquals("2", activity.findViewById<TextView>(R.id.tvProductCountBtnLive).text.toString())
        val timeBar = activity.findViewById<DefaultTimeBar>(R.id.exo_progress)
        // DefaultTimeBar keeps its marks in a private field, so it is read by reflection.
        val marks = DefaultTimeBar::class.java.getDeclaredField("adGroupTimesMs").apply { isAccessible = true }.get(timeBar) as LongArray
        // Only the first two entries are compared, so extra capacity in the array does not matter.
        assertArrayEquals(longArrayOf(30_000, 120_000), marks.copyOf(2))

        activity.seekTo(10_000)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        // At 10 s no mark has been passed, so after 500 ms the card is still hidden.
        assertEquals(null, activity.cardTitle())
        activity.seekTo(40_000)
        // Past the 30 s mark, the card shows the sourdough loaf.
        runUntil { activity.cardTitle() == "Sourdough loaf" }
        activity.seekTo(125_000)
        runUntil { activity.cardTitle() == "Heirloom tomatoes" }
    }

    @Test
    fun buyAddsTheChosenVariantToTheCart() {
        val product = openReplay("replay1").chooseTomatoes1kg()
        assertEquals("1kg", product.findViewById<TextView>(R.id.tvReplaySelectedVariant).text.toString())
        product.findViewById<View>(R.id.tvReplayBuyNow).performClick()
        // The cart must hold exactly one line: the chosen variant, tied to this campaign.
        val line = DatabaseHelper(RuntimeEnvironment.getApplication()).use { CacheCleaner.getProducts(it, "") }.single()
        assertEquals("1052", line.variantID)
        assertEquals("replay1", line.campaignId)
        assertEquals(View.VISIBLE, product.findViewById<View>(R.id.llReplayViewInCart).visibility)
        // Its cart sheet, recreated by a rotation without its campaign, closes.
        product.findViewById<View>(R.id.tvReplayViewCart).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Read through controller.get() each time, since recreate swaps in a new activity.
        val cartSheets = { controller.get().supportFragmentManager.fragments.filterIsInstance<BlynkLiveVideoCartBottomSheetFragment>() }
        assertEquals(1, cartSheets().size)
        controller.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, cartSheets().size)
    }

    @Test
    fun reserveSendsTheChosenVariantToTheServer() {
        // Reserving needs a signed-in user with an email.
        UserSession.setCurrentUser(UserSession().apply { email = "ana@example.com" })
        val activity = openReplay("replay2")
        // On replay2 the card's button reads Reserve instead of Buy.
        assertEquals("Reserve", (activity.findViewById<TextView>(R.id.btnPreviewBuy)).text.toString())
        val product = activity.chooseTomatoes1kg()
        product.findViewById<View>(R.id.tvReplayBuyNow).performClick()
        // The reserved count rising to 1 shows the reservation went through.
        runUntil { activity.findViewById<TextView>(R.id.tvReservationsReservedLive).text.toString() == "1" }
        val context = RuntimeEnvironment.getApplication()
        val held = ReservationRepository.create(context, api<ReservationApi>())
            .getReservationData(server.baseUrl + "/v1/reservations", "1", "ana@example.com").await().items.single()
        // The server returns the variant id Base64-encoded; flag 0 is the default decoding.
        assertEquals("gid://shopify/ProductVariant/1052", String(android.util.Base64.decode(held.variantId, 0)))
        assertEquals("replay2", held.campaignId)
    }
}
