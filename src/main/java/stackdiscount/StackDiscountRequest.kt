package stackdiscount

import com.google.gson.annotations.SerializedName

/** Discount codes to stack on a cart. */
data class StackDiscountRequest(
    @SerializedName("codes") val codes: List<String>,
    @SerializedName("cart_total") val cartTotal: Double
)
