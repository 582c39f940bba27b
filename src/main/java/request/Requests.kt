package request

import com.google.gson.annotations.SerializedName

/** A question a customer asks about a product. */
data class AskQuestionRequestBody(
    @SerializedName("appid") val appId: String,
    @SerializedName("product_id") val productId: String,
    @SerializedName("name") val name: String,
    @SerializedName("email") val email: String,
    @SerializedName("question") val question: String
)

/** A vote on a review or an answer: "up", "down", or their cancels. */
data class VoteAnswerRequest(@SerializedName("vote_type") val voteType: String)

/** Signs in with a social account's name and e-mail. */
data class LoginWithSocialRequest(
    @SerializedName("first_name") val firstName: String,
    @SerializedName("last_name") val lastName: String,
    @SerializedName("email") val email: String
)

/** Asks again for the OTP of a phone, within the session of the first one. */
data class ResendOtpRequest(
    @SerializedName("appid") val appId: String,
    @SerializedName("phone") val phone: String,
    @SerializedName("verification_id") val verificationId: String
)

/** Registers a customer account with the store. */
data class VajroRegisterRequestBody(
    @SerializedName("appid") val appId: String,
    @SerializedName("first_name") val firstName: String,
    @SerializedName("last_name") val lastName: String,
    @SerializedName("email") val email: String,
    @SerializedName("password") val password: String,
    @SerializedName("phone") val phone: String? = null
)

/** A push notification a merchant sends to an app's users. */
data class PushNotificationRequest(
    @SerializedName("appid") val appId: String,
    @SerializedName("title") val title: String,
    @SerializedName("message") val message: String
)

/** Cancels a discount code, giving its points back. */
data class RetrieveStoreCreditsRequest(@SerializedName("discount_code_id") val discountCodeID: String)

/** Subscribes an e-mail to be told when products for a keyword arrive. */
data class SubscribeProductRequest(
    @SerializedName("keyword") val keyword: String,
    @SerializedName("email") val email: String
)

/** Registers the device in a price test. */
data class PriceTestingRequest(
    @SerializedName("device_id") val deviceId: String,
    @SerializedName("product_ids") val productIds: List<String> = emptyList()
)

/** Updates a price-testing session with what the customer did. */
data class LeafletSessionRequest(
    @SerializedName("session_id") val sessionId: String,
    @SerializedName("event") val event: String
)

/** Asks the store for a custom delivery of the cart. */
data class CustomDeliveryRequest(
    @SerializedName("appid") val appId: String,
    @SerializedName("zipcode") val zipcode: String,
    @SerializedName("products") val products: List<String> = emptyList()
)

/** The custom delivery chosen at checkout. */
data class CustomDeliveryCheckoutData(
    @SerializedName("appid") val appId: String,
    @SerializedName("checkout_id") val checkoutId: String,
    @SerializedName("delivery_date") val deliveryDate: String,
    @SerializedName("delivery_slot") val deliverySlot: String
)

/** The shipping-protection (Route) product for a cart's total. */
data class RouteProductRequest(
    @SerializedName("cart_total") val cartTotal: Double,
    @SerializedName("currency") val currency: String
)
