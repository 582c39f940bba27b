/*
 * Holds the events API URL, built from the base API address and read-only from outside.
 */
package app.home

import com.qualaro.model.AppConstants

object EventEndpoint {
    var eventsUrl: String = AppConstants.BASE_API_URL + "/v1/events"
        private set
}
