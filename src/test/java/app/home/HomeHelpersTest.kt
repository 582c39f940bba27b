/*
 * Checks small home-screen helpers one at a time under Robolectric: colour strings, a countdown,
 * list paging, hiding a row and row diffing. Two more classes check that typed search sends only
 * the last text once the debounce passes, and that the rating prompt's remind-later and no-thanks
 * choices change whether it shows again. Each test builds its own objects; only the search test
 * starts a store server, and it stops that server in a finally block.
 */
package app.home

import adapter.AdapterItem
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class HomeHelpersTest {

    /**
     * Epoch seconds offset from now, as a string; for example epochIn(120) is two minutes ahead
     * and epochIn(-60) one minute ago.
     */
    private fun epochIn(seconds: Long) = (System.currentTimeMillis() / 1000 + seconds).toString()

    @Test
    fun colourCheckTakesHexOfEitherCaseOnly() {
        // A hash followed by 6 or 8 hex digits passes in either case; no hash, 4 digits, 3 digits
        // or an empty string fail.
        assertTrue(ColorUtils2.isValidColor("#ff8800"))
        assertTrue(ColorUtils2.isValidColor("#FF8800CC"))
        assertFalse(ColorUtils2.isValidColor("ff8800"))
        assertFalse(ColorUtils2.isValidColor("#ff88"))
        assertFalse(ColorUtils2.isValidColor("#fff"))
        assertFalse(ColorUtils2.isValidColor(""))
    }

    @Test
    fun widgetTimerCountsDownToTheLaterTime() {
        val timer = WidgetTimer()
        val toEnd = timer.computeRemainingTime(epochIn(-60), epochIn(120))
        // With a start already past and an end 120 s ahead, the timer counts to the end in
        // milliseconds; the range allows for time spent running the test.
        assertTrue(toEnd in 115_000..120_000)
        val toStart = timer.computeRemainingTime(epochIn(60), null)
        assertTrue(toStart in 55_000..60_000)
        // A start in the past with no end leaves nothing to count, and so do empty or null times.
        assertEquals(0L, timer.computeRemainingTime(epochIn(-60), null))
        assertEquals(0L, timer.computeRemainingTime("", ""))
        assertEquals(0L, timer.computeRemainingTime(null, null))
        assertTrue(timer.isInFuture(epochIn(30).toLong()))
    }

    @Test
    fun infiniteScrollAsksForTheNextPageOncePerBatch() {
        val context = RuntimeEnvironment.getApplication()
        val pages = mutableListOf<Int>()
        val items = MutableList(3) { it }
        val recycler = RecyclerView(context)
        val layoutManager = LinearLayoutManager(context)
        recycler.layoutManager = layoutManager
        recycler.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(parent: android.view.ViewGroup, viewType: Int) =
                object : RecyclerView.ViewHolder(View(context).apply { minimumHeight = 10 }) {}
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}
            override fun getItemCount() = items.size
        }
        val listener = InfiniteScrollListener(layoutManager) { page, _, _ -> pages += page }
        fun scroll() {
            recycler.adapter!!.notifyDataSetChanged()
            // Each item is 10 px tall in a 1000 px list, so all items are laid out and the last is
            // visible. Refreshing, measuring and laying out first lets the layout manager report
            // the current count before onScrolled.
            recycler.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY))
            recycler.layout(0, 0, 100, 1000)
            listener.onScrolled(recycler, 0, 10)
        }
        scroll()
        scroll()
        // The first batch asks for page 2, and scrolling again without new items asks for nothing.
        assertEquals(listOf(2), pages)
        items += listOf(3, 4, 5)
        scroll()
        // Three more items make a new batch, which asks for page 3.
        assertEquals(listOf(2, 3), pages)
        items.clear()
        scroll()
        items += listOf(0, 1)
        scroll()
        // Emptying the list resets the listener, so the next batch asks for page 2 again.
        assertEquals(listOf(2, 3, 2), pages)
    }

    @Test
    fun hiddenRowTakesNoSpace() {
        val view = View(RuntimeEnvironment.getApplication())
        // A parent is needed so the view has layout params to change.
        FrameLayout(view.context).addView(view)
        view.setViewVisible(false)
        assertEquals(View.GONE, view.visibility)
        // Hiding sets the height to 0 as well as GONE, so the row takes no space.
        assertEquals(0, view.layoutParams.height)
        view.setViewVisible(true)
        assertEquals(View.VISIBLE, view.visibility)
        assertEquals(RecyclerView.LayoutParams.MATCH_PARENT, view.layoutParams.width)
    }

    @Test
    fun rowsMatchByIdAndCampaign() {
        class Row(override val id: String?, override val campaignId: String?) : AdapterItem()
        // Items match by id alone, so a different campaign is still the same item.
        assertTrue(diffCallback.areItemsTheSame(Row("1", "a"), Row("1", "b")))
        assertFalse(diffCallback.areItemsTheSame(Row("1", "a"), Row("2", "a")))
        // Contents compare the campaign alone, so rows with different ids but the same campaign
        // count as equal content.
        assertTrue(diffCallback.areContentsTheSame(Row("1", "a"), Row("2", "a")))
        assertFalse(diffCallback.areContentsTheSame(Row("1", "a"), Row("1", "b")))
    }
}

@RunWith(RobolectricTestRunner::class)
class ProductSearchTest {

    @Test
    fun onlyTheLastTypedTextIsSearched() {
        val server = testsupport.startStore()
        testsupport.goOnline()
        try {
            val results = mutableListOf<List<String>>()
            val search = ProductSearch(object : ProductSearch.SearchCallback {
                override fun onResult(json: org.json.JSONObject) {
                    val products = json.getJSONArray("products")
                    results += (0 until products.length()).map { products.getJSONObject(it).getString("name") }
                }
            })
            search.search("bre")
            search.search("bread")
            // 400 ms on the main looper lets the debounce pass, and only the second text is sent.
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400))
            testsupport.waitFor { results.isNotEmpty() }
            // The pause gives a stray reply for "bre" time to arrive, so the assertion would see
            // it.
            Thread.sleep(300)
            testsupport.waitFor { true }
            assertEquals(listOf(listOf("Sourdough loaf", "Rye bread")), results)
            assertTrue(server.requests.any { it.contains("q=bread") && it.contains("suggestion_call=true") })
            // The "&" keeps "q=bread" from matching the check for "bre".
            assertFalse(server.requests.any { it.contains("q=bre&") })
        } finally {
            server.stop()
        }
    }
}

@RunWith(RobolectricTestRunner::class)
class RatingDialogTest {

    @Test
    fun remindLaterAsksAgainAndNoThanksEndsThePrompt() {
        val activity = org.robolectric.Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        fun prompt(): android.app.AlertDialog {
            // Idling first runs any pending main-thread work before the next prompt.
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle()
            RatingDialog().promptRating(false, activity)
            return org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()
        }
        val first = prompt()
        first.getButton(android.content.DialogInterface.BUTTON_NEUTRAL).performClick()
        val again = prompt()
        // After remind-later, prompting again shows a new dialog.
        assertTrue(again !== first && again.isShowing)
        again.getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick()
        // After no-thanks, prompting shows nothing new: the latest dialog is still the refused
        // one.
        assertTrue(prompt() === again)
    }
}
