/*
 * Drives the product list screen under Robolectric against a local StoreServer, covering
 * contact-for-price cards, toolbar search, sorting, paging and the cart and wishlist controls on a
 * card. Each test fills the server with store data, builds SearchResultsActivity from an intent
 * and then polls with waitFor, because products arrive asynchronously. The helpers measure and lay
 * out the RecyclerView at a fixed large size on every call, so every loaded item is bound as a
 * child view. names and shown then read those children directly. The server is stopped after every
 * test.
 */
package com.qualaro.robin.kotlin.ui.productlist

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.foodwalas.R
import com.qualaro.model.UserSession
import com.qualaro.robin.activity.ProductDetailsActivity
import com.qualaro.robin.activity.SearchActivity
import com.qualaro.robin.activity.SearchResultsActivity
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.StoreServer
import storage.CacheCleaner
import storage.DatabaseHelper
import testsupport.loadStoreData
import testsupport.startStore
import testsupport.waitFor

/**
 * A tall screen configuration. The list itself is still laid out at a fixed pixel size by list(),
 * so what is bound does not depend on this height.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h2000dp")
class ProductListTest {
    /**
     * JUnit builds a new instance for each test, so every test gets its own server, and stop()
     * releases it.
     */
    private val server: StoreServer = startStore()

    @After
    fun stop() = server.stop()

    /**
     * Loads the store data before building the activity, because setup() starts the activity's
     * first fetch. Source is always Home, and each pair becomes a string extra, for example
     * categoryId to c1.
     */
    private fun open(vararg extras: Pair<String, String>): SearchResultsActivity {
        server.loadStoreData()
        val intent = Intent(RuntimeEnvironment.getApplication(), SearchResultsActivity::class.java).putExtra("source", "Home")
        extras.forEach { intent.putExtra(it.first, it.second) }
        return Robolectric.buildActivity(SearchResultsActivity::class.java, intent).setup().get()
    }

    /**
     * Clearing the item animator lets changes bind at once. Measuring and laying out again on each
     * call, at 1080 by 20000 pixels, brings newly loaded items in as child views, so callers call
     * list() again after every change instead of keeping the view.
     */
    private fun list(activity: SearchResultsActivity) = activity.findViewById<RecyclerView>(R.id.productRecyclerView).also {
        it.itemAnimator = null
        it.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        it.layout(0, 0, 1080, 20000)
    }

    /**
     * Gives one name per bound child, in child order. mapNotNull drops children with no name view,
     * such as the empty-state row, so the index of a name matches the child index only while every
     * child is a product card.
     */
    private fun names(list: RecyclerView) =
        (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(R.id.tvProductName)?.text?.toString() }

    /**
     * Returns the view and every descendant that isShown reports as visible. A hidden parent cuts
     * off its whole subtree, so a control inside a gone container is never counted.
     */
    private fun shown(view: View): List<View> =
        if (!view.isShown) emptyList() else listOf(view) + ((view as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).flatMap { shown(g.getChildAt(it)) } } ?: emptyList())

    @Test
    fun aContactForPriceCardHasNoPriceNorAddToCartAndWritesToTheStoreAboutItsProduct() {
        val activity = open("categoryId" to "c1", "categoryString" to "Herbs")
        waitFor { names(list(activity)).contains("Thyme sprigs") }
        val card = list(activity).getChildAt(names(list(activity)).indexOf("Thyme sprigs"))
        // Neither a visible Add to cart text nor the selling price view may appear anywhere in the
        // card.
        assertTrue(shown(card).none { (it as? TextView)?.text == "Add to cart" || it.id == R.id.tvSellingPrice })
        val contact = card.findViewById<TextView>(R.id.contactForPriceWidgetId)
        assertEquals("Contact us for the price", contact.text.toString())
        // The click starts a mailto intent. Its subject carries the URL-encoded product name
        // followed by the product id in brackets.
        contact.performClick()
        val mail = shadowOf(activity).nextStartedActivity
        assertEquals("mailto:owner@market.foodwalas.example?subject=Thyme%20sprigs%20(102)", mail.data.toString())
    }

    @Test
    fun theToolbarSearchSuggestsWhileTypingAndOpensTheResultsWithTheSavedSearchAlert() {
        // The search starts from the home screen, so both store data and a network are needed
        // before HomeActivity is built.
        server.loadStoreData()
        testsupport.goOnline()
        val home = Robolectric.buildActivity(com.qualaro.robin.activity.HomeActivity::class.java).setup().get()
        home.findViewById<View>(R.id.searchButton).performClick()
        val search = Robolectric.buildActivity(SearchActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        search.findViewById<android.widget.EditText>(R.id.etSearch).setText("basil")
        // The suggestion ListView has no id. It is found as the only ListView among the direct
        // children of the content view's first child, and single() fails if the form ever holds
        // two.
        val suggestions = search.findViewById<android.view.ViewGroup>(android.R.id.content).let { it.getChildAt(0) as android.view.ViewGroup }
            .let { form -> (0 until form.childCount).map { form.getChildAt(it) }.filterIsInstance<android.widget.ListView>().single() }
        // Idles the main looper by 100 ms on each poll, so work that typing posts with a delay can
        // run before the check for exactly one suggestion.
        waitFor { shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100)); suggestions.adapter?.count == 1 }
        assertEquals("Basil bunch", suggestions.adapter.getItem(0))
        // The IME search action starts the results page and passes the typed text as the keyword
        // extra.
        search.findViewById<android.widget.EditText>(R.id.etSearch).onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH)
        val results = shadowOf(search).nextStartedActivity
        assertEquals("basil", results.getStringExtra("keyword"))
        val page = Robolectric.buildActivity(SearchResultsActivity::class.java, results).setup().get()
        waitFor { names(list(page)) == listOf("Basil bunch") }
        assertTrue(page.findViewById<View>(R.id.savedSearchView).isShown)
    }

    @Test
    fun collectionShowsItsProductsAndSortChangesTheOrder() {
        // toolbarTitle sets the heading, and categoryId picks the six products of c1.
        val activity = open("categoryId" to "c1", "categoryString" to "Herbs", "toolbarTitle" to "Herbs")
        waitFor { names(list(activity)).size == 6 }
        assertEquals("Herbs", activity.findViewById<TextView>(R.id.text_view_toolbar_title).text.toString())
        // The server records each tracking call as a pair of call name and JSON body. Opening a
        // collection must send a Collection Viewed event.
        waitFor { server.recorded.any { it.first == "zenravan:track_event" && it.second.get("name").asString == "Collection Viewed" } }
        activity.findViewById<View>(R.id.sortButton).performClick()
        val dialog = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()
        val options = dialog.findViewById<RecyclerView>(R.id.rvSortView)
        // The dialog's list is measured unbounded and then laid out, so its option rows exist as
        // children that can be clicked.
        options.measure(0, 0)
        options.layout(0, 0, 1080, 1000)
        options.getChildAt(1).performClick() // Price - Low to High
        waitFor { names(list(activity)).firstOrNull() == "Parsley bunch" }
        // The whole order after the price sort is checked, not only the first card.
        assertEquals(listOf("Parsley bunch", "Mint bunch", "Basil bunch", "Rosemary bunch", "Thyme sprigs", "Oregano dried"), names(list(activity)))
        list(activity).getChildAt(0).performClick()
        var product: Intent? = null
        // The card click may start its activity later, so the intent is polled rather than read
        // once.
        waitFor { product = shadowOf(activity).nextStartedActivity; product != null }
        assertEquals(ProductDetailsActivity::class.java.name, product!!.component!!.className)
        // The cheapest card carries product id 113 into the details page.
        assertEquals("113", product!!.getStringExtra("productID"))
    }

    @Test
    fun searchPagesInAndAnEmptySearchShowsTheEmptyState() {
        val all = open("keyword" to "")
        // A page holds 10; the short cards may all fit, and the list then asks for the next page at once.
        waitFor { list(all).adapter!!.itemCount >= 10 }
        // Scrolling to the tenth card asks for the second page. It adds the remaining 4, which
        // gives 10 + 4 = 14.
        list(all).scrollToPosition(9)
        waitFor { list(all).adapter!!.itemCount == 14 }
        val none = open("keyword" to "caviar")
        // An unmatched keyword ends with an empty-state row inside the list instead of product
        // cards.
        waitFor { list(none).findViewById<TextView>(R.id.tvNoProductFound) != null }
        assertEquals("No products found", list(none).findViewById<TextView>(R.id.tvNoProductFound).text.toString())
    }

    @Test
    fun cardControlsChangeTheCartAndTheWishlistReachesTheStore() {
        // A signed-in customer is needed so that the wishlist request is sent to the store for
        // that customer.
        UserSession.initCurrentUserForLogin(JSONObject().put("customer", JSONObject().put("id", "1001").put("email", "ana@example.com")))
        val activity = open("categoryId" to "c3", "categoryString" to "Bakery")
        waitFor { names(list(activity)).contains("Sourdough loaf") }
        val card = list(activity).getChildAt(names(list(activity)).indexOf("Sourdough loaf"))
        // One add-to-cart control shows (the button, with the quantity card's minus and plus), not the trigger's.
        assertEquals(listOf(R.id.addToCartBtn), shown(card).filter { (it as? TextView)?.text == "Add to cart" }.map { it.id })
        assertTrue(card.findViewById<View>(R.id.addBtn_plusiv_bottom).isShown && card.findViewById<View>(R.id.addBtn_minusiv_bottom).isShown)
        card.findViewById<View>(R.id.addBtn_plusiv_bottom).performClick()
        // One plus click gives 2, so the card's quantity starts at 1.
        assertEquals("2", card.findViewById<TextView>(R.id.tvQuantity).text.toString())
        card.findViewById<View>(R.id.addToCartBtn).performClick()
        // Lets the add-to-cart work settle before the local database is read.
        waitFor { names(list(activity)).isNotEmpty() }
        // The cart lives in the local database, which holds one Sourdough loaf row with the chosen
        // quantity. The toolbar badge shows the same count.
        val sourdough = CacheCleaner.getProducts(DatabaseHelper(activity), "").single { it.name == "Sourdough loaf" }
        assertEquals(2, sourdough.quantity)
        assertEquals("2", activity.findViewById<TextView>(R.id.badgeValueView).text.toString())
        card.findViewById<View>(R.id.wishlist_layout_center).performClick()
        // The store's wishlist for the signed-in e-mail must gain product 103.
        waitFor { server.wishlistOf("ana@example.com").contains("103") }
        // The device keeps the product once the store's answer has come back.
        waitFor { CacheCleaner.isInWishlist("103", DatabaseHelper(activity)) }
    }
}
