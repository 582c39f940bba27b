/*
 * Builds a tree of two categories into a bare activity and checks that it works as an accordion.
 * Opening one branch shows its children and closes the branch that was open. Each tap advances the
 * main looper past the branch animation before visibility is checked.
 */
package app.addon

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.addon.adapters.TreeViewBuilder
import com.qualaro.model.Category
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import testsupport.findView
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TreeViewBuilderTest {

    /**
     * endsWith lets a label with a leading mark, such as "- Bakery", still match its plain name.
     */
    private fun find(view: View, text: String) = findView(view) { it is TextView && it.text.endsWith(text) }

    @Test
    fun openingABranchClosesTheOtherOpenOne() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // Each child is a collection entry whose value is its own name.
        fun category(name: String, vararg children: String) = Category(JSONObject().put("name", name)
            .put("children", JSONArray(children.map { JSONObject().put("name", it).put("type", "collection").put("value", it) })))
        val tree = TreeViewBuilder().buildTreeView(activity, listOf(category("Herbs", "Basil", "Thyme"), category("Bakery", "Rye")), JSONObject())!!
        val view = tree.view
        activity.setContentView(view)
        fun tap(name: String) {
            // The label itself may have no click listener, so the tap goes to its nearest ancestor
            // that has one.
            generateSequence(find(view, name)) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
            // The tree opens and closes its branches with an animation.
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2))
        }
        // A view that is not found counts as hidden, as does one under a collapsed branch.
        fun shown(name: String) = find(view, name)?.isShown == true

        tap("Herbs")
        assertEquals(listOf(true, false), listOf(shown("Basil"), shown("Rye")))
        tap("Bakery")
        assertEquals(listOf(false, true), listOf(shown("Basil"), shown("Rye")))
        // The open branch's label gets a leading "- ".
        assertEquals("- Bakery", (find(view, "Bakery") as TextView).text.toString())
    }
}
