// Stand-in for the Facebook SDK's LoginManager (a sign-in service, not rebuilt here): logging in
// hands the callback registered on the callback manager the profile set on `account` (fields
// first_name, last_name, email), or a cancel when none is set.
package com.facebook.login

import android.os.Handler
import android.os.Looper
import androidx.fragment.app.Fragment
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.CallbackManagerImpl
import com.facebook.FacebookCallback
import org.json.JSONObject

class LoginResult(val accessToken: AccessToken)

class LoginManager private constructor() {

    fun logInWithReadPermissions(fragment: Fragment, callbackManager: CallbackManager, permissions: Collection<String>) {
        // No login screen starts and the fragment and permissions go unused, unlike the SDK; with
        // no callback registered, nothing is reported.
        Handler(Looper.getMainLooper()).post {
            val callback = (callbackManager as CallbackManagerImpl).callback ?: return@post
            val profile = account
            if (profile == null) callback.onCancel()
            else callback.onSuccess(LoginResult(AccessToken("token-" + profile.optString("email"), profile)))
        }
    }

    fun registerCallback(callbackManager: CallbackManager?, callback: FacebookCallback<LoginResult>) {
        (callbackManager as? CallbackManagerImpl)?.callback = callback
    }

    companion object {
        /** The profile that the next login signs in with; null cancels it. */
        @JvmStatic
        var account: JSONObject? = null
        private val instance = LoginManager()

        @JvmStatic
        fun getInstance() = instance
    }
}
