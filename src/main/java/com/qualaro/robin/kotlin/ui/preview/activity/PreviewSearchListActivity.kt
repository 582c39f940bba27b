/*
 * Builds a search screen in code: a query field, a search button and a result list. Search passes
 * the trimmed query to the repository's clientList and keeps the results in stores. Tapping a row
 * turns developer mode on, saves that store to the history and opens its profile by app id.
 */
package com.qualaro.robin.kotlin.ui.preview.activity

import android.content.Intent
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView
import androidx.appcompat.app.AppCompatActivity
import app.network.RetrofitProvider
import app.preferences.PreferenceStore
import app.repository.PreviewRepository
import app.zenravan.UiUtils
import com.foodwalas.R
import com.qualaro.model.AppConfig
import com.qualaro.robin.kotlin.data.local.StoreHistory
import com.qualaro.robin.kotlin.data.model.response.StoreInfo
import com.qualaro.robin.kotlin.data.network.PreviewApi
import com.qualaro.robin.kotlin.ui.clientprofile.activity.ClientProfileActivityKt

/**
 * The developer's store search: a store picked from the results opens its profile in developer mode.
 */
class PreviewSearchListActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val repository = PreviewRepository.create(this, RetrofitProvider.createRetrofit().create(PreviewApi::class.java), StoreHistory(this))
        val query = EditText(this).apply { setHint(R.string.preview_search_hint) }
        val search = Button(this).apply { setText(R.string.preview_search_title) }
        val results = ListView(this)
        // Rows are built from this list in the same order, so a tapped position indexes straight
        // into it; each search replaces the list and the adapter together.
        var stores = emptyList<StoreInfo>()
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(32, 32, 32, 32)
            listOf(query, search, results).forEach { addView(it) }
        })
        search.setOnClickListener {
            repository.clientList(query.text.toString().trim()).enqueue({ UiUtils.showToast(this, it.message.toString()) }) {
                // A null value gives an empty list, and so an empty result list.
                stores = it.value.orEmpty()
                results.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, stores.map { store -> store.name })
            }
        }
        results.setOnItemClickListener { _, _, position, _ ->
            PreferenceStore.put("IS DEVELOPER MODE ENABLED", true)
            // Both the preference and AppConfig's field change here.
            AppConfig.developerModeEnabled = true
            // The save is not awaited; its result and failure are ignored.
            repository.saveClient(stores[position]).enqueue({}, {})
            // The profile shows a cached store by its saved name: the store picked now is another.
            PreferenceStore.put("APP NAME", "")
            startActivity(Intent(this, ClientProfileActivityKt::class.java).putExtra("APP_ID", stores[position].appid))
        }
    }
}
