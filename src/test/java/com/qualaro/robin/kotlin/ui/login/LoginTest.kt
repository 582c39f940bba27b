/*
 * Robolectric tests that drive the login screen against a stub store server and check what it
 * sends, shows and stores. They cover email and phone-code login, the lockout, registration, guest
 * checkout, the screen that opens after login, and Google and Facebook sign-in. Each test opens
 * the screen through open(), types into views, taps, and then waits with settle until a condition
 * holds. Session, config, platform and social-account values live in shared static fields, so
 * load() clears the session before each test and stop() puts those fields back after it.
 */
package com.qualaro.robin.kotlin.ui.login

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageInfo
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.storage.LocalStorage
import com.foodwalas.R
import com.facebook.login.LoginManager
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.qualaro.model.AppConfig
import com.qualaro.model.AppConstants
import com.qualaro.model.Order
import com.qualaro.model.UserSession
import com.qualaro.robin.activity.HTMLActivity
import com.qualaro.robin.activity.HomeActivity
import com.qualaro.robin.activity.OrderSummaryActivity
import com.qualaro.robin.activity.ProductDetailsActivity
import com.qualaro.robin.kotlin.ui.login.activity.LoginActivityKt
import com.qualaro.robin.kotlin.ui.login.fragment.OtpFragment
import com.qualaro.robin.kotlin.ui.register.activity.RegisterActivityKt
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.StoreServer
import testsupport.goOnline
import testsupport.loadStoreData
import testsupport.startStore
import testsupport.waitFor
import java.time.Duration

/**
 * Every test in the class runs on a 360dp-wide, 2000dp-tall screen configuration.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h2000dp")
class LoginTest {
    /**
     * JUnit creates a new instance for each test method, so each test gets its own started server,
     * and stop() shuts it down.
     */
    private val server: StoreServer = startStore()
    private val ana = "ana@example.com"
    private val anaPhone = "+12015550123"

    /**
     * Loads the stub catalogue and accounts, goes online, and logs out, so each test starts signed
     * out.
     */
    @Before
    fun load() {
        server.loadStoreData()
        goOnline()
        UserSession.setCurrentUser(null)
    }

    /**
     * These statics outlive the activities, so any value a test changes would carry into the next
     * test if it were not reset here: OTP login off, no order, no Google or Facebook account,
     * platform "Shopify".
     */
    @After
    fun stop() {
        server.stop()
        UserSession.setCurrentUser(null)
        AppConfig.currentOrder = null
        AppConfig.otpLoginEnabled = false
        GoogleSignIn.account = null
        LoginManager.account = null
        AppConstants.STORE_PLATFORM = "Shopify"
    }

    /**
     * The OTP flag is set before the activity is built, so it is already in place when setup()
     * runs. Starts queued by an earlier screen are drained first, so started() and
     * nextStartedActivity only see what this screen starts. extras runs after the "source" extra
     * is added, and source defaults to "".
     */
    private fun open(source: String = "", otp: Boolean = false, extras: Intent.() -> Unit = {}): LoginActivityKt {
        AppConfig.otpLoginEnabled = otp
        while (shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity != null) continue
        val intent = Intent(RuntimeEnvironment.getApplication(), LoginActivityKt::class.java).putExtra("source", source).apply(extras)
        return Robolectric.buildActivity(LoginActivityKt::class.java, intent).setup().get()
    }

    /**
     * Both helpers look the view up by id on each call, so they act on whatever is laid out at
     * that moment.
     */
    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)
    private fun Activity.tap(id: Int) = findViewById<View>(id).performClick()

    /** Runs the app's work, its delayed steps too, until [done]. */
    private fun settle(done: () -> Boolean) = waitFor { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); done() }

    /**
     * Peeks and does not remove the intent, so repeated calls return the same class name. It
     * returns null until the activity starts something.
     */
    private fun started(activity: Activity) = shadowOf(activity).peekNextStartedActivity()?.component?.className
    /**
     * Reads the text from the app's custom toast layout (tvToastText). It returns null when no
     * toast has been shown or the view has no such id.
     */
    private fun toast() = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.tvToastText)?.text?.toString()
    /**
     * Looks only at fragments added directly to the activity. An OtpFragment inside a child
     * fragment manager, as in the account-tab test, is not found here.
     */
    private fun otpScreen(login: LoginActivityKt) = login.supportFragmentManager.fragments.filterIsInstance<OtpFragment>().firstOrNull()
    /**
     * Counts every recorded request whose text contains "/v1/login", which is each attempt that
     * reached the server.
     */
    private fun logins() = server.requests.count { it.contains("/v1/login") }

    /**
     * Both fields are filled before the tap, so an empty string here exercises the screen's own
     * field checks.
     */
    private fun loginWithEmail(login: Activity, email: String, password: String) {
        login.type(R.id.emailEditText, email)
        login.type(R.id.passwordEditText, password)
        login.tap(R.id.buttonLogin)
    }

    @Test
    fun emailLoginRefusesEmptyFieldsAndAWrongPasswordAndSignsInWithTheRightOne() {
        val login = open()
        loginWithEmail(login, "", "basil-and-thyme")
        assertEquals("Please enter your e-mail.", toast())
        loginWithEmail(login, "ana@", "basil-and-thyme")
        assertEquals("Please enter a valid e-mail.", toast())
        loginWithEmail(login, ana, "")
        assertEquals("Please enter your password.", toast())
        // None of the three refusals above sent a request: the empty e-mail, "ana@", and the empty
        // password were all caught before any call to the server.
        assertEquals(0, logins())

        loginWithEmail(login, ana, "parsley")
        // The wrong password reaches the server, and the test waits for the error toast before
        // checking that no one is signed in.
        settle { toast() == "Incorrect e-mail or password." }
        assertNull(UserSession.getCurrentUser())

        loginWithEmail(login, ana, "basil-and-thyme")
        // Opened with the default source "", a successful login starts HomeActivity. The e-mail
        // and password are also saved to LocalStorage.
        settle { started(login) != null }
        assertEquals(HomeActivity::class.java.name, started(login))
        assertEquals(ana, UserSession.getCurrentUser().email)
        assertEquals(ana, LocalStorage.fetchValue(LocalStorage.CUSTOMER_EMAIL_PREFS))
        assertEquals("basil-and-thyme", LocalStorage.fetchValue(LocalStorage.CUSTOMER_PASSWORD_PREFS))

        // A store on another platform signs in through the app's own login call.
        UserSession.setCurrentUser(null)
        AppConstants.STORE_PLATFORM = "WooCommerce"
        val other = open()
        // With this platform the forgot-password link is hidden. The platform goes back to
        // "Shopify" in stop().
        assertEquals(View.GONE, other.findViewById<View>(R.id.forgotPasswordText).visibility)
        loginWithEmail(other, ana, "basil-and-thyme")
        settle { started(other) != null }
        assertEquals(ana, UserSession.getCurrentUser().email)
    }

    @Test
    fun afterTenFailedLoginsNoMoreAttemptsAreSent() {
        val login = open()
        // Eleven tries are made, and each waits for a new toast before the next, so the tries
        // never overlap. The first ten reach the server. The eleventh is refused on the device
        // with the lockout toast, which is why logins() stays at 10.
        repeat(11) {
            val toasts = ShadowToast.shownToastCount()
            loginWithEmail(login, ana, "parsley")
            settle { ShadowToast.shownToastCount() > toasts }
        }
        assertEquals(10, logins())
        assertEquals("Too many login attempts. Please try again later.", toast())
    }

    /**
     * The code needs at least six characters. Each box gets one digit, then Verify is tapped.
     */
    private fun OtpFragment.enter(code: String) {
        listOf(R.id.etOtp1, R.id.etOtp2, R.id.etOtp3, R.id.etOtp4, R.id.etOtp5, R.id.etOtp6)
            .forEachIndexed { i, id -> requireView().findViewById<EditText>(id).setText(code[i].toString()) }
        requireView().findViewById<View>(R.id.btnVerify).performClick()
    }

    private fun openOtpLogin(): LoginActivityKt {
        val login = open(otp = true)
        // Waits for the "+1" prefill, so that a number typed afterwards replaces the prefilled
        // text rather than being typed before it arrives.
        settle { login.findViewById<EditText>(R.id.phoneEditText).text.toString() == "+1" }
        return login
    }

    @Test
    fun phoneLoginSendsACodeRefusesAWrongOneSignsInWithTheRightOneAndResendsAfterTheCountdown() {
        val login = openOtpLogin()
        // "+1201555" is too short, so the field check rejects it and no code is requested.
        login.type(R.id.phoneEditText, "+1201555")
        login.tap(R.id.continueButton)
        assertEquals("Please enter a valid phone number.", toast())

        login.type(R.id.phoneEditText, anaPhone)
        login.tap(R.id.continueButton)
        settle { otpScreen(login) != null }
        val otp = otpScreen(login)!!
        // Right after a code is sent, resend is disabled and shows a countdown.
        val resend = otp.requireView().findViewById<TextView>(R.id.tvResendCode)
        assertFalse(resend.isEnabled)
        assertTrue(resend.text.startsWith("Resend code in "))
        val code = server.otpFor(anaPhone)!!

        // Picks a code that cannot match: if the stub issued 123456 it enters 654321, otherwise
        // 123456. A wrong code shows the same toast as a wrong password.
        otp.enter(if (code == "123456") "654321" else "123456")
        settle { toast() == "Incorrect e-mail or password." }
        assertNull(UserSession.getCurrentUser())

        // Moves the clock 31 seconds on, past the countdown, which enables resend.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31))
        assertTrue(resend.isEnabled)
        resend.performClick()
        // The wait ends once a second "/v1/otp/phone" request has been sent and resend is disabled
        // again by a new countdown. Only then is the code read again for entry.
        settle { server.requests.count { it.contains("/v1/otp/phone") } == 2 && !resend.isEnabled }
        val newCode = server.otpFor(anaPhone)!!

        otp.enter(newCode)
        settle { started(login) != null }
        assertEquals(HomeActivity::class.java.name, started(login))
        assertEquals(ana, UserSession.getCurrentUser().email)
        // A phone login also stores true under "MULTI PASS ENABLE". The read falls back to false
        // when the key is missing.
        assertEquals(true, app.preferences.PreferenceStore["MULTI PASS ENABLE", false])
    }

    @Test
    fun aCodeRequestThatCannotReachTheStoreLeavesContinueToTryAgain() {
        val login = openOtpLogin()
        // The server is stopped before Continue is tapped, so the code request cannot reach the
        // store.
        server.stop()
        login.type(R.id.phoneEditText, anaPhone)
        login.tap(R.id.continueButton)
        // The button's first child is its label. It is hidden while the request is in flight and
        // shown again once the request fails, and no code screen opens.
        val label = login.findViewById<ViewGroup>(R.id.continueButton).getChildAt(0)
        assertFalse(label.isShown)
        settle { label.isShown }
        assertNull(otpScreen(login))
    }

    @Test
    fun phoneLoginFromTheAccountTabShowsTheAccountAndEndsTheCodeScreenWithItsTimer() {
        // Opened from the account tab, the screen hosts MainFragment, and the code screen is added
        // to that tab's child fragment manager, where otpScreen() does not look.
        val account = open(source = AppConstants.BOTTOM_BAR_MY_ACCOUNT, otp = true)
        settle { account.findViewById<EditText>(R.id.phoneEditText).text.toString() == "+1" }
        account.type(R.id.phoneEditText, anaPhone)
        account.tap(R.id.continueButton)
        // single() fails the test unless there is exactly one MainFragment.
        val tab = account.supportFragmentManager.fragments.filterIsInstance<com.qualaro.robin.fragment.MainFragment>().single()
        settle { tab.childFragmentManager.fragments.any { it is OtpFragment } }
        val otp = tab.childFragmentManager.fragments.filterIsInstance<OtpFragment>().single()
        otp.enter(server.otpFor(anaPhone)!!)
        settle { account.findViewById<View>(R.id.tvMyAccount).visibility == View.VISIBLE }
        // The code screen ends, and its resend countdown with it (a tick would find no screen to write on).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        // After login the tab's back stack is empty and it holds no fragments at all.
        assertEquals(0, tab.childFragmentManager.backStackEntryCount)
        assertTrue(tab.childFragmentManager.fragments.isEmpty())
        assertEquals(ana, UserSession.getCurrentUser().email)
    }

    @Test
    fun anUnknownPhoneAsksForTheEmailThatTheCodeIsThenSentFor() {
        val login = openOtpLogin()
        val phone = "+12015550199"
        login.type(R.id.phoneEditText, phone)
        login.tap(R.id.continueButton)
        // An unregistered number brings up an alert instead of the code screen.
        settle { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Phone number not registered", dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Runs the work the positive button posted, which shows the e-mail field.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, login.findViewById<View>(R.id.otpEmailLayout).visibility)

        login.type(R.id.otpEmailEditText, ana)
        login.tap(R.id.continueButton)
        settle { otpScreen(login) != null }
        // After the e-mail is given, the stub has issued a code for the unregistered phone.
        assertTrue(server.otpFor(phone) != null)
    }

    @Test
    fun registeringCreatesAnAccountThatCanThenLogIn() {
        val login = open()
        // The register button starts RegisterActivityKt. That same intent builds the activity, so
        // any extras it carries arrive there.
        login.tap(R.id.registerButton)
        val intent = shadowOf(login).nextStartedActivity
        assertEquals(RegisterActivityKt::class.java.name, intent.component!!.className)
        val register = Robolectric.buildActivity(RegisterActivityKt::class.java, intent).setup().get()
        register.type(R.id.etFirstName, "Mia")
        register.type(R.id.etLastName, "Costa")
        register.type(R.id.etEmail, "mia@example.com")
        register.type(R.id.etPassword, "lemon-balm")
        register.tap(R.id.btnRegister)
        // A successful registration finishes the register screen and signs the new customer in.
        settle { register.isFinishing }
        assertEquals("mia@example.com", UserSession.getCurrentUser().email)
        // A new customer's id is one of its own, not an existing customer's (Ana is 1001, Ravi 1002).
        assertEquals("gid://shopify/Customer/1003", UserSession.getCurrentUser().id)

        UserSession.setCurrentUser(null)
        val again = open()
        loginWithEmail(again, "mia@example.com", "lemon-balm")
        settle { started(again) != null }
        // Logging back in with the new account gives the name "Mia Costa", the first and last
        // names joined by a space.
        assertEquals("Mia Costa", UserSession.getCurrentUser().name)
    }

    @Test
    fun guestCheckoutFromTheCartOpensTheOrdersCheckoutWithTheScriptCouponOrTheOrderSummary() {
        // The order has a checkout URL, so guest checkout opens HTMLActivity with that URL. The
        // start is checked straight after the tap, without settle.
        AppConfig.currentOrder = Order("1", 12f, 1).apply { shopifyCheckoutURL = "https://market.foodwalas.example/checkouts/1" }
        val withOrder = open(source = "cart")
        assertEquals(View.VISIBLE, withOrder.findViewById<View>(R.id.guestCheckoutLayout).visibility)
        withOrder.tap(R.id.guestCheckoutButton)
        val checkout = shadowOf(withOrder).nextStartedActivity
        assertEquals(HTMLActivity::class.java.name, checkout.component!!.className)
        assertEquals("https://market.foodwalas.example/checkouts/1", checkout.getStringExtra("url"))

        // With more than one item in the cart, the store's script coupon goes on the order's checkout.
        val context = RuntimeEnvironment.getApplication()
        // use closes the helper after the cart row for product 101, quantity 2, is written.
        storage.DatabaseHelper(context).use { db ->
            app.zenravan.UiUtils.updateCartRecord(true, db, com.qualaro.model.Product().apply { productID = "101"; name = "Basil bunch"; quantity = 2 }, context)
        }
        // scriptCouponCode is not reset in stop(), so this test resets it to "" once its coupon
        // cases are done.
        AppConstants.scriptCouponCode = "HERBS10"
        val withCart = open(source = "cart")
        withCart.tap(R.id.guestCheckoutButton)
        settle { started(withCart) != null }
        // The coupon is appended to the checkout URL as "?discount=HERBS10".
        assertEquals("https://market.foodwalas.example/checkouts/1?discount=HERBS10", shadowOf(withCart).nextStartedActivity.getStringExtra("url"))
        // The checkout that opens closes the order's "Loading details" dialog.
        assertFalse(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing)
        // An order without a checkout closes that dialog too, and says why.
        AppConfig.currentOrder = Order("2", 12f, 1)
        open(source = "cart").tap(R.id.guestCheckoutButton)
        assertFalse(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing)
        // An order without a checkout URL closes the dialog and shows this toast, and the test
        // checks no started activity for it.
        assertEquals("The order has no checkout", toast())
        AppConstants.scriptCouponCode = ""

        AppConfig.currentOrder = null
        storage.DatabaseHelper(context).use { db ->
            app.zenravan.UiUtils.updateCartRecord(false, db, com.qualaro.model.Product().apply { productID = "101"; quantity = 2 }, context)
        }
        // With no current order, guest checkout opens OrderSummaryActivity with "guest" set to
        // true.
        val withoutOrder = open(source = "cart")
        withoutOrder.tap(R.id.guestCheckoutButton)
        val summary = shadowOf(withoutOrder).nextStartedActivity
        assertEquals(OrderSummaryActivity::class.java.name, summary.component!!.className)
        assertTrue(summary.getBooleanExtra("guest", false))
    }

    @Test
    fun afterLoginTheSourceDecidesTheNextScreen() {
        AppConfig.currentOrder = Order("1", 12f, 1)
        val fromCart = open(source = "cart")
        loginWithEmail(fromCart, ana, "basil-and-thyme")
        settle { started(fromCart) != null }
        // Coming from the cart, login leads to the order summary, and the order's shipping address
        // is filled from the account ("12 Orchard Lane").
        assertEquals(OrderSummaryActivity::class.java.name, started(fromCart))
        assertEquals("12 Orchard Lane", AppConfig.currentOrder.shippingAddress.address1)

        UserSession.setCurrentUser(null)
        // A "product_handle" extra sends the login to ProductDetailsActivity.
        val fromProduct = open { putExtra("product_handle", "basil") }
        loginWithEmail(fromProduct, ana, "basil-and-thyme")
        settle { started(fromProduct) != null }
        assertEquals(ProductDetailsActivity::class.java.name, started(fromProduct))

        UserSession.setCurrentUser(null)
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        AppConfig.flitsEnabled = false
        home.findViewById<BottomNavigationView>(R.id.bottomNavigation).selectedItemId = R.id.nav_account
        val account = Robolectric.buildActivity(LoginActivityKt::class.java, shadowOf(home).nextStartedActivity).setup().get()
        loginWithEmail(account, ana, "basil-and-thyme")
        settle { account.findViewById<View>(R.id.tvMyAccount).visibility == View.VISIBLE }
        // The account header shows the name and the e-mail on two lines.
        assertEquals("Ana Lima\n$ana", account.findViewById<TextView>(R.id.tvMyAccount).text.toString())
        // After login, the stub server records a "zenravan:identify_customer" event.
        settle { server.recorded.any { it.first == "zenravan:identify_customer" } }

        // The account lists the orders and the notifications; an order re-orders its products still in stock.
        val orders = account.findViewById<android.widget.ListView>(R.id.lvOrders)
        // The two lists fill separately, so the wait covers both: two orders and one notification.
        settle { orders.adapter?.count == 2 && account.findViewById<android.widget.ListView>(R.id.lvNotifications).adapter?.count == 1 }
        assertEquals("Order 5002 $9.00 (2 items)", orders.adapter.getItem(1))
        assertEquals("Weekend market: Fresh herbs 20% off", account.findViewById<android.widget.ListView>(R.id.lvNotifications).adapter.getItem(0))
        // Drains the queue so that started() then reports only the start caused by tapping the
        // order.
        while (shadowOf(account).nextStartedActivity != null) continue
        // Position 1 is the second order, "Order 5002". Re-ordering it opens CartActivity, and the
        // cart then holds only product 107.
        orders.performItemClick(orders, 1, 1)
        settle { started(account) != null }
        assertEquals(com.qualaro.robin.activity.CartActivity::class.java.name, started(account))
        assertEquals(listOf("107"), storage.CacheCleaner.getProducts(storage.DatabaseHelper(account), "").map { it.productID })
    }

    @Test
    fun googleAndFacebookSignInLogInTheAccountTheyHandBackAndACancelChangesNothing() {
        val login = open()
        login.tap(R.id.googleLoginButton)
        val signIn = shadowOf(login).nextStartedActivityForResult
        // A cancelled Google result, given two seconds to be handled, leaves no one signed in.
        shadowOf(login).receiveResult(signIn.intent, Activity.RESULT_CANCELED, null)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertNull(UserSession.getCurrentUser())

        // Google sign-in hands back the account set on GoogleSignIn.account. With RESULT_OK the
        // app sends a "/v1/social_login" request and records "Google" as the login type.
        GoogleSignIn.account = GoogleSignInAccount(ana, "Ana", "Lima")
        login.tap(R.id.googleLoginButton)
        shadowOf(login).receiveResult(shadowOf(login).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent())
        settle { started(login) != null }
        assertEquals(ana, UserSession.getCurrentUser().email)
        assertEquals("Google", AppConstants.SOCIAL_LOGIN_TYPE)
        assertNotEquals(0, server.requests.count { it.contains("/v1/social_login") })

        UserSession.setCurrentUser(null)
        // The Facebook app's package is installed on the shadow package manager before the screen
        // opens. A tap then signs in with the names and e-mail in LoginManager.account, with no
        // activity result needed.
        shadowOf(RuntimeEnvironment.getApplication().packageManager).installPackage(PackageInfo().apply { packageName = "com.facebook.katana" })
        LoginManager.account = JSONObject().put("first_name", "Ravi").put("last_name", "Kumar").put("email", "ravi@example.com")
        val facebook = open()
        facebook.tap(R.id.facebookLoginButton)
        settle { started(facebook) != null }
        assertEquals("ravi@example.com", UserSession.getCurrentUser().email)
        assertEquals("Facebook", AppConstants.SOCIAL_LOGIN_TYPE)
    }
}
