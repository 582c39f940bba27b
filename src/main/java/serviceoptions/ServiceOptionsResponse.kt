/*
 * Gson-mapped list of the delivery and pickup options, each with a name, type and price.
 */
package serviceoptions

import com.google.gson.annotations.SerializedName

/** The delivery and pickup options the store offers. */
data class ServiceOptionsResponse(
    @SerializedName("status") val status: String? = null,
    @SerializedName("options") val options: List<ServiceOption> = emptyList()
)

/**
 * One option the customer can choose at checkout.
 */
data class ServiceOption(
    @SerializedName("name") val name: String = "",
    @SerializedName("type") val type: String = "",
    @SerializedName("price") val price: Double = 0.0
)
