/*
 * Implements StoreInfo.Dao on one shared-preferences string that holds the whole list as Gson
 * JSON. Every insert reads, rewrites and saves the entire list.
 */
package com.qualaro.robin.kotlin.data.local

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.qualaro.robin.kotlin.data.model.response.StoreInfo

/**
 * The stores opened on this device, newest last, kept in the app's preferences.
 */
class StoreHistory(context: Context) : StoreInfo.Dao {
    private val prefs = context.getSharedPreferences("store_history", Context.MODE_PRIVATE)

    /**
     * When the key is missing, it decodes "[]" into an empty list.
     */
    override fun getAllClientHistory(): List<StoreInfo> =
        Gson().fromJson(prefs.getString("stores", "[]"), object : TypeToken<List<StoreInfo>>() {}.type)

    override fun insert(storeInfo: StoreInfo) {
        // Drops any entry with the same appid and appends the new one, so reopening a store moves
        // it to the end without duplicating it.
        val stores = getAllClientHistory().filter { it.appid != storeInfo.appid } + storeInfo
        // apply saves asynchronously, but the in-memory preferences already hold the new list.
        prefs.edit().putString("stores", Gson().toJson(stores)).apply()
    }
}
