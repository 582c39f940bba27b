/*
 * Gson model of the ship-to countries; missing keys become empty strings or an empty list.
 */
package com.qualaro.robin.kotlin.data.model.response.country

import com.google.gson.annotations.SerializedName

/** The countries the store ships to, with their dial codes. */
data class CountryResponse(@SerializedName("countries") val countries: List<Country> = emptyList())

/**
 * dialCode is text, so a leading plus sign or zeros are kept.
 */
data class Country(
    @SerializedName("name") val name: String = "",
    @SerializedName("code") val code: String = "",
    @SerializedName("dial_code") val dialCode: String = ""
)
