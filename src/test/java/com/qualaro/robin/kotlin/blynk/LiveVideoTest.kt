/*
 * Opens the audience live video screen against the stub store. It checks that the screen joins the
 * channel as audience and that its viewer, chat and timer texts follow server data and the clock.
 * It also checks that the product sheet reserves a chosen variant on the server. runUntil carries
 * conditions that settle later, text() reads a TextView by id, and sheet() runs pending
 * main-looper work before returning the newest product sheet's view.
 */
package com.qualaro.robin.kotlin.blynk

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.repository.ReservationRepository
import com.foodwalas.R
import com.qualaro.blynk.blynkAgora.ui.view.BlynkVideoGridContainer
import com.qualaro.model.AppConfig
import com.qualaro.model.UserSession
import com.qualaro.robin.kotlin.blynk.blynkliveVideo.blynkAudienceView.activity.BlynkAudienceLiveVideoActivity
import com.qualaro.robin.kotlin.blynk.blynkliveVideo.blynkAudienceView.fragment.BlynkAudienceLiveVideoFragment
import com.qualaro.robin.kotlin.blynk.blynkliveVideo.blynkAudienceView.fragment.BlynkProductBottomSheetFragment
import com.qualaro.robin.kotlin.data.network.ReservationApi
import io.agora.rtc2.Constants
import io.agora.rtc2.RtcEngine
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.RuntimeEnvironment
import testsupport.api
import testsupport.await
import testsupport.loadStoreData
import testsupport.runUntil
import testsupport.startStore

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h800dp")
class LiveVideoTest {
    private val server = startStore()

    @After
    fun stop() {
        server.stop()
        UserSession.setCurrentUser(null)
        // The AppConfig instance is cleared too, so configuration loaded during one test is not
        // reused by the next.
        AppConfig.clearInstance()
    }


    private fun openLive(): BlynkAudienceLiveVideoActivity {
        server.loadStoreData()
        return Robolectric.buildActivity(BlynkAudienceLiveVideoActivity::class.java).setup().get()
    }

    private fun BlynkAudienceLiveVideoActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun BlynkAudienceLiveVideoActivity.sheet(): View {
        shadowOf(Looper.getMainLooper()).idle()
        // Idling first lets a pending fragment transaction finish. last() then picks the newest
        // sheet, which after a product tap is that product's sheet rather than the list.
        return supportFragmentManager.fragments.filterIsInstance<BlynkProductBottomSheetFragment>().last().requireView()
    }

    /**
     * The grid must end with exactly one tile for the broadcaster. The viewer and chat counts must
     * then match server values, and the timer must keep changing.
     */
    @Test
    fun liveVideoJoinsTheChannelAndItsCountsAndTimerFollowTheServerAndTheClock() {
        val activity = openLive()
        val grid = activity.findViewById<BlynkVideoGridContainer>(R.id.videoGridContainer)
        runUntil { grid.childCount == 1 }
        val fragment = activity.supportFragmentManager.fragments.filterIsInstance<BlynkAudienceLiveVideoFragment>().single()
        // The fragment's engine has to be in the audience role and joined to channel live1.
        assertEquals(Constants.CLIENT_ROLE_AUDIENCE, fragment.getAgoraEngine()!!.clientRole)
        assertEquals("live1", fragment.getAgoraEngine()!!.channel)
        // The single tile is tagged with RtcEngine.BROADCASTER_UID, so the grid shows the
        // broadcaster and not the viewer's own video.
        assertEquals(RtcEngine.BROADCASTER_UID, grid.getChildAt(0).tag)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.networkStatusText).visibility)

        // Both counts come from the server and may arrive separately, so they are polled together.
        runUntil { activity.text(R.id.viewerCountText) == "128" && activity.text(R.id.chatCountText) == "3" }
        // The first message opens the chat panel.
        assertTrue(activity.findViewById<View>(R.id.chatLayout).isShown)

        runUntil { activity.text(R.id.timerText).isNotEmpty() }
        val first = activity.text(R.id.timerText)
        // Minutes and seconds are two digits each, with hours added when present, for example
        // "05:07" or "01:05:07". The wait below proves the timer advances.
        assertTrue(first, Regex("\\d{2}:\\d{2}(:\\d{2})?").matches(first))
        runUntil { activity.text(R.id.timerText) != first }
    }

    /**
     * A customer email is set first, because reservations are looked up by that email below. The
     * sheet lists the one product shown live, and choosing its first variant turns its button into
     * a reservation.
     */
    @Test
    fun theProductSheetListsTheCampaignsProductsAndReservesOnTheServer() {
        UserSession.setCurrentUser(UserSession().apply { email = "ana@example.com" })
        val activity = openLive()
        runUntil { activity.findViewById<View>(R.id.tvShowingProduct).visibility == View.VISIBLE }
        assertEquals("Basil bunch", activity.text(R.id.tvShowingProduct))
        activity.findViewById<View>(R.id.btnLiveProducts).performClick()
        val products = activity.sheet().findViewById<RecyclerView>(R.id.rvProducts)
        // Waiting for a bound holder at position 0 makes sure the adapter has a row before
        // counting and clicking it.
        runUntil { products.findViewHolderForAdapterPosition(0) != null }
        assertEquals(1, products.adapter!!.itemCount)
        products.findViewHolderForAdapterPosition(0)!!.itemView.performClick()

        val product = activity.sheet()
        assertEquals("Basil bunch", product.findViewById<TextView>(R.id.tvProductTitle).text.toString())
        product.findViewById<View>(R.id.llVariantSelector).performClick()
        val values = product.findViewById<RecyclerView>(R.id.rvVariantOptions)
        runUntil { values.findViewHolderForAdapterPosition(0) != null }
        values.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Reserved products are held for you for 15 minutes", product.findViewById<TextView>(R.id.tvReservationHint).text.toString())
        val reserve = product.findViewById<TextView>(R.id.tvReserve)
        assertEquals("Reserve", reserve.text.toString())
        reserve.performClick()
        // held queries the server's reservations for store 1 and the customer's email each time it
        // runs, so runUntil sees the reservation once the server has stored it.
        val held = { ReservationRepository.create(RuntimeEnvironment.getApplication(), api<ReservationApi>())
            .getReservationData(server.baseUrl + "/v1/reservations", "1", "ana@example.com").await().items }
        runUntil { held().isNotEmpty() }
        // The variant id comes back Base64-encoded, and decoding with flags 0, the DEFAULT mode,
        // gives the variant's global id.
        assertEquals("gid://shopify/ProductVariant/1011", String(android.util.Base64.decode(held().single().variantId, 0)))
    }
}
