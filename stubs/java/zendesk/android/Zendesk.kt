// Stand-in for Zendesk's messaging SDK (not served here): initialising with a channel key gives the
// instance; showing messaging only counts how often it was shown, no conversation is loaded.
package zendesk.android

import android.content.Context

fun interface SuccessCallback<T> {
    fun onSuccess(value: T)
}

fun interface FailureCallback<T> {
    fun onFailure(error: T)
}

interface MessagingFactory

class Messaging {
    var timesShown = 0
        private set

    fun showMessaging(context: Context) {
        timesShown++
    }
}

class Zendesk private constructor(val channelKey: String) {
    val messaging = Messaging()

    companion object {
        private var instance: Zendesk? = null

        @JvmStatic
        fun initialize(context: Context, channelKey: String, success: SuccessCallback<Zendesk>, failure: FailureCallback<Throwable>, factory: MessagingFactory) {
            // Answers before initialize returns and fails only on a blank key, whereas the SDK
            // answers later, after its service checks the key.
            if (channelKey.isBlank()) return failure.onFailure(IllegalArgumentException("No channel key"))
            success.onSuccess(Zendesk(channelKey).also { instance = it })
        }

        /** The initialised instance; throws before initialize succeeded, as the SDK does. */
        @JvmStatic
        fun getInstance(): Zendesk = instance ?: throw IllegalStateException("Zendesk is not initialized")
    }
}
