package discount

import com.google.gson.annotations.SerializedName

/** The discount codes that apply to a cart, and what they take off. */
data class StackDiscountResponse(
    @SerializedName("status") val status: String? = null,
    @SerializedName("applied") val applied: List<String> = emptyList(),
    @SerializedName("rejected") val rejected: List<String> = emptyList(),
    @SerializedName("discount") val discount: Double = 0.0
)
