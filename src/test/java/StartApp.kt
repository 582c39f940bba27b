/*
 * Drives the app from environment variables. launch() points AppConstants at the local server,
 * stores a sign-in, picks the launcher activity and then runs the START_TAP steps in order. Three
 * pieces of state track where the run is: screen (the current activity), opened (the activities
 * reached, used as a back stack) and dialog (a shown sheet that replaces screen as the root for
 * finding and printing views). follow() turns a started intent into a set-up activity, and
 * findScrolling() and find() locate views by text. printTree() dumps the final root before it is
 * drawn to the PNG. main() runs the class as a plain program.
 */
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import com.qualaro.model.AppConstants
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import stubs.StoreServer
import java.io.File
import kotlin.system.exitProcess

/**
 * The start command: starts the store server stand-in, launches the manifest's MAIN/LAUNCHER
 * activity under Robolectric as Android would, follows it to the screen it opens, then prints
 * that screen's view tree and saves a screenshot to target/screenshot.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartApp {

    @Test
    fun launch() {
        val server = StoreServer().start()
        // Both the main and the OTP login base URLs point at the local server before any activity
        // is built, so every request made during setup reaches it.
        AppConstants.BASE_API_URL = server.baseUrl
        AppConstants.OTP_LOGIN_BASE_API_URL = server.baseUrl
        // When START_APP_ID is unset, AppConstants.APP_ID keeps its value.
        System.getenv("START_APP_ID")?.let { AppConstants.APP_ID = it }
        val context = RuntimeEnvironment.getApplication()
        testsupport.goOnline()
        // START_USER="e-mail:password": the device keeps that customer's sign-in, as after a login.
        System.getenv("START_USER")?.split(":", limit = 2)?.let { (email, password) ->
            app.preferences.PreferenceStore.put("USER EMAIL", email)
            // limit = 2 keeps later colons in the password: "a:b:c" gives email a and password
            // b:c. A value with no colon has no second part, so the destructuring throws.
            app.preferences.PreferenceStore.put("USER PASSWORD", password)
        }
        // This is the intent the home screen sends, limited to this package. The query picks the
        // first activity whose class name ends with START_LAUNCHER (default SplashActivityKt), and
        // first() throws when none matches.
        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.packageName)
        // START_LAUNCHER="PreviewActivityKt" starts the launcher activity of that name (the merchant's store preview).
        val info = context.packageManager.queryIntentActivities(launch, 0)
            .first { it.activityInfo.name.endsWith(System.getenv("START_LAUNCHER") ?: "SplashActivityKt") }.activityInfo
        // The class is known only by its manifest name, so it is loaded by name and the cast is
        // unchecked.
        @Suppress("UNCHECKED_CAST")
        val launcher = Class.forName(info.name) as Class<out Activity>
        println("Launching ${launcher.name}")
        // setClassName changes launch itself, so the later "launch" step reuses this explicit
        // intent. setup() takes the activity through create, start, resume and visible.
        val splash = Robolectric.buildActivity(launcher, launch.setClassName(context, info.name)).setup().get()
        // The splash opens the home screen; the store preview is itself the first screen.
        var screen = follow(splash) ?: splash.takeIf { System.getenv("START_LAUNCHER") != null } ?: error("The launcher opened no screen")
        // START_TAP="View all" (any text on the screen) taps that text and shows the screen it opens;
        // START_TAP="Basil bunch>Reviews" taps one text after the other, screen by screen.
        // A tap that opens a sheet or dialog over the screen shows that instead, and the next text is
        // looked for in it; one that opens nothing changed the screen itself, which stays.
        // A step "field=text" types the text into the view of that id (into field1, field2, ... a
        // character each where the field is split), "field=code:PHONE" the code the server sent to PHONE.
        // A step "back" presses back: a screen that closes shows the one it was opened from; "launch"
        // starts the app again from its launcher, as reopening it does (the device keeps its data).
        var dialog: android.app.Dialog? = null // the dialog that stands for the screen, while one does
        // A lambda, so each call sees the current state. It returns the dialog's window while a
        // dialog stands for the screen, and otherwise the current activity's window.
        val root = { dialog?.window?.decorView ?: screen.window.decorView }
        // Every activity reached is pushed here, and a back that finishes the top one pops it. For
        // example, after home then product, back leaves [home] and screen = home.
        val opened = mutableListOf(screen)
        // Each ">"-separated step acts on the state the previous step left. With START_TAP unset
        // no step runs and the first screen is shown.
        System.getenv("START_TAP")?.split(">")?.forEach { text ->
            // The newest dialog that this step opened and that still shows.
            val before = org.robolectric.shadows.ShadowDialog.getShownDialogs().size
            // before counts dialogs already shown, so only dialogs opened by this step count. An
            // older dialog that still shows is not taken as this tap's result.
            val newDialog = { org.robolectric.shadows.ShadowDialog.getShownDialogs().drop(before).lastOrNull { it.isShowing } }
            // The relaunched activity is followed to its first screen and pushed. A dialog it
            // shows at once becomes the root.
            if (text == "launch") {
                screen = follow(Robolectric.buildActivity(launcher, launch).setup().get()) ?: error("The launcher opened no screen")
                opened += screen
                dialog = newDialog()
            } else if (text == "back") {
                // The press goes to the activity even when a dialog was the root. The idle runs
                // what the press posted, so isFinishing is settled before it is read.
                @Suppress("DEPRECATION") screen.onBackPressed()
                shadowOf(android.os.Looper.getMainLooper()).idle()
                // The screen is popped only when it finished and something lies beneath it. At the
                // bottom of the stack the finishing activity stays as screen.
                if (screen.isFinishing && opened.size > 1) screen = opened.apply { removeAt(lastIndex) }.last()
                // After back the activity's own window is the root again, even if a dialog still
                // shows.
                dialog = null
            } else if ('=' in text) {
                // limit = 2 keeps "=" inside the value, so "note=a=b" types a=b into note.
                val (field, value) = text.split("=", limit = 2)
                // The step fails when the server holds no code for that phone.
                val typed = if (value.startsWith("code:")) server.otpFor(value.removePrefix("code:")) ?: error("No code was sent to $value") else value
                // Field names are looked up as id resources of the app's package each time they
                // are used.
                val id = { name: String -> screen.resources.getIdentifier(name, "id", screen.packageName) }
                // A view with that exact id gets the whole text. Only when there is none is the
                // text spread one character per view, so "otp=4821" fills otp1 to otp4 and fails
                // at the first missing view. An empty value with no such field types nothing and
                // does not fail.
                root().findViewById<TextView>(id(field))?.let { it.text = typed }
                    ?: typed.forEachIndexed { i, c -> (root().findViewById<TextView>(id("$field${i + 1}")) ?: error("No field $field")).text = c.toString() }
            } else {
                // The walk up from the found view stops at the first clickable ancestor or at a
                // direct child of an AdapterView. Only a list row that is not clickable gets
                // performItemClick with its position; everything else gets performClick.
                val tapped = findScrolling(root(), text) ?: error("No \"$text\" on screen")
                // The tap lands on the text's nearest clickable view, as a finger on it would (else on a list's row, the row).
                val target = generateSequence(tapped) { it.parent as? View }.firstOrNull { it.isClickable || it.parent is android.widget.AdapterView<*> } ?: tapped
                (target.parent as? android.widget.AdapterView<*>)?.takeIf { !target.isClickable }?.let { list -> list.performItemClick(target, list.getPositionForView(target), 0) }
                    ?: target.performClick()
                // from is the screen before the tap, so the sheet check below can tell whether the
                // tap moved to another activity.
                val from = screen
                // Waits up to 5 s for a new activity, but returns the current screen as soon as a
                // new dialog shows. A different activity is pushed onto opened. When nothing
                // happens, screen stays as it was.
                screen = follow(screen, 5_000) { newDialog() != null }?.also { if (it !== screen) opened += it } ?: screen
                // A tap in a sheet that opens nothing new leaves the sheet showing.
                dialog = newDialog() ?: dialog?.takeIf { it.isShowing && screen === from }
            }
            // The app's clock (the main looper's) runs on for two seconds, so timed work such as a video's start happens.
            repeat(40) { shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50)); Thread.sleep(50) }
            // A dialog that closed meanwhile (a progress popup that the loaded data dismissed) no longer stands for the screen.
            if (dialog?.isShowing == false) dialog = newDialog()
        }
        // Reports the final activity, then the latest toast. The toast text comes from the first
        // TextView in its view when it has one, and otherwise from Robolectric's recorded toast
        // text.
        println("Showing ${screen.javaClass.name}")
        org.robolectric.shadows.ShadowToast.getLatestToast()?.let { toast ->
            println("Toast: " + ((toast.view?.let { find(it) { v -> v is TextView } } as? TextView)?.text ?: org.robolectric.shadows.ShadowToast.getTextOfLatestToast()))
        }
        // The root is fixed once, so the dump and the bitmap come from the same window.
        val shown = root()
        printTree(shown, "")
        // createBitmap rejects a zero width or height, which a root never laid out would have, so
        // both are raised to at least 1.
        val bitmap = Bitmap.createBitmap(shown.width.coerceAtLeast(1), shown.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        shown.draw(Canvas(bitmap))
        // mkdirs creates target when it is missing. The PNG is written at quality 100 and replaces
        // any earlier screenshot.
        File("target").mkdirs()
        File("target/screenshot.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: target/screenshot.png")
        server.stop()
    }

    /**
     * The screen that [from] starts, set up, once the app's work has posted back; [from] itself
     * when [opened] something over it instead; null if neither.
     */
    private fun follow(from: Activity, waitMs: Long = 20_000, opened: () -> Boolean = { false }): Activity? {
        // next stays null until the shadow of from records a started intent.
        var next: Intent? = null
        // The deadline is wall-clock time, not the looper's clock. Each pass idles the main looper
        // and then sleeps 50 ms so work on other threads can post back; waitMs 5000 allows about
        // 100 passes.
        val deadline = System.currentTimeMillis() + waitMs
        while (next == null && System.currentTimeMillis() < deadline) {
            shadowOf(android.os.Looper.getMainLooper()).idle()
            next = shadowOf(from).nextStartedActivity
            // opened is only checked when no activity started, so an activity start in the same
            // pass wins over a dialog.
            if (next == null && opened()) return from
            if (next == null) Thread.sleep(50)
        }
        // A timeout returns null and leaves the fallback to the caller.
        next ?: return null
        // The started intent must name its component explicitly, or the !! throws. The intent is
        // passed on so the new activity gets its extras.
        @Suppress("UNCHECKED_CAST")
        val screen = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<out Activity>, next).setup().get()
        // One more idle runs what the new activity's setup posted before it is returned.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        return screen
    }

    /** The text on the screen, scrolling the screen's list down to it when it is further down. */
    private fun findScrolling(root: View, text: String): View? {
        // A text, or an icon's description (the toolbar's search button is "Search").
        val match = { v: View -> (v as? TextView)?.text?.toString() == text || v.contentDescription?.toString() == text }
        // Only the first visible RecyclerView found is scrolled.
        val list = find(root) { it is androidx.recyclerview.widget.RecyclerView } as? androidx.recyclerview.widget.RecyclerView
        // A view already laid out wins. Otherwise the list scrolls to each adapter position in
        // turn until the text appears, so a row 30 down is found once position 30 is laid out.
        // With no list or an empty adapter the range is empty, which makes list!! unreachable and
        // returns null.
        return find(root, match) ?: (0 until (list?.adapter?.itemCount ?: 0)).firstNotNullOfOrNull { position ->
            list!!.scrollToPosition(position)
            // measure(0, 0) passes UNSPECIFIED specs, and the layout at the list's current size
            // binds the rows near the scrolled position.
            list.measure(0, 0)
            list.layout(0, 0, list.width, list.height)
            find(list, match)
        }
    }

    /** The first shown view that matches, as a finger finds it. */
    private fun find(view: View, match: (View) -> Boolean): View? =
        if (view.visibility != View.VISIBLE) null else if (match(view)) view else (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it), match) } }

    /**
     * Prints one line per view, indented two spaces per level: the class name, #entry name when
     * the id resolves, and the quoted text when it is not empty. GONE views and their children are
     * skipped, but INVISIBLE ones are printed.
     */
    private fun printTree(view: View, indent: String) {
        if (view.visibility == View.GONE) return
        // getResourceEntryName throws for ids with no resource entry. Those views print without an
        // #id.
        val id = if (view.id != View.NO_ID) runCatching { view.resources.getResourceEntryName(view.id) }.getOrNull() else null
        val text = (view as? TextView)?.text?.takeIf { it.isNotEmpty() }?.let { " \"$it\"" } ?: ""
        println("$indent${view.javaClass.simpleName}${id?.let { " #$it" } ?: ""}$text")
        if (view is ViewGroup) for (i in 0 until view.childCount) printTree(view.getChildAt(i), "$indent  ")
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            // Prints each failure's stack trace and exits 0 only when every test passed, so a
            // shell can check the exit code.
            val result = JUnitCore.runClasses(StartApp::class.java)
            result.failures.forEach { println(it.trace) }
            exitProcess(if (result.wasSuccessful()) 0 else 1)
        }
    }
}
