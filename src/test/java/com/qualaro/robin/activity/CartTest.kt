/*
 * Robolectric tests of CartActivity against the test store server, each starting from a cart that
 * fillTheCart gives two Basil bunches at 2.50. The first test walks a signed-out checkout: zipcode
 * check, slots asked for per zipcode, login opened with the order, and the slot sent to the
 * server. The second checks quantity-tier prices and the checkout link. The third runs a signed-in
 * checkout with discount codes, shipping protection and pickup. stop() resets the current user and
 * the current order, which are static.
 */
package com.qualaro.robin.activity

import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.foodwalas.R
import com.qualaro.model.Address
import com.qualaro.model.AppConfig
import com.qualaro.model.Product
import com.qualaro.model.UserSession
import com.qualaro.robin.kotlin.ui.login.activity.LoginActivityKt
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
import org.robolectric.shadows.ShadowToast
import app.zenravan.UiUtils
import storage.CacheCleaner
import testsupport.findView
import testsupport.goOnline
import testsupport.loadStoreData
import testsupport.startStore
import testsupport.waitFor

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h2000dp")
class CartTest {
    private val server = startStore()
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun fillTheCart() {
        server.loadStoreData()
        goOnline()
        // optionString 1011 is the variant that the checkout link names for this line.
        CacheCleaner.addToCart(Product().apply { productID = "101"; optionString = "1011"; name = "Basil bunch"; sellingPrice = 2.5f; quantity = 2 }, "", app)
    }

    @After
    fun stop() {
        server.stop()
        UserSession.setCurrentUser(null)
        AppConfig.currentOrder = null
    }

    private fun cart() = Robolectric.buildActivity(CartActivity::class.java).setup().get()
    /**
     * Clicks the TextView whose text matches exactly, spacing included; !! fails the test when no
     * such view exists.
     */
    private fun CartActivity.tap(text: String) = findView(window.decorView) { it is TextView && it.text.toString() == text }!!.performClick()
    /**
     * Reads the toast's tvToastText view, so a toast without that view gives null.
     */
    private fun toast() = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.tvToastText)?.text?.toString()

    @Test
    fun checkoutChecksTheZipcodeBooksADeliverySlotAndSendsASignedOutCustomerToTheLoginWithTheOrder() {
        val cart = cart()
        val options = findView(cart.window.decorView) { it is RadioGroup } as RadioGroup
        // Two delivery options load from the server; each reads as its name, two spaces, then its
        // price.
        waitFor { options.childCount == 2 }
        assertEquals("Home delivery  $3.50", (options.getChildAt(0) as RadioButton).text.toString())
        // A blank zipcode is checked like any other.
        cart.findViewById<EditText>(R.id.etZipcode).setText("")
        cart.tap("Checkout")
        // The blank zipcode is put straight into the message, which is why the message ends with a
        // space and a period.
        waitFor { toast() == "We do not deliver to ." }

        cart.findViewById<EditText>(R.id.etZipcode).setText("10001")
        cart.tap("Checkout")
        // 10001 passes, but no slot has been picked yet, so checkout stops at this toast.
        waitFor { toast() == "Choose a delivery slot." }
        cart.tap("09:00-12:00")
        // Another zipcode drops the slots of the last one: its own are asked for and chosen.
        cart.findViewById<EditText>(R.id.etZipcode).setText("10002")
        cart.tap("Checkout")
        waitFor { findView(cart.window.decorView) { it is RadioButton && it.text == "15:00-18:00" } != null }
        assertEquals(null, findView(cart.window.decorView) { it is RadioButton && it.text == "09:00-12:00" })
        cart.tap("15:00-18:00")
        cart.tap("Checkout")
        // peekNextStartedActivity leaves the intent queued, so nextStartedActivity can still take
        // it just below.
        waitFor { shadowOf(cart).peekNextStartedActivity() != null }
        val login = shadowOf(cart).nextStartedActivity
        assertEquals(LoginActivityKt::class.java.name, login.component!!.className)
        assertEquals("cart", login.getStringExtra("source"))
        // The current order is already built while the customer is sent to sign in, and the
        // login's source extra is cart.
        val order = AppConfig.getCurrentOrder()
        assertEquals(listOf("101"), order.orderedItems.map { it.productID })
        // The slot booked is the one picked for 10002, tied to the order's checkout id.
        assertEquals("15:00-18:00", server.recorded.single { it.first == "custom_delivery_checkout" }.second.get("delivery_slot").asString)
        assertEquals(order.checkoutID, server.recorded.single { it.first == "custom_delivery_checkout" }.second.get("checkout_id").asString)
        // The last zipcode entered, 10002, is the one kept.
        assertEquals("10002", UiUtils.getZipcode(app))
        waitFor { server.recorded.any { it.first == "zenravan:track_event" && it.second.get("name").asString == "Checkout Started" } }
    }

    @Test
    fun linesArePricedByTheirProductsQuantityTiersAndTheCheckoutLinkNamesEachLinesVariant() {
        // Basil bunch costs $2.00 each from 3 on; a chosen variant keeps its price; a simple product's variant is its one variant.
        CacheCleaner.updateQuantity(Product().apply { productID = "101"; optionString = "1011"; quantity = 3 })
        CacheCleaner.addToCart(Product().apply { productID = "109"; optionString = "10903"; name = "Goat cheese"; sellingPrice = 13.5f; quantity = 1 }, "", app)
        CacheCleaner.addToCart(Product().apply { productID = "111"; variantID = "1111"; name = "Mint bunch"; sellingPrice = 2.25f; quantity = 1 }, "", app)
        val cart = cart()
        val lines = (findView(cart.window.decorView) { it is ListView } as ListView).adapter
        // The wait is on the first line's priced text, since the line is only checked once its
        // tier price is shown.
        waitFor { lines.getItem(0) == "3 x Basil bunch  $6.00" }
        assertEquals(listOf("3 x Basil bunch  $6.00", "1 x Goat cheese  $13.50", "1 x Mint bunch  $2.25"), (0 until lines.count).map { lines.getItem(it) })
        waitFor { (findView(cart.window.decorView) { it is RadioGroup } as RadioGroup).childCount == 2 }
        cart.tap("Store pickup  $0.00")
        cart.findViewById<EditText>(R.id.etZipcode).setText("10001")
        cart.tap("Checkout")
        waitFor { shadowOf(cart).peekNextStartedActivity() != null }
        // Each line is written as variant:quantity: 1011 and 10903 come from optionString, and
        // 1111 comes from Mint's variantID.
        assertEquals("https://market.foodwalas.example/cart/1011:3,10903:1,1111:1", AppConfig.getCurrentOrder().shopifyCheckoutURL)
    }

    @Test
    fun aSignedInCustomerGoesToTheOrderSummaryWithTheDiscountsProtectionAndPickup() {
        // The default address set here is what the order's shippingAddress must show.
        UserSession.setCurrentUser(UserSession().apply { defaultAddress = Address("12 Orchard Lane", "Hoboken", "07030", "United States") })
        val cart = cart()
        val options = findView(cart.window.decorView) { it is RadioGroup } as RadioGroup
        waitFor { options.childCount == 2 && findView(cart.window.decorView) { it is TextView && it.text.startsWith("Shipping protection") } != null }
        cart.findViewById<EditText>(R.id.etDiscountCodes).setText("WELCOME10, NOPE")
        cart.tap("Apply")
        // WELCOME10 is applied and NOPE is reported invalid; 10% of 5.00 gives the 0.50 shown.
        waitFor { findView(cart.window.decorView) { it is TextView && it.text.toString() == "Discount: $0.50. Not valid: NOPE" } != null }
        cart.tap("Store pickup  $0.00")
        cart.findViewById<EditText>(R.id.etZipcode).setText("10002")
        cart.tap("Checkout")
        waitFor { shadowOf(cart).peekNextStartedActivity() != null }
        assertEquals(OrderSummaryActivity::class.java.name, shadowOf(cart).nextStartedActivity.component!!.className)
        // 5.00 less 10%, with shipping protection (1.5% of 5.00, 0.08).
        assertEquals(4.58f, AppConfig.getCurrentOrder().totalPrice, 0.001f)
        assertEquals("12 Orchard Lane", AppConfig.getCurrentOrder().shippingAddress.address1)
    }
}
