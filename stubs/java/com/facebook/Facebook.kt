// Stand-in for the Facebook SDK's login and Graph calls (a sign-in service, not rebuilt here): the
// profile set on LoginManager.account (by a test or the start command) is the one that signs in;
// with none set, the login is cancelled.
package com.facebook

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import org.json.JSONObject

class FacebookException(message: String?) : RuntimeException(message)

/** The token of a signed-in profile. */
class AccessToken(val token: String, internal val profile: JSONObject)

interface FacebookCallback<RESULT> {
    fun onSuccess(result: RESULT)
    fun onCancel()
    fun onError(error: FacebookException)
}

interface CallbackManager {
    fun onActivityResult(requestCode: Int, resultCode: Int, data: android.content.Intent?): Boolean

    object Factory {
        @JvmStatic
        fun create(): CallbackManager = CallbackManagerImpl()
    }
}

class CallbackManagerImpl : CallbackManager {
    var callback: FacebookCallback<com.facebook.login.LoginResult>? = null
    /**
     * Always returns false and ignores the result, whereas the SDK passes it to the registered
     * callback.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: android.content.Intent?) = false
}

object FacebookSdk {
    @JvmStatic
    fun fullyInitialize() {}
}

class GraphResponse(val jsonObject: JSONObject?)

/** The "me" request: answers with the token's profile, on the main thread. */
class GraphRequest private constructor(private val token: AccessToken, private val callback: GraphJSONObjectCallback) {
    fun interface GraphJSONObjectCallback {
        fun onCompleted(obj: JSONObject?, response: GraphResponse?)
    }

    var parameters = Bundle()

    /**
     * The parameters are ignored and no Graph call is made, unlike the SDK.
     */
    fun executeAsync() {
        Handler(Looper.getMainLooper()).post { callback.onCompleted(token.profile, GraphResponse(token.profile)) }
    }

    companion object {
        @JvmStatic
        fun newMeRequest(token: AccessToken, callback: GraphJSONObjectCallback) = GraphRequest(token, callback)
    }
}
