/*
 * Robolectric tests that drive the client-profile screens against a local stub store server. They
 * cover opening a store by app ID from the preview or the developer search, the cached profile,
 * switching stores and logging out, the developer base-URL dialog, the analytics tabs, push
 * notifications and the live-broadcast permission gate. Each test builds real activities, clicks
 * their views, and uses waitFor to poll until the asynchronous network work has landed. It then
 * checks the views, the toasts, the intents each screen starts, the AppConstants globals,
 * PreferenceStore and the stub server's request log. Setup points the default API URL at the stub
 * server, and teardown puts every global back, because that state outlives a single test.
 */
package com.qualaro.robin.kotlin.ui.clientprofile

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.analytics2.MetricsRegistry
import app.identity.AnalyticsIdentity
import app.preferences.PreferenceStore
import app.repository.BlynkAnalyticsRepository
import com.foodwalas.R
import com.qualaro.blynk.blynkAgora.ui.activity.BlynkAgoraLiveBroadcastActivity
import com.qualaro.model.AppConfig
import com.qualaro.model.AppConstants
import com.qualaro.model.Product
import com.qualaro.robin.kotlin.MyApplicationKt
import com.qualaro.robin.kotlin.data.model.request.blynk.BlynkAnalyticsRequest
import com.qualaro.robin.kotlin.data.network.BlynkAnalyticsApi
import com.qualaro.robin.kotlin.ui.appanalytics.activity.AppAnalyticsActivityKt
import com.qualaro.robin.kotlin.ui.clientprofile.activity.ClientProfileActivityKt
import com.qualaro.robin.kotlin.ui.clientprofile.activity.PushNotificationActivity
import com.qualaro.robin.kotlin.ui.preview.activity.PreviewActivityKt
import com.qualaro.robin.kotlin.ui.preview.activity.PreviewSearchListActivity
import com.qualaro.robin.kotlin.ui.splash.activity.SplashActivityKt
import io.intercom.android.sdk.Intercom
import org.junit.After
import org.junit.Assert.assertEquals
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
import storage.CacheCleaner
import testsupport.api
import testsupport.await
import testsupport.goOnline
import testsupport.startStore
import testsupport.waitFor

/**
 * Every activity built here gets the 360dp-wide, 2000dp-tall screen configuration given by these
 * qualifiers.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h2000dp")
class ClientProfileTest {
    /**
     * JUnit creates a new instance for each test method, so every test gets its own freshly
     * started stub server, which stop() shuts down.
     */
    private val server: StoreServer = startStore()
    /**
     * A getter, so it reads the application Robolectric has set up for the running test rather
     * than one captured when the field was initialised.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Captured when the instance is built, before online() overwrites the global, so stop() can
     * restore the real default afterwards.
     */
    private val defaultUrl = AppConstants.DEFAULT_BASE_API_URL

    /**
     * Runs before every test, so each one starts connected and with its API calls routed to its
     * own stub server.
     */
    @Before
    fun online() {
        goOnline()
        // The setting that points the app's default server at this machine.
        AppConstants.DEFAULT_BASE_API_URL = server.baseUrl
    }

    /**
     * Undoes every global the tests change: developer mode, the dynamic and default base URLs, and
     * the messenger's signed-in user. These live outside the test instance and would otherwise
     * carry into the next test.
     */
    @After
    fun stop() {
        server.stop()
        AppConfig.developerModeEnabled = false
        AppConstants.DYNAMIC_BASE_API_URL = ""
        AppConstants.DEFAULT_BASE_API_URL = defaultUrl
        Intercom.client().logout()
    }

    /**
     * Opens a screen of the given class, optionally from a caller's intent (with its extras), and
     * returns it created, started and resumed.
     */
    private fun <T : Activity> open(type: Class<T>, intent: Intent = Intent(app, type)): T {
        // nextStartedActivity removes one queued intent per call, so this empty loop drains the
        // queue. After it, started() only sees intents fired by the screen opened here.
        while (shadowOf(app).nextStartedActivity != null) continue
        // setClass forces the component to type, so an intent captured from started() can be
        // replayed with its extras but always opens the requested class.
        return Robolectric.buildActivity(type, intent.setClass(app, type)).setup().get()
    }

    /**
     * The store is chosen only by the APP_ID extra; every other detail is fetched or read from the
     * cache by the screen itself.
     */
    private fun profile(appId: String) = open(ClientProfileActivityKt::class.java, Intent().putExtra("APP_ID", appId))
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun Activity.tap(id: Int) = findViewById<View>(id).performClick()
    /** The plain screens' one layout: their fields and buttons in order. */
    private fun form(screen: Activity) = (screen.findViewById<android.view.ViewGroup>(android.R.id.content)).getChildAt(0) as android.view.ViewGroup
    private fun started() = shadowOf(app).nextStartedActivity
    /**
     * Reads the text from the app's custom toast view. It returns null when no toast was shown or
     * the latest one lacks tvToastText; plain toasts are read with getTextOfLatestToast instead.
     */
    private fun toast() = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.tvToastText)?.text?.toString()
    /**
     * Throws ClassCastException if the latest dialog is not an appcompat AlertDialog.
     */
    private fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog
    /**
     * Only rows that are laid out as children are read, not every adapter item. Each row's texts
     * are joined with spaces, so a row holding "view" and "2" becomes "view 2".
     */
    private fun rows(list: RecyclerView) = (0 until list.childCount).map { list.getChildAt(it) as android.view.ViewGroup }
        .map { row -> row.allTexts().joinToString(" ") }
    /**
     * Depth-first; EditText is a TextView, so its text is included, while views that are neither
     * TextViews nor groups contribute nothing.
     */
    private fun View.allTexts(): List<String> = when (this) {
        is TextView -> listOf(text.toString())
        is android.view.ViewGroup -> (0 until childCount).flatMap { getChildAt(it).allTexts() }
        else -> emptyList()
    }

    @Test
    fun previewOpensTheProfileAndSwitchingStoreLoadsIt() {
        val preview = open(PreviewActivityKt::class.java)
        form(preview).let { form ->
            (form.getChildAt(0) as EditText).setText("9")
            form.getChildAt(1).performClick()
            // An unknown app ID only shows this toast and starts no screen, which is why the next
            // request can follow in the same form.
            waitFor { toast() == "No store has this app ID." }
            (form.getChildAt(0) as EditText).setText("2")
            form.getChildAt(1).performClick()
        }
        // started() pops the intent, so it is captured inside the predicate; calling it again
        // afterwards would return the next one or null.
        var next: Intent? = null
        waitFor { started()?.also { next = it } != null }
        assertEquals("2", next!!.getStringExtra("APP_ID"))

        // Robolectric does not launch the started intent itself, so the profile is built directly
        // for the same app ID.
        val profile = profile("2")
        waitFor { profile.text(R.id.tvClientProfileStoreName) == "Foodwalas Bakery" }
        assertEquals("Tomas Berg", profile.text(R.id.tvClientProfileCustomerName))
        assertEquals("Foodwalas Bakery", PreferenceStore.getString("APP NAME"))
        assertEquals("2", AppConstants.APP_ID)

        // A second visit shows the saved store without asking the server.
        val asked = server.requests.count { it.contains("/v1/apps") }
        assertEquals("Foodwalas Bakery", profile("2").text(R.id.tvClientProfileStoreName))
        // An unchanged count of app requests shows that the second profile was filled from the
        // saved store.
        assertEquals(asked, server.requests.count { it.contains("/v1/apps") })
        // Then the merchant's e-mail identifies them to the messenger, for a Shopify store.
        assertEquals("owner@bakery.foodwalas.example", Intercom.client().user?.email)

        profile.tap(R.id.tvSwitchStore)
        val splash = started()
        assertEquals(SplashActivityKt::class.java.name, splash.component!!.className)
        assertEquals("2", splash.getStringExtra("APP_ID"))
        // The global is set to a different ID first, so the following assertion proves the splash
        // takes its store from the intent's APP_ID extra.
        AppConstants.APP_ID = "1"
        open(SplashActivityKt::class.java, splash)
        waitFor { server.requests.any { it.contains("storedata") } }
        assertEquals("2", AppConstants.APP_ID)

        // Previewing another app id from the preview shows that store, not the one cached before.
        form(open(PreviewActivityKt::class.java)).let { (it.getChildAt(0) as EditText).setText("1"); it.getChildAt(1).performClick() }
        // The intent is only waited for, not inspected; the profile is then built directly for app
        // ID 1.
        waitFor { started() != null }
        val other = profile("1")
        waitFor { other.text(R.id.tvClientProfileStoreName) == "Foodwalas Market" }
        assertEquals("1", AppConstants.APP_ID)
    }

    @Test
    fun developerSearchOpensTheStoreInDeveloperMode() {
        val search = open(PreviewSearchListActivity::class.java)
        val form = form(search)
        (form.getChildAt(0) as EditText).setText("bakery")
        form.getChildAt(1).performClick()
        // The third child of the search form is the results list, filled asynchronously after the
        // search button is clicked.
        val results = form.getChildAt(2) as ListView
        waitFor { results.adapter?.count == 1 }
        assertEquals("Foodwalas Bakery", results.adapter.getItem(0))
        // Choosing a result both starts the profile for that store and stores developer mode as
        // enabled in preferences.
        results.performItemClick(null, 0, 0)
        assertEquals("2", started().getStringExtra("APP_ID"))
        assertTrue(PreferenceStore.get("IS DEVELOPER MODE ENABLED", false) as Boolean)

        // Developer mode: the base URL button shows, and push notifications are not sent.
        val profile = profile("2")
        waitFor { profile.text(R.id.tvClientProfileStoreName).isNotEmpty() }
        assertEquals(View.VISIBLE, profile.findViewById<View>(R.id.tvDeveloperDynamicUrl).visibility)
        profile.tap(R.id.tvPushNotification)
        assertEquals("Push notifications are not sent in developer mode.", ShadowToast.getTextOfLatestToast())
        // The push notification screen is refused here, so no activity is started.
        assertNull(started())
    }

    @Test
    fun baseUrlDialogChangesWhereCallsGoAndResetRestoresIt() {
        // Developer mode is stored before the profile is built, so the base-URL button is shown
        // from the start.
        PreferenceStore.put("IS DEVELOPER MODE ENABLED", true)
        // A second stub server acts as the alternative target, so the test can see which server a
        // call reaches.
        val other = StoreServer().start()
        val profile = profile("1")
        waitFor { profile.text(R.id.tvClientProfileStoreName).isNotEmpty() }
        profile.tap(R.id.tvDeveloperDynamicUrl)
        val dialog = dialog()
        val url = dialog.findViewById<EditText>(R.id.tiEtDynamicUrl)!!
        url.setText("ftp://elsewhere")
        dialog.findViewById<View>(R.id.llDynamicAlertSubmit)!!.performClick()
        assertEquals("Enter a URL that starts with http:// or https://", toast())
        assertEquals(server.baseUrl, AppConstants.BASE_API_URL)

        url.setText(other.baseUrl)
        dialog.findViewById<View>(R.id.llDynamicAlertSubmit)!!.performClick()
        assertEquals(other.baseUrl, AppConstants.BASE_API_URL)
        profile.tap(R.id.tvAnalytics)
        // The analytics screen is built by hand after the tap, and its request must reach the
        // other server, proving the dynamic URL is in use.
        open(AppAnalyticsActivityKt::class.java)
        waitFor { other.requests.any { it.contains("/v1/app_analytics") } }

        profile.tap(R.id.tvDeveloperDynamicUrl)
        dialog().findViewById<View>(R.id.ivDynamicAlertReset)!!.performClick()
        // Reset drops the dynamic URL, and the base URL returns to the default.
        assertEquals(server.baseUrl, AppConstants.BASE_API_URL)
        assertEquals("", AppConstants.DYNAMIC_BASE_API_URL)
        other.stop()
    }

    @Test
    fun analyticsTabsCountTheEventsSent() {
        // The repository talks to the stub server's blynk endpoint. The same view event for one
        // live stream is logged twice and awaited, so the counts are settled before the screen
        // opens.
        val blynk = BlynkAnalyticsRepository.create(app, api<BlynkAnalyticsApi>())
        repeat(2) { blynk.logBlynkAnalytics("${server.baseUrl}/api/v1/blynk/view", BlynkAnalyticsRequest("live1", "view", "101")).await() }
        fun analytics(tab: Int): List<String> {
            val screen = open(AppAnalyticsActivityKt::class.java)
            // Walks the decor view tree level by level: each step maps a level to its children,
            // ifEmpty stops when a level has none, and the first ViewPager found is used.
            val pager = screen.window.decorView.let { root -> generateSequence(listOf(root)) { views -> views.flatMap { (it as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).map(g::getChildAt) } ?: emptyList() }.ifEmpty { null } }.flatten().filterIsInstance<ViewPager>().first() }
            pager.currentItem = tab
            // A lambda, so each call fetches the tab fragment's current view, which may only be
            // created after the page is selected.
            val list = { (pager.adapter as androidx.fragment.app.FragmentPagerAdapter).getItem(tab).view as RecyclerView? }
            // Waits for both adapter items and laid-out rows, since rows() reads only children
            // that exist.
            waitFor { (list()?.adapter?.itemCount ?: 0) > 0 && list()!!.childCount > 0 }
            assertEquals(listOf("Event", "Push Notification", "Product"), (0..2).map { pager.adapter!!.getPageTitle(it).toString() })
            return rows(list()!!)
        }
        assertEquals(listOf("view 2"), analytics(0))
        assertEquals(listOf("Basil bunch 2"), analytics(2))
        blynk.logBlynkAnalytics("${server.baseUrl}/api/v1/blynk/view", BlynkAnalyticsRequest("live1", "view", "101")).await()
        // Each call opens a fresh analytics screen, so the third logged view shows as a count of
        // 3.
        assertEquals(listOf("view 3"), analytics(0))
    }

    @Test
    fun pushNotificationIsCheckedThenReachesTheServer() {
        val push = open(PushNotificationActivity::class.java)
        val form = form(push)
        val title = form.getChildAt(0) as EditText
        // The send button is the fifth child; children 0 and 1 are the title and message fields.
        val send = form.getChildAt(4) as Button
        send.performClick()
        // An empty title is flagged on the field itself, and nothing is sent to the server.
        assertEquals("Enter a title", title.error)
        title.setText("Fresh basil")
        (form.getChildAt(1) as EditText).setText("Just in this morning")
        send.performClick()
        waitFor { toast() == "Notification sent" }
        // single() fails unless exactly one push was recorded; the recorded body is JSON, read
        // here for its app ID and title.
        val sent = server.recorded.single { it.first == "push" }.second
        assertEquals("1", sent.get("appid").asString)
        assertEquals("Fresh basil", sent.get("title").asString)
    }

    @Test
    fun liveBroadcastOpensOnceCameraAndMicrophoneAreGranted() {
        MetricsRegistry.loggingEnabled = true
        val profile = profile("1")
        waitFor { profile.text(R.id.tvClientProfileStoreName).isNotEmpty() }
        profile.tap(R.id.tvLiveBroadcast)
        // The permissions are asked for; the broadcast waits for them.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", started().action)
        // Granting both permissions in the shadow application lets the second tap go straight to
        // the broadcast.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        profile.tap(R.id.tvLiveBroadcast)
        assertEquals(BlynkAgoraLiveBroadcastActivity::class.java.name, started().component!!.className)
        // The analytics identity is set asynchronously, so the test waits until it holds this
        // store's ID.
        waitFor { AnalyticsIdentity.appId == "1" }
        MetricsRegistry.loggingEnabled = false
    }

    @Test
    fun logoutAsksThenClearsTheStoreAndReturnsToThePreview() {
        val profile = profile("1")
        waitFor { profile.text(R.id.tvClientProfileStoreName) == "Foodwalas Market" }
        // A cart item is added, so the check after logout shows that checkout data is cleared.
        CacheCleaner.addToCart(Product().apply { productID = "101"; optionString = "1001"; quantity = 1 }, "", app)
        profile.tap(R.id.ivLogout)
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        // Runs the work the dialog click posted to the main looper before anything is checked.
        shadowOf(Looper.getMainLooper()).idle()
        // Cancelling logout starts nothing and leaves the store in place.
        assertNull(started())
        profile.tap(R.id.ivLogout)
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(PreviewActivityKt::class.java.name, started().component!!.className)
        assertTrue(profile.isFinishing)
        // Confirming clears the saved app ID to an empty string and finishes the profile.
        assertEquals("", PreferenceStore.getString("APP ID"))
        assertNull(MyApplicationKt.databaseHelper.getCheckoutData())

        // The next store opened shows its own details, not the one logged out of.
        val next = profile("2")
        waitFor { next.text(R.id.tvClientProfileStoreName) == "Foodwalas Bakery" }
    }
}
