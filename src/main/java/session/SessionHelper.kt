package session

import android.app.Activity
import app.zenravan.UiUtils

/** What changes on screen once a customer signs in. */
object SessionHelper {
    /** The bottom bar's badges follow the signed-in customer's cart. */
    @JvmStatic
    fun onUserLoggedIn(activity: Activity) = UiUtils.updateBottomNavBadge(activity)
}
