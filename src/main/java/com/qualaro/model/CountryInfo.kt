package com.qualaro.model

/** A country the store serves: its ISO code and name. */
data class CountryInfo(val code: String, val name: String)
