/*
 * Reads one widget's fields from its JSON once, at construction, using defaults instead of failing
 * on missing keys.
 */
package com.qualaro.model

import org.json.JSONArray
import org.json.JSONObject

/**
 * One widget of a page as the store data gives it: its kind (addOnType, widgetType), title, look
 * (addOnConfig), entries (dataJSONArray) and whether it and its title show.
 */
class BannerConfig(json: JSONObject) {
    /**
     * Missing show flags count as true, so a widget without them is shown with its title.
     */
    val isShow: Boolean = json.optBoolean("show", true)
    val isShowTitle: Boolean = json.optBoolean("show_title", true)
    val addOnType: Int = json.optInt("type")
    val widgetType: String = json.optString("widget_type")
    val addonName: String = json.optString("name")
    var title: JSONObject = json.optJSONObject("title") ?: JSONObject()
    val addOnConfig: JSONObject = json.optJSONObject("config") ?: JSONObject()
    val dataJSONArray: JSONArray = json.optJSONArray("data") ?: JSONArray()
    val sort: String = json.optString("sort")
    /**
     * Both a missing and an empty campaign_id become null; a missing type reads as 0.
     */
    val campaignId: String? = json.optString("campaign_id").ifEmpty { null }
}
