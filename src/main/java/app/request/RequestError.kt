package app.request

/**
 * Why a request failed, handed to RequestListener's callback beside the Response.
 */
class RequestError(val message: String?, val cause: Throwable? = null)
