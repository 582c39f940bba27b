/*
 * The screens metrics are logged for, each carrying the lowercase string that is logged.
 */
package tracking

/** The screens that metrics are logged for. */
enum class ScreenName(val value: String) {
    HOME("home"),
    CART("cart"),
    PRODUCT_DETAIL("product_detail"),
    PRODUCT_LIST("product_list"),
    COLLECTION("collection"),
    NOTIFICATION("notification"),
    LOGIN("login"),
    OTP("otp"),
    BLYNK("blynk")
}
