// Stand-in for the Intercom SDK's user registration (not served here): the identified user's e-mail.
package io.intercom.android.sdk.identity

class Registration private constructor(val email: String) {
    fun withEmail(email: String) = Registration(email)

    companion object {
        @JvmStatic
        fun create() = Registration("")
    }
}
