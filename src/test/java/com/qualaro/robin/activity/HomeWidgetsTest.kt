/*
 * Drives the home screen under Robolectric against a stub store server, checking the widget rows
 * it builds and where taps on them lead. Each test loads store data and builds HomeActivity
 * through home(). It then reads rows through rows(), which lays the list out tall enough that rows
 * below the screen also exist as children. Row titles come from title(), which prefers a
 * TitleWidget child and falls back to a tv_title view. shadowOf(activity).nextStartedActivity
 * hands back and removes the latest started intent, so each check after a tap sees only that tap's
 * intent.
 */
package com.qualaro.robin.activity

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.foodwalas.R
import com.qualaro.model.HomePage
import com.qualaro.robin.kotlin.blynk.blynkliveVideo.blynkAudienceView.activity.BlynkAudienceLiveVideoActivity
import com.qualaro.robin.kotlin.blynk.blynkliveVideo.blynkReplayLiveVideo.activity.BlynkReplayLiveVideoActivity
import com.qualaro.robin.kotlin.ui.home.widgets.TitleWidget
import com.qualaro.robin.kotlin.ui.login.activity.LoginActivityKt
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.StoreServer
import testsupport.loadStoreData
import testsupport.startStore
import testsupport.waitFor

/**
 * The tall 2600dp screen leaves room for many rows, and rows() still measures the list at its own
 * fixed size so the result does not depend on the device height.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h2600dp")
class HomeWidgetsTest {
    /**
     * JUnit builds a new instance for every test method, so each test gets its own server, and
     * stop() closes it after that test.
     */
    private val server: StoreServer = startStore()

    @After
    fun stop() {
        server.stop()
        // The session lives in UserSession rather than in any activity. Without clearing it, a
        // customer signed in by one test would still be signed in for the next, which changes what
        // the live video entry opens.
        com.qualaro.model.UserSession.setCurrentUser(null)
    }

    private fun home(): HomeActivity {
        // Data is loaded before the activity is built, because setup() runs the activity through
        // create, start and resume straight away.
        server.loadStoreData()
        return Robolectric.buildActivity(HomeActivity::class.java).setup().get()
    }

    private fun rows(activity: HomeActivity): List<View> {
        val list = activity.findViewById<RecyclerView>(R.id.homeRecyclerView)
        // The list may have no children right after setup, so waitFor is handed that condition
        // before anything is measured.
        waitFor { list.childCount > 0 }
        // Measuring exactly 1080 by 8000 px and laying out at that size makes RecyclerView lay out
        // rows far below the visible screen too. getChildAt can then reach rows a user would have
        // to scroll to.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 8000)
        // Rows are returned in the list's child order, top to bottom, which the ordered title
        // check relies on.
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /**
     * Returns null when a row has neither a TitleWidget among its direct children nor a tv_title
     * view, and mapNotNull later drops such rows. An empty text is kept, so a widget whose title
     * view is blank still shows up as "".
     */
    private fun title(row: View): String? =
        (row as? ViewGroup)?.let { group -> (0 until group.childCount).map { group.getChildAt(it) }.filterIsInstance<TitleWidget>().firstOrNull() }
            ?.binding?.titleText?.text?.toString() ?: row.findViewById<TextView>(R.id.tv_title)?.text?.toString()

    /**
     * Compares the visible rows with HomePage.widgetList, which loading the home screen fills. It
     * then checks the replay card's text, that the countdown ticks down, the titles in order and
     * the category names.
     */
    @Test
    fun homeShowsOneRowPerWidgetInOrder() {
        val activity = home()
        // Hidden rows are dropped, so they count neither toward the row total nor the title list.
        val shown = rows(activity).filter { it.visibility == View.VISIBLE }
        val widgets = HomePage.widgetList!!
        assertEquals(widgets.size - 1, shown.size) // the reviews widget has no view in the app
        // The replay row is found by its llParentView container, whose first child is the
        // ReplayWidgetView. Its first child holds the video cards, and within a card the second
        // and third children are the title and the view count.
        val replays = shown.firstNotNullOf { it.findViewById<ViewGroup>(R.id.llParentView) }.getChildAt(0) as replayview.ReplayWidgetView
        val video = (replays.getChildAt(0) as ViewGroup).getChildAt(0) as ViewGroup
        assertEquals("Sourdough basics", (video.getChildAt(1) as TextView).text.toString())
        assertEquals("1.2k views", (video.getChildAt(2) as TextView).text.toString())
        val countdown = shown.firstNotNullOf { it.findViewById<com.qualaro.robin.kotlin.customWidget.countdowntimer.CountDownTimerWidget>(R.id.cdtCountDownTimer) }
        val clock = countdown.getChildAt(1) as TextView
        val before = clock.text.toString()
        // The clock reads days, then hours, minutes and seconds, for example "3d 04:05:06".
        assertTrue(before, Regex("\\d+d \\d\\d:\\d\\d:\\d\\d").matches(before))
        // Real time passes first. Then the main looper's clock is moved one second, so the timer's
        // posted tick runs before the text is read again.
        Thread.sleep(1100)
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        // A plain string comparison works because both texts share one layout: "2d 10:00:00"
        // becoming "2d 09:59:59" sorts lower.
        assertTrue(clock.text.toString() < before)
        // The category list shows no title of its own.
        assertEquals(listOf("This week", "Bestsellers", "Recipes", "Shop by aisle", "Offers", "Pantry picks", "", "Help", "From the farm", "Cook-alongs", "In the kitchen"),
            shown.mapNotNull { title(it) })
        // The category row is the first row with a ListView among its direct children, and each
        // adapter item's toString gives a category name.
        val categories = shown.firstNotNullOf { row -> (row as? ViewGroup)?.let { g -> (0 until g.childCount).map { g.getChildAt(it) }.filterIsInstance<ListView>().firstOrNull() } }
        assertEquals(listOf("Herbs", "Bakery", "Pantry", "Everything"), (0 until categories.adapter.count).map { categories.adapter.getItem(it).toString() })
    }

    /**
     * Adds the first slider product twice and checks the stored cart count, the toolbar badge and
     * the basket header. It then opens the product page and waits for both tracked events at the
     * store server.
     */
    @Test
    fun productCardsAddToTheCartAndOpenTheProduct() {
        val activity = home()
        // Each card row holds either an rvSliderWidget or an rvProductGrid list. Exactly two such
        // rows exist, and the slider is the first.
        val cardLists = rows(activity).mapNotNull { row -> row.findViewById<RecyclerView>(R.id.rvSliderWidget) ?: row.findViewById(R.id.rvProductGrid) }
        assertEquals(2, cardLists.size)
        val slider = cardLists[0]
        // AT_MOST lets the inner list wrap its cards at up to 2000 px. It has to be laid out
        // before getChildAt(0) returns a card.
        slider.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST))
        slider.layout(0, 0, 1080, slider.measuredHeight)
        val first = slider.getChildAt(0)
        assertEquals("Basil bunch", first.findViewById<TextView>(R.id.tvProductName).text.toString())
        assertEquals("$3.00", first.findViewById<TextView>(R.id.tvRetailPrice).text.toString())
        first.findViewById<View>(R.id.addToCartBtn).performClick()
        first.findViewById<View>(R.id.addToCartBtn).performClick()
        // A helper is opened on the activity only to read the stored cart, and it is closed once
        // counted.
        val helper = storage.DatabaseHelper(activity)
        assertEquals(2, storage.CacheCleaner.getCartCount(helper))
        helper.close()
        // The badge must match the database count, so both clicks reached the toolbar as well as
        // storage.
        assertEquals("2", activity.findViewById<TextView>(R.id.badgeValueView).text.toString())
        // The basket header follows the cart.
        val header = rows(activity).first { it is com.qualaro.widget.header.HeaderViewLayout } as ViewGroup
        // rows() is called again so the header is read after the cart changed. Its second child
        // joins the item count and the total: two items make $5.00, which is not twice the $3.00
        // retail price shown on the card.
        assertEquals("2 · $5.00", (header.getChildAt(1) as TextView).text.toString())
        // A tap on the card body, not its button, starts ProductDetailsActivity with the product
        // id as the productID extra.
        first.performClick()
        val product = shadowOf(activity).nextStartedActivity
        assertEquals(ProductDetailsActivity::class.java.name, product.component!!.className)
        assertEquals("101", product.getStringExtra("productID"))
        // Store 1's Zenravan integration hears the add to cart and the product's page.
        testsupport.goOnline()
        // The product page is built from the captured intent, so it opens the same product the
        // card named.
        Robolectric.buildActivity(ProductDetailsActivity::class.java, product).setup()
        // Each recorded call is a pair of a name and a JSON body. The condition holds once
        // track_event bodies named "Add To Cart" and "Product Viewed" are both present, in any
        // order.
        waitFor { server.recorded.filter { it.first == "zenravan:track_event" }.map { it.second.get("name").asString }.containsAll(listOf("Add To Cart", "Product Viewed")) }
    }

    /**
     * Taps entries in the two ListView rows, a dynamic list entry, the header's last child and a
     * video row. For each one it checks the screen or extras the started intent carries.
     */
    @Test
    fun tappingACategoryAndAListEntryOpensWhatTheyName() {
        val activity = home()
        // ListView rows come in top-to-bottom order: the category list first, then the help list.
        val lists = rows(activity).mapNotNull { row -> (row as? ViewGroup)?.let { g -> (0 until g.childCount).map { g.getChildAt(it) }.filterIsInstance<ListView>().firstOrNull() } }
        val categories = lists[0]
        // performItemClick at position 0 fires the list's item click listener as a tap on the
        // first entry would, here Herbs with id c1.
        categories.performItemClick(categories, 0, 0)
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(SearchResultsActivity::class.java.name, opened.component!!.className)
        assertEquals("c1", opened.getStringExtra("categoryId"))
        assertEquals("Herbs", opened.getStringExtra("toolbarTitle"))
        val help = lists[1]
        // Position 1 of the help list is an entry that starts a search with a keyword.
        help.performItemClick(help, 1, 1)
        val search = shadowOf(activity).nextStartedActivity
        assertEquals("sourdough", search.getStringExtra("keyword"))
        // The rewards entry opens the store's rewards page (smile.io) for the signed-in customer.
        com.qualaro.model.UserSession.initCurrentUserForLogin(org.json.JSONObject().put("customer", org.json.JSONObject().put("id", "gid://shopify/Customer/1001").put("email", "ana@example.com")))
        help.performItemClick(help, 3, 3)
        assertEquals("https://market.foodwalas.example/pages/rewards?customer=gid://shopify/Customer/1001&app=1&device=android", shadowOf(activity).nextStartedActivity.getStringExtra("url"))
        // The chat entry opens the store's LiveChat window over the screen; back closes it first.
        help.performItemClick(help, 4, 4)
        // The chat view is added to the window's decor view, so it is looked for among the decor
        // view's direct children, taking the last one added.
        val chat = (activity.window.decorView as ViewGroup).let { d -> (0 until d.childCount).map { d.getChildAt(it) } }.filterIsInstance<com.livechatinc.inappchat.ChatWindowView>().last()
        assertEquals("11223344", chat.configuration!!.licenceNumber)
        assertTrue(chat.isShown)
        activity.onBackPressed()
        // Back has to hide the chat and leave the activity open; the check fails if either is
        // still true.
        assertFalse(chat.isShown || activity.isFinishing)
        val recipes = rows(activity).firstNotNullOf { it.findViewById<RecyclerView>(R.id.rvDynamicList) }
        // As with the slider, the list is measured and laid out so that its first child exists to
        // click.
        recipes.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST))
        recipes.layout(0, 0, 1080, recipes.measuredHeight)
        recipes.getChildAt(0).performClick()
        assertEquals("basil", shadowOf(activity).nextStartedActivity.getStringExtra("keyword"))
        // The header's last child is its checkout control, and a tap on it starts CartActivity.
        val checkout = rows(activity).first { it is com.qualaro.widget.header.HeaderViewLayout } as ViewGroup
        (0 until checkout.childCount).map { checkout.getChildAt(it) }.last().performClick()
        assertEquals(CartActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        val video = rows(activity).firstNotNullOf { it.findViewById<com.google.android.exoplayer2.ui.StyledPlayerView>(R.id.playerView) }
        // Volume is set to 0 first, so the mute toggle has to raise it to exactly 1.
        video.player!!.volume = 0f
        (video.parent as View).findViewById<View>(R.id.muteImage).performClick()
        assertEquals(1f, video.player!!.volume)
        (video.parent.parent as View).performClick()
        // The player view's grandparent is the clickable video card. Tapping it stops playback and
        // opens the category c1 that the video leads to.
        assertEquals(false, video.player!!.playWhenReady)
        assertEquals("c1", shadowOf(activity).nextStartedActivity.getStringExtra("categoryId"))
    }

    /**
     * An ended video opens the replay screen directly. While no one is signed in, the live entry
     * goes to login first, and the login screen then forwards to the live video. Once signed in,
     * the same tap opens the live video at once.
     */
    @Test
    fun videoEntriesReplayAnEndedVideoAndOpenTheLiveOneForASignedInCustomerOrAfterTheLogin() {
        val activity = home()
        val replays = rows(activity).firstNotNullOf { it.findViewById<ViewGroup>(R.id.llParentView) }.getChildAt(0) as replayview.ReplayWidgetView
        val cards = replays.getChildAt(0) as ViewGroup
        // tap() clicks a card and returns the intent it started. Reading the intent removes it, so
        // each call sees only its own tap.
        fun tap(card: Int): Intent = cards.getChildAt(card).performClick().let { shadowOf(activity).nextStartedActivity }
        assertEquals(BlynkReplayLiveVideoActivity::class.java.name, tap(0).component!!.className)

        testsupport.goOnline()
        val login = tap(1)
        assertEquals(LoginActivityKt::class.java.name, login.component!!.className)
        // The login screen is built from the captured intent, so it gets whatever extras the home
        // tap gave.
        val screen = Robolectric.buildActivity(LoginActivityKt::class.java, login).setup().get()
        screen.findViewById<View>(R.id.emailOptionButton).performClick()
        screen.findViewById<android.widget.EditText>(R.id.emailEditText).setText("ana@example.com")
        screen.findViewById<android.widget.EditText>(R.id.passwordEditText).setText("basil-and-thyme")
        screen.findViewById<View>(R.id.buttonLogin).performClick()
        var next: Intent? = null
        // The intent is stored inside the condition because reading nextStartedActivity removes
        // it, and a second read would give null.
        waitFor { shadowOf(screen).nextStartedActivity?.also { next = it } != null }
        assertEquals(BlynkAudienceLiveVideoActivity::class.java.name, next!!.component!!.className)

        // Signed in, the live entry opens the live video itself.
        assertEquals(BlynkAudienceLiveVideoActivity::class.java.name, tap(1).component!!.className)
    }
}
