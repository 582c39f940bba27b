/*
 * Names the metric switches, and the keys and request kinds that logged values are filed under.
 */
package app.analytics2

/** Which switch of MetricsRegistry a metric is logged under. */
enum class MetricsFlag { BUSINESS_METRICS, PERFORMANCE_METRICS, API_TRACKER, SHOPIFY_SDK, ERROR_TRACKER }

/** The keys that timed and tracked values are logged under. */
enum class TimingKey(val value: String) {
    /**
     * Each key is logged by its string value, not its enum name.
     */
    WIDGET_TAP("widget_tap"),
    REQUEST_URL("request_url"),
    REQUEST_BODY("request_body"),
    API_ERROR("api_error"),
    SHOPIFY_SDK("shopify_sdk"),
    RESPONSE_TIME("_response_time"),
    PARSING_TIME("_parsing_time"),
    ADD_TO_CART("add_to_cart"),
    PAGE("page")
}

/** The kinds of request whose failures are logged. */
enum class EventType(val value: String) { API_REQUEST("api_request"), SHOPIFY_REQUEST("shopify_request") }
