package com.qualaro.robin.kotlin.data.model.response

import com.google.gson.annotations.SerializedName

/**
 * A store (app) of the platform, as the store list gives it.
 */
data class StoreInfo(
    @SerializedName("appid") val appId: String = "",
    @SerializedName("name") val name: String = "",
    @SerializedName("logo") val logo: String = ""
) {
    /** The stores opened before, kept on the device. */
    interface Dao {
        fun getAllClientHistory(): List<StoreInfo>
        fun insert(storeInfo: StoreInfo)
    }
}
