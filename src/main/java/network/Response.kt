package network

/**
 * A finished request's answer, as RequestListener hands it to its callback.
 */
class Response(val code: Int, val body: ByteArray)
