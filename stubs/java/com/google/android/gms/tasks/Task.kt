// Stand-in for Play services' Task (part of the Google Sign-In stand-in): a finished result or failure.
package com.google.android.gms.tasks

class Task<T>(private val result: T?, private val failure: Exception?) {
    fun <X : Throwable> getResult(exceptionType: Class<X>): T? {
        // Throws the failure whatever its type; Play services wraps a failure that is not of
        // exceptionType in a RuntimeExecutionException.
        if (failure != null) throw failure
        return result
    }
}
