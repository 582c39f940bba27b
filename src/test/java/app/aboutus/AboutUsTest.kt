/*
 * Checks the About us path with loaded store data. The home page's Help list opens
 * AboutUsActivity. Its section list shows a titled contact section and an untitled HTML story, and
 * the second contact entry starts a keyword search. The tall screen qualifier lets more of the
 * home list lay out at once.
 */
package app.aboutus

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.foodwalas.R
import com.qualaro.robin.activity.AboutUsActivity
import com.qualaro.robin.activity.HomeActivity
import com.qualaro.robin.activity.SearchResultsActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import testsupport.findView
import testsupport.loadStoreData
import testsupport.startStore

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h2000dp")
class AboutUsTest {
    /**
     * JUnit builds a new instance per test, so each test starts its own server, and stop() shuts
     * it down afterwards.
     */
    private val server = startStore()

    @After
    fun stop() = server.stop()

    /**
     * Matches only TextViews whose whole text equals the given text.
     */
    private fun View.find(text: String) = findView(this) { it is TextView && it.text.toString() == text }

    @Test
    fun homeOpensTheAboutUsPageWhoseEntriesOpenWhatTheyName() {
        server.loadStoreData()
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // The Help list is far down the home page: scroll to it.
        val list = home.findViewById<RecyclerView>(R.id.homeRecyclerView)
        // firstNotNullOf fails the test when no laid-out position ever shows About us.
        val entry = (0 until list.adapter!!.itemCount).firstNotNullOf { position ->
            list.scrollToPosition(position)
            list.measure(0, 0)
            list.layout(0, 0, list.width, list.height)
            list.find("About us")
        }
        // The entry sits in a ListView inside a home row. performItemClick needs the ListView's
        // direct child and its position, so both are found by walking up from the text.
        val help = generateSequence(entry) { it.parent as? View }.filterIsInstance<android.widget.ListView>().first()
        val row = generateSequence(entry) { it.parent as? View }.first { it.parent === help }
        help.performItemClick(row, help.getPositionForView(row), 0)
        // nextStartedActivity takes the recorded intent. That same intent builds the page so the
        // page gets its extras.
        val intent = shadowOf(home).nextStartedActivity
        assertEquals(AboutUsActivity::class.java.name, intent.component!!.className)

        val page = Robolectric.buildActivity(AboutUsActivity::class.java, intent).setup().get()
        // The content view's single child is the section list, one child per section in order.
        val sections = page.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as RecyclerView
        val contact = sections.getChildAt(0)
        assertEquals("Contact us", contact.findViewById<TextView>(R.id.tvTitle).text.toString())
        val rows = contact.findViewById<RecyclerView>(R.id.rvAboutDatas)
        // The contact section lists exactly these two entries, in order.
        assertEquals(listOf("Delivery areas", "Our herbs"), (0 until rows.childCount).map { rows.getChildAt(it).findViewById<TextView>(R.id.tvDataTitle).text.toString() })
        // Dividers between the entries, none below the last.
        assertEquals(listOf(View.VISIBLE, View.GONE), (0 until rows.childCount).map { rows.getChildAt(it).findViewById<View>(R.id.divider_layout).visibility })
        // The story section shows its HTML without a title.
        val story = sections.getChildAt(1)
        assertEquals(View.GONE, story.findViewById<View>(R.id.tvTitle).visibility)
        assertEquals(View.VISIBLE, story.findViewById<WebView>(R.id.tvHtmlContent).visibility)

        // Tapping the second entry's title starts the search, with keyword basil as an extra.
        rows.getChildAt(1).findViewById<View>(R.id.tvDataTitle).performClick()
        val search = shadowOf(page).nextStartedActivity
        assertEquals(SearchResultsActivity::class.java.name, search.component!!.className)
        assertEquals("basil", search.getStringExtra("keyword"))
    }
}
