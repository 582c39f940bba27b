package app.tracking

/** What a timed metric measures. */
enum class EventName(val value: String) { REFRESH_CART("refresh_cart"), PRODUCT_DETAIL("product_detail"), NOTIFICATIONS("notifications"), OTP_LOGIN("otp_login") }
