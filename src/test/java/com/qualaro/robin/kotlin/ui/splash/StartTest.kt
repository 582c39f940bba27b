/*
 * Launches the app through its splash activity against a fresh StoreServer and checks what the
 * launch loads. That covers the store settings in the static AppConstants and AppConfig, the home
 * screen, the rate prompt and sign-in from saved credentials. Unlike the other tests, this one
 * starts the server itself and points AppConstants at it, with app id 1 and nobody signed in.
 * launch checks the launcher activities, builds the splash with any extras and polls until the
 * splash starts its next activity, then returns that intent.
 */
package com.qualaro.robin.kotlin.ui.splash

import android.content.Intent
import app.preferences.PreferenceStore
import com.qualaro.model.AppConfig
import com.qualaro.model.AppConstants
import com.qualaro.model.UserSession
import com.qualaro.robin.activity.HomeActivity
import com.qualaro.robin.kotlin.ui.splash.activity.SplashActivityKt
import com.qualaro.robin.kotlin.ui.preview.activity.PreviewActivityKt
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
import stubs.StoreServer
import testsupport.waitFor

@RunWith(RobolectricTestRunner::class)
class StartTest {
    private lateinit var server: StoreServer

    @Before
    fun startServer() {
        // Every request goes to this server's base URL, and app id 1 is the default store unless
        // an extra overrides it.
        server = StoreServer().start()
        AppConstants.BASE_API_URL = server.baseUrl
        AppConstants.APP_ID = "1"
        UserSession.setCurrentUser(null)
    }

    @After
    fun stopServer() = server.stop()

    private fun launch(extras: Intent = Intent()): Intent {
        val context = RuntimeEnvironment.getApplication()
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.packageName)
        // The store's launcher is the splash; the merchant's store preview is a launcher of its own.
        val names = context.packageManager.queryIntentActivities(launcher, 0).map { it.activityInfo.name }
        // Exactly two activities answer the launcher intent: the splash and the preview.
        assertEquals(setOf(SplashActivityKt::class.java.name, PreviewActivityKt::class.java.name), names.toSet())
        val name = SplashActivityKt::class.java.name
        // The given intent is reused with the splash set as its class, so its extras reach the
        // splash.
        val splash = Robolectric.buildActivity(SplashActivityKt::class.java, extras.setClassName(context, name)).setup().get()
        var next: Intent? = null
        // The splash moves on only after the store data arrives, so the next intent is polled.
        waitFor { shadowOf(splash).nextStartedActivity?.also { next = it } != null }
        return next!!
    }

    @Test
    fun launcherLoadsTheStoreDataThenShowsHome() {
        val next = launch()
        assertEquals(HomeActivity::class.java.name, next.component!!.className)
        assertEquals("Foodwalas Market", AppConstants.APP_NAME)
        assertEquals("#2E7D32", AppConstants.TOOLBAR_COLOR)
        assertEquals(true, AppConfig.minMaxifyEnabled)
        val home = Robolectric.buildActivity(HomeActivity::class.java, next).setup().get()
        assertEquals(home, HomeActivity.activeInstance)
        assertEquals("Foodwalas Market",
            home.findViewById<android.widget.TextView>(com.foodwalas.R.id.text_view_toolbar_title).text.toString())
        // The store data request carries the app id as its first query parameter.
        assertTrue(server.requests.any { it.startsWith("GET /api/v2/storedata?appid=1&") })
        // Store 1 lists the Zenravan integration, which hears the launch.
        waitFor { server.recorded.any { it.first == "zenravan:app_launch" } }
    }

    @Test
    fun fromTheSecondLaunchHomeAsksToRateTheApp() {
        Robolectric.buildActivity(HomeActivity::class.java, launch()).setup()
        // The first home screen shows no dialog.
        assertNull(org.robolectric.shadows.ShadowDialog.getLatestDialog())
        Robolectric.buildActivity(HomeActivity::class.java, launch()).setup()
        // After a second launch, the home screen asks for a rating, titled with the store's name.
        val prompt = org.robolectric.shadows.ShadowDialog.getLatestDialog() as android.app.AlertDialog
        assertEquals("Rate Foodwalas Market", org.robolectric.Shadows.shadowOf(prompt).title.toString())
    }

    @Test
    fun anotherStoreLoadsByItsAppId() {
        // An APP_ID extra on the launch intent loads store 2, which brings its own name and euro
        // price format.
        launch(Intent().putExtra("APP_ID", "2"))
        assertEquals("Foodwalas Bakery", AppConstants.APP_NAME)
        assertEquals("€{{amount}}", AppConfig.getPriceFormat())
    }

    @Test
    fun savedCredentialsSignTheCustomerInAndWrongOnesDoNot() {
        // Credentials are saved under these preference keys, and the splash tries them at launch.
        PreferenceStore.put("USER EMAIL", "ana@example.com")
        PreferenceStore.put("USER PASSWORD", "wrong")
        launch()
        // A wrong password leaves nobody signed in.
        assertNull(UserSession.getCurrentUser())
        PreferenceStore.put("USER PASSWORD", "basil-and-thyme")
        launch()
        // The correct password signs in the customer, whose id and first name come from the
        // server.
        assertEquals("gid://shopify/Customer/1001", UserSession.getCurrentUser()?.id)
        assertEquals("Ana", UserSession.getCurrentUser()?.firstName)
    }

    @Test
    fun withoutSavedCredentialsNobodyIsSignedIn() {
        launch()
        assertNull(UserSession.getCurrentUser())
        // With no saved credentials the splash sends no login request at all.
        assertTrue(server.requests.none { it.contains("login") })
    }
}
