package reservationresponse

import com.google.gson.annotations.SerializedName
import reservationrequest.CartLineItem

/** The customer's reservations after a change. */
data class CartResponse(
    @SerializedName("status") val status: String? = null,
    @SerializedName("message") val message: String? = null,
    @SerializedName("items") val items: List<CartLineItem> = emptyList()
)

/** Where the customer pays for the reserved products. */
data class ReservationCheckoutResponse(
    @SerializedName("status") val status: String? = null,
    @SerializedName("checkout_url") val checkoutUrl: String? = null
)

/** The customer's reservations, and until when they are held. */
data class ReservationDataResponse(
    @SerializedName("status") val status: String? = null,
    @SerializedName("items") val items: List<CartLineItem> = emptyList(),
    @SerializedName("expires_at") val expiresAt: String? = null
)
