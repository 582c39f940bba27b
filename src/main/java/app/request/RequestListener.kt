/*
 * Contract for passing events on and registering a single completion callback.
 */
package app.request

import network.Response

internal interface RequestListener {

    fun dispatch(event: Any)
    fun setCallback(onComplete: (Response, RequestError) -> Unit)
}
