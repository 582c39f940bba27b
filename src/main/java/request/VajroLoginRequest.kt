package request

import com.google.gson.annotations.SerializedName

/**
 * Signs a customer in to the store with e-mail and password.
 */
data class VajroLoginRequest(
    @SerializedName("email") val email: String,
    @SerializedName("password") val password: String,
    @SerializedName("appid") val appId: String
)
