/*
 * Holds a postal address and joins it into one line; from builds one from JSON, any missing key
 * read as an empty string.
 */
package com.qualaro.model

import org.json.JSONObject

/** A customer's postal address. */
data class Address(val address1: String, val city: String, val zip: String, val country: String) {
    /** The address on one line, as the screens list it. */
    fun oneLine() = "$address1, $city $zip, $country"

    companion object {
        @JvmStatic
        fun from(json: JSONObject) = Address(json.optString("address1"), json.optString("city"), json.optString("zip"), json.optString("country"))
    }
}
