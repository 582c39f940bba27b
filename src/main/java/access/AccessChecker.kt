/*
 * Decides whether a route may be entered and logs routes that are locked. check grants access when
 * the route is not locked or a user is signed in, and returns an AccessResult saying whether to
 * track a denial and with what value.
 */
package access

import android.content.Context
import android.util.Log
import com.qualaro.model.UserSession

/**
 * The store's locked routes: when the store locks them, only a signed-in customer gets in.
 */
class AccessChecker {
    fun check(context: Context?, locked: Boolean): AccessResult {
        // Example: locked with no current user gives false; an unlocked route gives true whatever
        // the session holds.
        val granted = !locked || UserSession.getCurrentUser() != null
        // The third argument is the tracking value: "login_required" on a denial, empty otherwise.
        // Track is set only for a locked route that was denied.
        return AccessResult(granted, locked && !granted, if (granted) "" else "login_required")
    }

    fun trackLockedRoute(
        context: Context?, route: String, handle: String, productPageLocked: Boolean,
        customerId: String, trackingValue: Any, source: String
    ) {
        Log.i("AccessChecker", "locked route $route $handle product page locked: $productPageLocked ($trackingValue)")
    }
}

/** What the check decided, and the text shown where access is denied. */
class AccessResult(
    private val granted: Boolean,
    private val track: Boolean,
    private val trackingValue: Any,
    private val deniedText: String = "",
    private val partiallyGranted: Boolean = false
) {
    fun shouldTrack() = track
    fun getTrackingValue() = trackingValue
    fun isGranted() = granted
    fun isPartiallyGranted() = partiallyGranted
    fun isDeniedTextHidden() = deniedText.isEmpty()
    fun getDeniedText() = deniedText
}
