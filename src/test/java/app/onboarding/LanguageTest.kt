/*
 * Robolectric tests of the language step of onboarding. languages() starts the splash with APP_ID
 * 2, takes the LanguageActivity it opens, and returns that screen with its English and Svenska
 * buttons. The single test walks three paths. A new customer goes to the pre-landing page and then
 * home. A customer with a saved email goes straight home after the store data is read again. When
 * the country list is shown, the language is passed on to CountryListActivity. The chosen code is
 * kept in LocalStorage and PreferenceStore, and later storedata requests carry it as
 * language_code. stop() resets the app id, the onboarding flag, the saved language and the
 * translations, which are static.
 */
package app.onboarding

import android.content.Intent
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import app.preferences.PreferenceStore
import app.storage.LocalStorage
import app.zenravan.TranslationUtils
import com.foodwalas.R
import com.qualaro.model.AppConfig
import com.qualaro.model.AppConstants
import com.qualaro.robin.activity.HomeActivity
import com.qualaro.robin.activity.LanguageActivity
import com.qualaro.robin.kotlin.ui.countrylistpage.activity.CountryListActivity
import com.qualaro.robin.kotlin.ui.prelandingpage.activity.PreLandingActivity
import com.qualaro.robin.kotlin.ui.splash.activity.SplashActivityKt
import model.ReservedItemsAdapter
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
import org.robolectric.shadows.ShadowDialog
import testsupport.findView
import testsupport.goOnline
import testsupport.startStore
import testsupport.waitFor

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h2000dp")
class LanguageTest {
    private val server = startStore()
    private val app get() = RuntimeEnvironment.getApplication()

    @After
    fun stop() {
        server.stop()
        AppConstants.APP_ID = "1"
        AppConfig.onboardPageEnabled = false
        LocalStorage.setValue("selected_language", "")
        // Translations are loaded again because the test clears them before its second splash
        // start.
        TranslationUtils.load(app)
    }

    /** Store 2's splash asks for the language first; its buttons, by title. */
    private fun languages(): Pair<LanguageActivity, List<Button>> {
        goOnline()
        val splash = Robolectric.buildActivity(SplashActivityKt::class.java, Intent(app, SplashActivityKt::class.java).putExtra("APP_ID", "2")).setup().get()
        var next: Intent? = null
        // The intent is captured inside the wait because Robolectric's nextStartedActivity removes
        // it as it returns it.
        waitFor { shadowOf(splash).nextStartedActivity?.also { next = it } != null }
        assertEquals(LanguageActivity::class.java.name, next!!.component!!.className)
        val screen = Robolectric.buildActivity(LanguageActivity::class.java, next).setup().get()
        val list = screen.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0) as RecyclerView
        // One button per laid-out row, read from each row's languageButtonId view.
        val buttons = (0 until list.childCount).map { list.getChildAt(it).findViewById<Button>(R.id.languageButtonId) }
        assertEquals(listOf("English", "Svenska"), buttons.map { it.text.toString() })
        return screen to buttons
    }

    private fun LanguageActivity.started() = shadowOf(this).nextStartedActivity?.component?.className

    @Test
    fun languageChoiceLeadsWhereTheStoreSays() {
        // A new customer goes on to the pre-landing page with the language kept.
        var (screen, buttons) = languages()
        // Index 1 is Svenska, whose code sv is then expected in both stores.
        buttons[1].performClick()
        assertEquals(PreLandingActivity::class.java.name, screen.started())
        assertEquals("sv", LocalStorage.fetchValue("selected_language"))
        assertEquals("sv", PreferenceStore.getString("ONBOARDING_PAGE_LANGUAGE_CODE"))
        // The pre-landing page goes on to home, the store's data read in that language.
        server.requests.clear()
        val preLanding = Robolectric.buildActivity(PreLandingActivity::class.java).setup().get()
        findView(preLanding.window.decorView) { it is Button }!!.performClick()
        waitFor { preLanding.isFinishing }
        assertEquals(HomeActivity::class.java.name, shadowOf(preLanding).nextStartedActivity.component!!.className)
        assertTrue(server.requests.single { it.contains("storedata") }.contains("language_code=sv"))
        // The next start asks for the store's data in that language.
        TranslationUtils.clear().also { server.requests.clear() }
        val again = Robolectric.buildActivity(SplashActivityKt::class.java, Intent(app, SplashActivityKt::class.java).putExtra("APP_ID", "2")).setup().get()
        waitFor { shadowOf(again).nextStartedActivity != null }
        // The request string doubles as the failure message, so a mismatch shows the query
        // actually sent.
        assertTrue(server.requests.single { it.contains("storedata") }, server.requests.single { it.contains("storedata") }.contains("language_code=sv"))

        // A customer with a saved sign-in: the store's data is read again, in that language, then home.
        LocalStorage.setValue("selected_language", "")
        PreferenceStore.put("USER EMAIL", "ana@example.com")
        languages().let { screen = it.first; buttons = it.second }
        // English this time. The screen reads the store data again before finishing, so the wait
        // on isFinishing comes before the check of what was started.
        buttons[0].performClick()
        waitFor { screen.isFinishing }
        assertEquals(HomeActivity::class.java.name, screen.started())
        // A dialog must have been shown by this point, or getLatestDialog() gives null and this
        // line throws; it must be closed once home starts.
        assertFalse(ShadowDialog.getLatestDialog().isShowing)

        // A store with a country list sends the language on to it.
        LocalStorage.setValue("selected_language", "")
        languages().let { screen = it.first; buttons = it.second }
        // Set after the screen is built but before the click, so it is the click that reads this
        // flag.
        AppConfig.hideOnBoardingCountryListPage = false
        buttons[1].performClick()
        val countries = shadowOf(screen).nextStartedActivity
        assertEquals(CountryListActivity::class.java.name, countries.component!!.className)
        // The language travels inside the country_list extra as a serialized ReservedItemsAdapter;
        // here it is sv, from the Svenska button.
        assertEquals("sv", (countries.getSerializableExtra("country_list") as ReservedItemsAdapter).getLanguageCode())
    }
}
