/*
 * execute falls through to executeOnBackground and then to call by default, so a subclass can
 * override whichever one suits it. enqueue, subscribe and fold all start the same coroutine, and
 * each returns its Job for cancelling.
 */
package app.home

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainCoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * One call to a server: its work runs on [dispatcher], and its answer, or its failure, is handed
 * over on [scope]. Subclasses write the work as execute, executeOnBackground or call.
 */
abstract class NetworkCall<T>(
    private val dispatcher: CoroutineDispatcher = Dispatchers.IO,
    private val scope: MainCoroutineDispatcher = Dispatchers.Main
) {
    open suspend fun execute(): T = executeOnBackground()

    open suspend fun executeOnBackground(): T = call()

    /**
     * A subclass that overrides none of the three ends up here, and this exception goes to
     * onError.
     */
    open suspend fun call(): T = throw UnsupportedOperationException("NetworkCall without work")

    /** Runs the call; exactly one of the two handlers gets its result. */
    fun enqueue(onError: (Throwable) -> Unit, onSuccess: (T) -> Unit): Job = CoroutineScope(scope).launch {
        val result = try {
            withContext(dispatcher) { execute() }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            onError(e)
            return@launch
        }
        // onSuccess runs outside the try, so an exception it throws is not reported to onError.
        onSuccess(result)
    }

    fun subscribe(onError: (Throwable) -> Unit, onSuccess: (T) -> Unit) = enqueue(onError, onSuccess)

    fun fold(onError: (Throwable) -> Unit, onSuccess: (T) -> Unit) = enqueue(onError, onSuccess)
}
