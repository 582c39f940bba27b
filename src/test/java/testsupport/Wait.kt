/*
 * Two loops that let Robolectric's main looper catch up with work posted from other threads. Both
 * fail with "timed out" once a wall-clock deadline passes.
 */
package testsupport

import android.os.Looper
import org.robolectric.Shadows.shadowOf

/** Runs the main looper until [done] holds: the app's work on other threads posts back to it. */
fun waitFor(timeoutMs: Long = 15_000, done: () -> Boolean) {
    val deadline = System.currentTimeMillis() + timeoutMs
    while (true) {
        // idle runs only the tasks already due and leaves the looper's clock where it is; runUntil
        // instead moves the clock on by 100 ms each pass.
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        check(System.currentTimeMillis() < deadline) { "timed out" }
        Thread.sleep(20)
    }
}

/** Like waitFor, with the main looper's clock running on: the app's delays and a video player's clock. */
fun runUntil(timeoutMs: Long = 20_000, done: () -> Boolean) {
    val deadline = System.currentTimeMillis() + timeoutMs
    while (!done()) {
        check(System.currentTimeMillis() < deadline) { "timed out" }
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
        Thread.sleep(5)
    }
}
