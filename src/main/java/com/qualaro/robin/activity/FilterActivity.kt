/*
 * Builds the filter screen from the filter add-on's values array and keeps the chosen filters in
 * static companion lists, so reopening the screen pre-checks them. Apply rebuilds both lists from
 * the checked boxes only, groups the values by key into the result JSON, and closes with
 * RESULT_OK. Leaving without Apply returns no result and keeps the last choice.
 */
package com.qualaro.robin.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.appcompat.app.AppCompatActivity
import com.qualaro.model.AppConfig
import org.json.JSONArray
import org.json.JSONObject

/**
 * The store's filters (the "filter" add-on's values: title, key, value) as check boxes; Apply
 * returns the chosen ones as the "filter" extra, {"key": ["value", ...]}.
 */
class FilterActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without the add-on or its values array, the screen shows only the Apply button.
        val values = AppConfig.addonConfigJson.optJSONObject("filter")?.optJSONArray("values") ?: JSONArray()
        val list = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        val boxes = (0 until values.length()).map { i ->
            val option = values.getJSONObject(i)
            CheckBox(this).apply {
                text = option.optString("title")
                tag = option
                // Matched on key:value, not on title: key "color" and value "red" make the entry
                // "color:red".
                isChecked = appliedFilterValues.contains(option.optString("key") + ":" + option.optString("value"))
                list.addView(this)
            }
        }
        list.addView(Button(this).apply {
            text = "Apply"
            setOnClickListener {
                val filter = JSONObject()
                appliedFilters = ArrayList()
                appliedFilterValues = ArrayList()
                boxes.filter { it.isChecked }.map { it.tag as JSONObject }.forEach {
                    val key = it.optString("key")
                    // Values of one key collect in one array: checking color/red and color/blue
                    // gives {"color": ["red", "blue"]}.
                    filter.put(key, (filter.optJSONArray(key) ?: JSONArray()).put(it.optString("value")))
                    appliedFilters!!.add(it.optString("title"))
                    appliedFilterValues.add(key + ":" + it.optString("value"))
                }
                setResult(Activity.RESULT_OK, Intent().putExtra("filter", filter.toString()))
                finish()
            }
        })
        setContentView(ScrollView(this).apply { addView(list) })
    }

    companion object {
        /** The titles of the filters applied to the list on screen; null or empty when none. */
        @JvmField
        var appliedFilters: ArrayList<String>? = null

        /** The applied filters as "key:value". */
        @JvmField
        var appliedFilterValues: ArrayList<String> = ArrayList()
    }
}
