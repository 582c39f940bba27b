package com.qualaro.robin.activity

import android.view.View
import android.widget.EditText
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
        CacheCleaner.addToCart(Product().apply { productID = "101"; optionString = "1011"; name = "Basil bunch"; sellingPrice = 2.5f; quantity = 2 }, "", app)
    }

    @After
    fun stop() {
        server.stop()
        UserSession.setCurrentUser(null)
        AppConfig.currentOrder = null
    }

    private fun cart() = Robolectric.buildActivity(CartActivity::class.java).setup().get()
    private fun CartActivity.tap(text: String) = findView(window.decorView) { it is TextView && it.text.toString() == text }!!.performClick()
    private fun toast() = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.tvToastText)?.text?.toString()

    @Test
    fun checkoutChecksTheZipcodeBooksADeliverySlotAndSendsASignedOutCustomerToTheLoginWithTheOrder() {
        val cart = cart()
        val options = findView(cart.window.decorView) { it is RadioGroup } as RadioGroup
        waitFor { options.childCount == 2 }
        assertEquals("Home delivery  $3.50", (options.getChildAt(0) as RadioButton).text.toString())
        cart.findViewById<EditText>(R.id.etZipcode).setText("99999")
        cart.tap("Checkout")
        waitFor { toast() == "We do not deliver to 99999." }

        cart.findViewById<EditText>(R.id.etZipcode).setText("10001")
        cart.tap("Checkout")
        waitFor { toast() == "Choose a delivery slot." }
        cart.tap("12:00-15:00")
        cart.tap("Checkout")
        waitFor { shadowOf(cart).peekNextStartedActivity() != null }
        val login = shadowOf(cart).nextStartedActivity
        assertEquals(LoginActivityKt::class.java.name, login.component!!.className)
        assertEquals("cart", login.getStringExtra("source"))
        val order = AppConfig.getCurrentOrder()
        assertEquals(listOf("101"), order.orderedItems.map { it.productID })
        assertEquals("12:00-15:00", server.recorded.single { it.first == "custom_delivery_checkout" }.second.get("delivery_slot").asString)
        assertEquals(order.checkoutID, server.recorded.single { it.first == "custom_delivery_checkout" }.second.get("checkout_id").asString)
        assertEquals("10001", UiUtils.getZipcode(app))
        waitFor { server.recorded.any { it.first == "zenravan:track_event" && it.second.get("name").asString == "Checkout Started" } }
    }

    @Test
    fun aSignedInCustomerGoesToTheOrderSummaryWithTheDiscountsProtectionAndPickup() {
        UserSession.setCurrentUser(UserSession().apply { defaultAddress = Address("12 Orchard Lane", "Hoboken", "07030", "United States") })
        val cart = cart()
        val options = findView(cart.window.decorView) { it is RadioGroup } as RadioGroup
        waitFor { options.childCount == 2 && findView(cart.window.decorView) { it is TextView && it.text.startsWith("Shipping protection") } != null }
        cart.findViewById<EditText>(R.id.etDiscountCodes).setText("WELCOME10, NOPE")
        cart.tap("Apply")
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
