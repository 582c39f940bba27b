/*
 * Checks the variant picker sheet opened from a product card in search results and from a product
 * page. The picker lists the options and shows a price for a chosen pair. It adds that variant to
 * the cart, and for an unavailable pair it takes a back-in-stock alert once an email is given.
 * layout() measures a view 1080 px wide and up to 4000 px tall so list rows exist as children.
 * settle() is called after each tap so that posted work runs before the next read. The sheet is
 * always found by its fragment tag, variants.
 */
package com.qualaro.robin.kotlin.integration.backinstock

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.foodwalas.R
import com.qualaro.robin.activity.ProductDetailsActivity
import com.qualaro.robin.activity.SearchResultsActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import storage.CacheCleaner
import storage.DatabaseHelper
import stubs.StoreServer
import testsupport.findView
import testsupport.loadStoreData
import testsupport.startStore
import testsupport.waitFor
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h2000dp")
class VariantsSheetTest {
    private val server: StoreServer = startStore()

    @After
    fun stop() = server.stop()

    private fun layout(view: View) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST))
        view.layout(0, 0, 1080, view.measuredHeight)
    }

    private fun settle() {
        waitFor { true }
        // The main looper is moved 100 ms so tasks posted with a short delay, such as opening the
        // sheet, run before the next read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }

    /**
     * Store 2's cards show the quantity trigger instead of an add-to-cart button. The test chooses
     * an in-stock pair and adds it, then chooses an unavailable pair and asks for an alert.
     */
    @Test
    fun theCardsVariantButtonOpensThePickerThatAddsTheChosenVariantOrTakesAnAlert() {
        // Store 2's cards carry the plus/minus trigger (no add-to-cart button), which opens the picker.
        server.loadStoreData("2")
        // The search opens category c2 with a title and source, which is where store 2 lists the
        // goat cheese card.
        val activity = Robolectric.buildActivity(SearchResultsActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), SearchResultsActivity::class.java).putExtra("categoryId", "c2").putExtra("categoryString", "Fresh").putExtra("source", "Home")).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.productRecyclerView)
        lateinit var card: View
        waitFor {
            // The layout runs inside the condition, so each poll lays the list out again and sees
            // newly bound cards. The goat cheese card is kept once found.
            layout(list)
            (0 until list.childCount).map { list.getChildAt(it) }
                .firstOrNull { it.findViewById<TextView>(R.id.tvProductName)?.text == "Goat cheese" }?.also { card = it } != null
        }
        assertTrue(card.findViewById<View>(R.id.cvQuantityTrigger).isShown)
        assertFalse(card.findViewById<View>(R.id.addToCartBtn).isShown)
        card.findViewById<View>(R.id.cvQuantityTrigger).performClick()
        settle()
        val sheet = activity.supportFragmentManager.findFragmentByTag("variants") as VariantsBottomSheetFragment
        // The sheet is a dialog fragment, so its views are reached through its dialog. The options
        // list's rootView gives the sheet's whole content.
        val content = sheet.dialog!!.findViewById<View>(R.id.optionsListView).rootView
        val options = content.findViewById<ListView>(R.id.optionsListView)
        fun value(name: String): View {
            layout(content)
            // Each option row holds the option name as child 0 and a group of value views as child
            // 1. The values of all rows are flattened and the one with the given text is returned,
            // after a fresh layout so rows drawn since the last call exist.
            return (0 until options.childCount).flatMap { row -> ((options.getChildAt(row) as ViewGroup).getChildAt(1) as ViewGroup).let { v -> (0 until v.childCount).map { v.getChildAt(it) } } }
                .first { (it as TextView).text == name }
        }
        layout(content)
        // Options appear in order, Size then Style.
        assertEquals(listOf("Size", "Style"), (0 until options.childCount).map { ((options.getChildAt(it) as ViewGroup).getChildAt(0) as TextView).text.toString() })
        value("300g").performClick()
        value("Plain").performClick()
        settle()
        // 300g with Plain gives €13.50 and an add-to-cart button, so that pair can be bought.
        assertEquals("€13.50", content.findViewById<TextView>(R.id.sellingPriceText).text.toString())
        assertEquals("Add to cart", content.findViewById<TextView>(R.id.buyButtonText).text.toString())
        content.findViewById<View>(R.id.buyButtonLayout).performClick()
        settle()
        val line = CacheCleaner.getProducts(DatabaseHelper(activity), "").single { it.name == "Goat cheese" }
        // The chosen pair is stored as variant 10903 in the line's optionString, at quantity 1.
        assertEquals("10903", line.optionString)
        assertEquals(1, line.quantity)

        value("150g").performClick()
        value("Herbed").performClick()
        settle()
        // 150g with Herbed shows the back-in-stock form.
        assertEquals(View.VISIBLE, content.findViewById<View>(R.id.backInStockLayout).visibility)
        content.findViewById<View>(R.id.emailMeButton).performClick()
        // Real time and looper time pass after the tap with no email, so a request would have been
        // recorded by now if one had been sent.
        Thread.sleep(500)
        settle()
        assertFalse(server.recorded.any { it.first == "backinstock" })
        content.findViewById<EditText>(R.id.emailInput).setText("ana@example.com")
        content.findViewById<View>(R.id.emailMeButton).performClick()
        waitFor { server.recorded.any { it.first == "backinstock" } }
        val alert = server.recorded.first { it.first == "backinstock" }.second
        // The alert names variant 10902, the 150g Herbed pair, together with the email typed into
        // the form.
        assertEquals("10902", alert.get("variant_id").asString)
        assertEquals("ana@example.com", alert.get("email").asString)
    }

    /**
     * Store 1's page for product 109 shows its price, and its buy button opens the same picker for
     * Goat cheese.
     */
    @Test
    fun theProductPageShowsThePriceAndItsBuyButtonOpensThePickerForTheProduct() {
        server.loadStoreData()
        val page = Robolectric.buildActivity(ProductDetailsActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), ProductDetailsActivity::class.java).putExtra("productID", "109")).setup().get()
        // The page is polled for a TextView reading $7.20, so the product data is on screen before
        // the button is looked up.
        waitFor { findView(page.window.decorView) { it is TextView && it.text == "$7.20" } != null }
        // Its label is the store's product page's buy button text.
        findView(page.window.decorView) { it is Button && it.text == "Add to cart" }!!.performClick()
        settle()
        val sheet = page.supportFragmentManager.findFragmentByTag("variants") as VariantsBottomSheetFragment
        assertEquals("Goat cheese", sheet.dialog!!.findViewById<TextView>(R.id.productNameText).text.toString())
    }
}
