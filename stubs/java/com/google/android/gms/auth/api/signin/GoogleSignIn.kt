// Stand-in for Google Sign-In (a sign-in service, not rebuilt here): the sign-in intent's result is
// the account set on GoogleSignIn.account (by a test or the start command); with none set the
// sign-in reports a cancel (status 12501).
package com.google.android.gms.auth.api.signin

import android.app.Activity
import android.content.Intent
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task

class GoogleSignInAccount(val email: String?, val givenName: String?, val familyName: String?)

class GoogleSignInOptions private constructor(val idToken: String?, val email: Boolean) {
    class Builder(options: GoogleSignInOptions) {
        private var idToken = options.idToken
        private var email = options.email
        fun requestIdToken(serverClientId: String?) = apply { idToken = serverClientId }
        fun requestEmail() = apply { email = true }
        fun build() = GoogleSignInOptions(idToken, email)
    }

    companion object {
        @JvmField
        val DEFAULT_SIGN_IN = GoogleSignInOptions(null, false)
    }
}

class GoogleSignInClient internal constructor(val options: GoogleSignInOptions) {
    val signInIntent: Intent get() = Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN")
}

object GoogleSignIn {
    /** The account that the next sign-in answers with; null cancels it. */
    @JvmStatic
    var account: GoogleSignInAccount? = null

    @JvmStatic
    fun getClient(activity: Activity, options: GoogleSignInOptions) = GoogleSignInClient(options)

    @JvmStatic
    fun getSignedInAccountFromIntent(data: Intent?): Task<GoogleSignInAccount> =
        account?.let { Task(it, null) } ?: Task(null, ApiException(12501))
}
