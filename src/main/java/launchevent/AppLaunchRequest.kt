package launchevent

import com.google.gson.annotations.SerializedName

/** The campaign a launch came from. */
data class UtmParams(
    @SerializedName("utm_campaign") val utm_campaign: String?,
    @SerializedName("utm_medium") val utm_medium: String?,
    @SerializedName("utm_source") val utm_source: String?
)

/** The device, app and campaign of an app launch. */
data class AppLaunchInfo(
    @SerializedName("build_number") val build_number: Any?,
    @SerializedName("app_version") val app_version: String?,
    @SerializedName("carrier_name") val carrier_name: String?,
    @SerializedName("device_brand_name") val device_brand_name: String?,
    @SerializedName("device_model_name") val device_model_name: String?,
    @SerializedName("device_connectivity_type") val device_connectivity_type: String?,
    @SerializedName("is_new_device") val is_new_device: Boolean,
    @SerializedName("language_code") val language_code: String?,
    @SerializedName("os_type") val os_type: String?,
    @SerializedName("os_version") val os_version: String?,
    @SerializedName("os") val os: String?,
    @SerializedName("source") val source: String?,
    @SerializedName("sdk_version") val sdk_version: Any?,
    @SerializedName("utm") val utm: UtmParams?
)

/** The app launch event sent to Zenravan, at time e (seconds). */
data class AppLaunchRequest(
    @SerializedName("app_launch") val app_launch: AppLaunchInfo,
    @SerializedName("e") val e: Int
)
