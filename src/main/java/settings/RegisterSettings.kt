package settings

import com.google.gson.annotations.SerializedName

/** What the store's registration form asks for. */
data class RegisterSettings(
    @SerializedName("phone_required") val phoneRequired: Boolean = false,
    @SerializedName("accepts_marketing") val acceptsMarketing: Boolean = false
)
