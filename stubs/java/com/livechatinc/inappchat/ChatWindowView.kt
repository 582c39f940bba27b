// Stand-in for LiveChat's chat window SDK (not served here): a plain view laid over the activity that
// shows and hides; no chat is loaded.
package com.livechatinc.inappchat

import android.app.Activity
import android.view.ViewGroup
import android.widget.FrameLayout

/** The chat's licence, group, the visitor's name and e-mail, and the pre-chat form's fields. */
class ChatWindowConfiguration(
    val licenceNumber: String,
    val groupId: String,
    val visitorName: String,
    val visitorEmail: String,
    val customParams: Map<String, String>
)

class ChatWindowView(activity: Activity) : FrameLayout(activity) {
    var configuration: ChatWindowConfiguration? = null
        private set
    var isInitialized = false
        private set

    fun setUpWindow(configuration: ChatWindowConfiguration) {
        this.configuration = configuration
    }

    fun initialize() {
        // Only records whether setUpWindow came first, whereas LiveChat's initialize starts
        // loading the chat into the view.
        isInitialized = configuration != null
    }

    fun showChatWindow() {
        visibility = VISIBLE
    }

    /** Hides a shown chat window; true when it was shown. */
    fun onBackPressed(): Boolean = (visibility == VISIBLE).also { visibility = GONE }

    companion object {
        @JvmStatic
        fun createAndAttachChatWindowInstance(activity: Activity): ChatWindowView =
            ChatWindowView(activity).apply {
                visibility = GONE
                (activity.window.decorView as ViewGroup).addView(this, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
            }
    }
}
