/*
 * Holds one process-wide reservation count and the reservations endpoint. trackCartOpen resets the
 * count and logs the session start, and both getters read the same count.
 */
package analytics

import app.analytics2.Analytics2
import app.viewmodel.CartViewModel
import com.qualaro.model.AppConstants
import tracking.ScreenName

/** The reservations of a live video session: where they are sent and how many were made. */
object AnalyticsHelper {

    private var cartCount = 0

    @JvmStatic
    fun getCartUrl(): String = AppConstants.BASE_API_URL + "/v1/reservations"

    @JvmStatic
    fun getCartCount(): Int = cartCount

    @JvmStatic
    fun setCartCount(count: Int) {
        cartCount = count
    }

    /** Products reserved in this session. */
    @JvmStatic
    fun sessionCount(): Int = cartCount

    /** A video with reservations opens: its session starts with none, and the opening is logged. */
    @JvmStatic
    fun trackCartOpen(viewModel: CartViewModel) {
        cartCount = 0
        // Logged under the BLYNK screen, with the app id as its value.
        Analytics2.logEvent(ScreenName.BLYNK.value, "reservation_session" to AppConstants.APP_ID)
    }
}
