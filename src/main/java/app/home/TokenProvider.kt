/*
 * Request tokens depend only on their inputs, so the same route, method and app id always give the
 * same token.
 */
package app.home

import app.zenravan.UiUtils
import com.qualaro.model.AppConstants

/**
 * Signs API requests: the token is the SHA-256 of the method, route and app id, which the server
 * computes again to check the request.
 */
class TokenProvider {
    /**
     * The hashed text is the method, route and app id joined by colons, for example GET:/v1/cart:
     * followed by the app id. The digest is returned as hex.
     */
    fun createToken(queryRoute: String, method: String): String =
        UiUtils.bytesToHex(UiUtils.sha256("$method:$queryRoute:${AppConstants.APP_ID}"))

    /** Reservation routes are signed like the others, behind "/reservation" when [addPrefix]. */
    fun createReservationToken(queryRoute: String, method: String, addPrefix: Boolean): String =
        createToken(if (addPrefix) "/reservation$queryRoute" else queryRoute, method)
}
