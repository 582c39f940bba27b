package metrics

/** Fields that the API client adds to the JSON it hands back. */
enum class MetricField(val key: String) { RESPONSE_TIME("response_time") }
