package com.qualaro.robin.kotlin.data.model.response

import com.google.gson.annotations.SerializedName

/** The platform's stores that match a search or an app id. */
data class StoreListResponse(@SerializedName("apps") val apps: MutableList<StoreInfo> = mutableListOf())
