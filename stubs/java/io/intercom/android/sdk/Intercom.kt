// Stand-in for the Intercom messenger SDK (not served here): keeps the identified user, the events logged
// and whether the launcher shows; no messenger is loaded.
package io.intercom.android.sdk

import io.intercom.android.sdk.identity.Registration

class Intercom private constructor() {
    enum class Visibility { VISIBLE, GONE }

    var launcherVisibility = Visibility.GONE
        private set
    var user: Registration? = null
        private set
    val events = mutableListOf<Pair<String, Map<String, *>>>()

    fun registerIdentifiedUser(registration: Registration) {
        user = registration
    }

    fun logEvent(name: String, metaData: Map<String, *>) {
        events += name to metaData
    }

    fun setLauncherVisibility(visibility: Visibility) {
        launcherVisibility = visibility
    }

    /** Hands Intercom's pending push message to the messenger; the stand-in has none. */
    fun handlePushMessage() {}

    fun logout() {
        user = null
        events.clear()
    }

    companion object {
        private val client = Intercom()

        @JvmStatic
        fun client(): Intercom = client
    }
}
