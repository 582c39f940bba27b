/*
 * Builds a category tree from JSON, each child becoming its own Category through the same
 * constructor, so nesting of any depth is read.
 */
package com.qualaro.model

import org.json.JSONObject

/**
 * A category of the store's menu: what it opens (type, value) and its sub-categories.
 */
class Category(json: JSONObject) {
    val categoryId: String = json.optString("id")
    val name: String = json.optString("name")
    val type: String = json.optString("type")
    val value: String = json.optString("value")
    /**
     * Null when imageUrl is missing or empty; childArray is empty when children is missing.
     */
    val imageUrl: String? = json.optString("imageUrl").ifEmpty { null }
    val childArray: List<Category> = json.optJSONArray("children")?.let { children ->
        (0 until children.length()).map { Category(children.getJSONObject(it)) }
    } ?: emptyList()
}
