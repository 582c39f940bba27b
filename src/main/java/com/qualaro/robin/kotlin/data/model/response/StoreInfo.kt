/*
 * Gson model of a store in which every field defaults to an empty string, so a store missing keys
 * still has non-null text. It also declares the Dao that StoreHistory implements on device
 * preferences.
 */
package com.qualaro.robin.kotlin.data.model.response

import com.google.gson.annotations.SerializedName

/**
 * A store (app) of the platform, as the store list gives it.
 */
data class StoreInfo(
    @SerializedName("appid") val appid: String = "",
    @SerializedName("name") val name: String = "",
    @SerializedName("logo") val logo: String = "",
    @SerializedName("desc") val desc: String = "",
    @SerializedName("customer_name") val customer_name: String = "",
    @SerializedName("email") val email: String = "",
    @SerializedName("website") val website: String = "",
    @SerializedName("code") val code: String = "",
    @SerializedName("platform") val platform: String = "",
    @SerializedName("links") val links: Links = Links()
) {
    /** The store's app in the app stores. */
    data class Links(@SerializedName("android") val android: String = "")

    /** The stores opened before, kept on the device. */
    interface Dao {
        /**
         * StoreHistory returns the stores oldest first, newest last.
         */
        fun getAllClientHistory(): List<StoreInfo>
        /**
         * StoreHistory replaces any entry with the same appid, moving the store to the end.
         */
        fun insert(storeInfo: StoreInfo)
    }
}
