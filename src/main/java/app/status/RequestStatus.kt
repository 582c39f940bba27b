package app.status

/**
 * Four request states, declared in order from INITIATED to FAILURE.
 */
enum class RequestStatus {
    INITIATED, PROCESSING, COMPLETED, FAILURE
}
