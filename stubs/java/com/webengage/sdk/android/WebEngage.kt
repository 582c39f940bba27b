// Stand-in for the WebEngage SDK (not served here): keeps in memory what the app hands it, so it can be read back.
package com.webengage.sdk.android

abstract class AbstractWebEngage {
    abstract fun user(): User
    abstract fun analytics(): Analytics
    abstract fun receive(data: Map<String, String>)
    abstract fun setRegistrationID(registrationId: String?)
}

object WebEngage {
    val instance = object : AbstractWebEngage() {
        val user = User()
        val analytics = Analytics()
        val pushPayloads = mutableListOf<Map<String, String>>()
        var registrationId: String? = null

        override fun user() = user
        override fun analytics() = analytics
        override fun receive(data: Map<String, String>) {
            // The payload is only kept in pushPayloads, whereas WebEngage would act on the push it
            // carries.
            pushPayloads += data
        }

        override fun setRegistrationID(registrationId: String?) {
            this.registrationId = registrationId
        }
    }

    @JvmStatic
    fun get(): AbstractWebEngage = instance
}

class User {
    var loggedInAs: String? = null
    var profile: UserProfile? = null
    var pushOptIn: Boolean = false

    fun login(id: String) {
        loggedInAs = id
    }

    fun setUserProfile(profile: UserProfile) {
        this.profile = profile
    }

    fun setDevicePushOptIn(optIn: Boolean) {
        pushOptIn = optIn
    }
}

class Analytics {
    val events = mutableListOf<Pair<String, Map<String, Any>>>()
    val screens = mutableListOf<String>()

    fun track(event: String, attributes: Map<String, Any>) {
        events += event to HashMap(attributes)
    }

    fun screenNavigated(screen: String) {
        screens += screen
    }

    fun screenNavigated(screen: String, data: Map<String, Any>) {
        // The data is dropped and only the name is kept, whereas WebEngage sends the data along
        // with the screen event.
        screens += screen
    }
}

class UserProfile private constructor(val email: String?, val firstName: String?, val lastName: String?, val phoneNumber: String?) {
    class Builder {
        private var email: String? = null
        private var firstName: String? = null
        private var lastName: String? = null
        private var phoneNumber: String? = null

        fun setEmail(email: String) = apply { this.email = email }
        fun setFirstName(firstName: String) = apply { this.firstName = firstName }
        fun setLastName(lastName: String) = apply { this.lastName = lastName }
        fun setPhoneNumber(phoneNumber: String) = apply { this.phoneNumber = phoneNumber }
        fun build() = UserProfile(email, firstName, lastName, phoneNumber)
    }
}
