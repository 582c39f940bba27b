package response

/**
 * The status and message that the store's API answers a request with.
 */
data class ApiResponse(
    val status: String? = null,
    val message: String? = null,
    @com.google.gson.annotations.SerializedName("message_translate_key") val translationKey: String? = null
)
