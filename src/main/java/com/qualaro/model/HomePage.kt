package com.qualaro.model

import org.json.JSONArray
import org.json.JSONObject

/**
 * The store's home page: its widgets in order, as the store data gives them.
 */
object HomePage {
    @JvmStatic
    var widgetList: List<AddonBean>? = null
}

/** One widget of the home page: its kind (addOnType), title, items and whether it shows. */
class AddonBean(json: JSONObject) {
    val isShow: Boolean = json.optBoolean("show", true)
    val addOnType: Int = json.optInt("type")
    val title: JSONObject = json.optJSONObject("title") ?: JSONObject()
    val dataJSONArray: JSONArray = json.optJSONArray("data") ?: JSONArray()
    val sort: String = json.optString("sort")
}
