/*
 * Carries one call's result: the data on success, a message on failure.
 */
package app.api

/**
 * The answer of one of StoreApi's calls: exactly one of the two is called.
 */
interface ApiCallback<T> {
    fun onSuccess(data: T)
    fun onError(errorMessage: String)
}
