package app.home

import android.app.Activity

/** Screen transitions. */
object TransitionAnimator {
    /** The next screen change happens without an animation. */
    @JvmStatic
    fun clearTransition(activity: Activity) = activity.overridePendingTransition(0, 0)
}
