package com.qualaro.robin.kotlin.ui.productlist

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.foodwalas.R
import com.qualaro.model.UserSession
import com.qualaro.robin.activity.ProductDetailsActivity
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

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h2000dp")
class ProductListTest {
    private val server: StoreServer = startStore()

    @After
    fun stop() = server.stop()

    private fun open(vararg extras: Pair<String, String>): SearchResultsActivity {
        server.loadStoreData()
        val intent = Intent(RuntimeEnvironment.getApplication(), SearchResultsActivity::class.java).putExtra("source", "Home")
        extras.forEach { intent.putExtra(it.first, it.second) }
        return Robolectric.buildActivity(SearchResultsActivity::class.java, intent).setup().get()
    }

    private fun list(activity: SearchResultsActivity) = activity.findViewById<RecyclerView>(R.id.productRecyclerView).also {
        it.itemAnimator = null
        it.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        it.layout(0, 0, 1080, 20000)
    }

    private fun names(list: RecyclerView) =
        (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(R.id.tvProductName)?.text?.toString() }

    @Test
    fun collectionShowsItsProductsAndSortChangesTheOrder() {
        val activity = open("categoryId" to "c1", "categoryString" to "Herbs", "toolbarTitle" to "Herbs")
        waitFor { names(list(activity)).size == 6 }
        assertEquals("Herbs", activity.findViewById<TextView>(R.id.text_view_toolbar_title).text.toString())
        activity.findViewById<View>(R.id.sortButton).performClick()
        val dialog = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()
        val options = dialog.findViewById<RecyclerView>(R.id.rvSortView)
        options.measure(0, 0)
        options.layout(0, 0, 1080, 1000)
        options.getChildAt(1).performClick() // Price - Low to High
        waitFor { names(list(activity)).firstOrNull() == "Parsley bunch" }
        assertEquals(listOf("Parsley bunch", "Mint bunch", "Basil bunch", "Rosemary bunch", "Thyme sprigs", "Oregano dried"), names(list(activity)))
        list(activity).getChildAt(0).performClick()
        var product: Intent? = null
        waitFor { product = shadowOf(activity).nextStartedActivity; product != null }
        assertEquals(ProductDetailsActivity::class.java.name, product!!.component!!.className)
        assertEquals("113", product!!.getStringExtra("productID"))
    }

    @Test
    fun searchPagesInAndAnEmptySearchShowsTheEmptyState() {
        val all = open("keyword" to "")
        waitFor { list(all).adapter!!.itemCount == 10 }
        list(all).scrollToPosition(9)
        waitFor { list(all).adapter!!.itemCount == 14 }
        val none = open("keyword" to "caviar")
        waitFor { list(none).findViewById<TextView>(R.id.tvNoProductFound) != null }
        assertEquals("No products found", list(none).findViewById<TextView>(R.id.tvNoProductFound).text.toString())
    }

    @Test
    fun cardControlsChangeTheCartAndTheWishlistReachesTheStore() {
        UserSession.initCurrentUserForLogin(JSONObject().put("customer", JSONObject().put("id", "1001").put("email", "ana@example.com")))
        val activity = open("categoryId" to "c3", "categoryString" to "Bakery")
        waitFor { names(list(activity)).contains("Sourdough loaf") }
        val card = list(activity).getChildAt(names(list(activity)).indexOf("Sourdough loaf"))
        card.findViewById<View>(R.id.addBtn_plusiv_bottom).performClick()
        card.findViewById<View>(R.id.addToCartBtn).performClick()
        waitFor { names(list(activity)).isNotEmpty() }
        val sourdough = CacheCleaner.getProducts(DatabaseHelper(activity), "").single { it.name == "Sourdough loaf" }
        assertEquals(2, sourdough.quantity)
        assertEquals("2", activity.findViewById<TextView>(R.id.badgeValueView).text.toString())
        card.findViewById<View>(R.id.wishlist_layout_center).performClick()
        waitFor { server.wishlistOf("ana@example.com").contains("103") }
        assertTrue(CacheCleaner.isInWishlist("103", DatabaseHelper(activity)))
    }
}
