/*
 * Builds the preview screen in code: an app id field, an open button and a search button, backed
 * by one PreviewRepository over a PreviewApi and a StoreHistory. The field starts with the app's
 * own id, and the last store in the history replaces it once the history arrives. Open looks the
 * trimmed id up; on a match it saves the store to the history and opens its profile.
 */
package com.qualaro.robin.kotlin.ui.preview.activity

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import app.network.RetrofitProvider
import app.preferences.PreferenceStore
import app.repository.PreviewRepository
import app.zenravan.UiUtils
import com.foodwalas.R
import com.qualaro.model.AppConstants
import com.qualaro.robin.kotlin.data.local.StoreHistory
import com.qualaro.robin.kotlin.data.network.PreviewApi
import com.qualaro.robin.kotlin.ui.clientprofile.activity.ClientProfileActivityKt

/**
 * The merchant's preview: the app id of a store (the app's own, or the last one opened) opens its profile (the store is kept in the
 * history of stores opened); the developer's store search is one tap away.
 */
class PreviewActivityKt : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val repository = PreviewRepository.create(this, RetrofitProvider.createRetrofit().create(PreviewApi::class.java), StoreHistory(this))
        val appId = EditText(this).apply { setHint(R.string.preview_app_id_hint); setText(AppConstants.APP_ID) }
        // Errors from the history are dropped, and an empty history leaves the field as it was.
        repository.getClientHistory().enqueue({}, { history -> history.lastOrNull()?.let { appId.setText(it.appid) } })
        val open = Button(this).apply { setText(R.string.preview_open_title) }
        val search = Button(this).apply { setText(R.string.preview_search_title) }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(32, 32, 32, 32)
            listOf(appId, open, search).forEach { addView(it) }
        })
        open.setOnClickListener {
            repository.getQrCodeApp(appId.text.toString().trim()).enqueue({ UiUtils.showToast(this, it.message.toString()) }) { stores ->
                val store = stores.value?.firstOrNull()
                if (store == null) {
                    UiUtils.showToast(this, getString(R.string.preview_unknown_app))
                } else {
                    // The save's result and failure are both ignored, and the profile opens
                    // without waiting for it.
                    repository.saveClient(store).enqueue({}, {})
                    // The profile shows a cached store by its saved name: the store previewed now is another.
                    PreferenceStore.put("APP NAME", "")
                    startActivity(Intent(this, ClientProfileActivityKt::class.java).putExtra("APP_ID", store.appid))
                }
            }
        }
        search.setOnClickListener { startActivity(Intent(this, PreviewSearchListActivity::class.java)) }
    }
}
