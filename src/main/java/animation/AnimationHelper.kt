/*
 * Scales the view to 130% over 150 ms, then back to full size over another 150 ms.
 */
package animation

import android.view.View

/** Draws the eye to a view: it grows a little and settles back. */
object AnimationHelper {
    @JvmStatic
    fun animate(view: View) {
        view.animate().scaleX(1.3f).scaleY(1.3f).setDuration(150)
            .withEndAction { view.animate().scaleX(1f).scaleY(1f).setDuration(150) }
    }
}
