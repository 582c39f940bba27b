// Stand-in for Play services' ApiException (part of the Google Sign-In stand-in).
package com.google.android.gms.common.api

/**
 * Takes a bare status code, where Play services' version takes a Status.
 */
class ApiException(val statusCode: Int) : Exception("$statusCode")
