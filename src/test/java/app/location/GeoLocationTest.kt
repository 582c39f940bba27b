/*
 * Robolectric tests of switching the store location from the home screen's toolbar title. picker()
 * loads the store data, builds HomeActivity, clicks the title, and builds GeoLocationActivity from
 * the intent that click started, checking its two rows. Picking the second row finishes both
 * screens and starts the splash with APP_ID 2. It also keeps that id and clears the saved email,
 * the current user, the checkout data and metrics logging. Picking the first row only closes the
 * picker. stop() resets the multiple-location flag and the current user, which are static and
 * would carry into the next test.
 */
package app.location

import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.analytics2.MetricsRegistry
import app.preferences.PreferenceStore
import com.foodwalas.R
import com.qualaro.model.AppConstants
import com.qualaro.model.Product
import com.qualaro.model.UserSession
import com.qualaro.robin.activity.GeoLocationActivity
import com.qualaro.robin.activity.HomeActivity
import com.qualaro.robin.kotlin.MyApplicationKt
import com.qualaro.robin.kotlin.ui.splash.activity.SplashActivityKt
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import storage.CacheCleaner
import testsupport.goOnline
import testsupport.loadStoreData
import testsupport.startStore
import testsupport.waitFor

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h2000dp")
class GeoLocationTest {
    /**
     * JUnit builds a new instance for each test method, so each test gets its own server, which
     * stop() shuts down.
     */
    private val server = startStore()
    /**
     * A getter rather than a stored value, so it returns the application Robolectric has set up
     * for the running test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @After
    fun stop() {
        server.stop()
        AppConstants.MULTIPLE_GEO_LOCATION_ENABLED = false
        UserSession.setCurrentUser(null)
    }

    /** The home screen's title opens the store's locations; the picker's rows in order. */
    private fun picker(): Pair<HomeActivity, GeoLocationActivity> {
        server.loadStoreData()
        goOnline()
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        home.findViewById<TextView>(R.id.text_view_toolbar_title).performClick()
        val intent = shadowOf(home).nextStartedActivity
        assertEquals(GeoLocationActivity::class.java.name, intent.component!!.className)
        val picker = Robolectric.buildActivity(GeoLocationActivity::class.java, intent).setup().get()
        // The cast throws if anything other than the RecyclerView is the content view's first
        // child.
        val rows = picker.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0) as RecyclerView
        // getChildAt only covers rows the RecyclerView has laid out, so index 0 is United States
        // and index 1 is Sweden only while both rows fit on screen.
        assertEquals(listOf("United States", "Sweden"), (0 until rows.childCount).map { rows.getChildAt(it).findViewById<TextView>(R.id.tvStoreName).text.toString() })
        return home to picker
    }

    /**
     * Positions index attached child views, not adapter positions, so they match rows only while
     * nothing is scrolled off.
     */
    private fun RecyclerView.tap(position: Int) = getChildAt(position).performClick()
    private fun GeoLocationActivity.rows() = findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0) as RecyclerView

    @Test
    fun anotherLocationWipesTheStoreAndRestartsInItsApp() {
        val (home, picker) = picker()
        // State the switch must clear: a cart line, a saved email, a signed-in user and metrics
        // logging, each checked as empty or off after the tap.
        CacheCleaner.addToCart(Product().apply { productID = "101"; optionString = "1001"; quantity = 1 }, "", app)
        PreferenceStore.put("USER EMAIL", "ana@example.com")
        UserSession.setCurrentUser(UserSession())
        MetricsRegistry.loggingEnabled = true
        picker.rows().tap(1)
        assertTrue(picker.isFinishing)
        assertTrue(home.isFinishing)
        val splash = shadowOf(picker).nextStartedActivity
        assertEquals(SplashActivityKt::class.java.name, splash.component!!.className)
        assertEquals("2", splash.getStringExtra("APP_ID"))
        // The chosen app id is stored so that a later start can use it, as the rest of this test
        // checks.
        assertEquals("2", AppConstants.getlocalMultipleGeoAppId(app))
        assertEquals("", PreferenceStore.getString("USER EMAIL"))
        assertNull(UserSession.getCurrentUser())
        assertNull(MyApplicationKt.databaseHelper.getCheckoutData())
        assertFalse(MetricsRegistry.loggingEnabled)

        // A fresh start (the app id back to the build's) opens the kept location's store; an APP_ID extra comes first.
        AppConstants.APP_ID = "1"
        // With no APP_ID extra, the splash asks for storedata?appid=2, the kept id, even though
        // APP_ID was just set to 1.
        Robolectric.buildActivity(SplashActivityKt::class.java).setup()
        waitFor { server.requests.any { it.contains("storedata?appid=2") } }
        // With an explicit APP_ID extra of 1, AppConstants.APP_ID stays 1 instead of taking the
        // kept 2.
        Robolectric.buildActivity(SplashActivityKt::class.java, Intent(app, SplashActivityKt::class.java).putExtra("APP_ID", "1")).setup()
        assertEquals("1", AppConstants.APP_ID)
    }

    @Test
    fun theRunningLocationOnlyClosesThePickerBeforeAnyWasPicked() {
        val (home, picker) = picker()
        UserSession.setCurrentUser(UserSession())
        // Row 0, United States, is the running location, so no splash starts and the signed-in
        // user is kept.
        picker.rows().tap(0)
        assertTrue(picker.isFinishing)
        assertFalse(home.isFinishing)
        assertNull(shadowOf(picker).nextStartedActivity)
        assertTrue(UserSession.getCurrentUser() != null)
    }
}
