/*
 * Builds the onboarding language list from AppConfig.onBoardPage: each entry of its languages
 * array becomes a ReservedItemsAdapter of title, font size and language code, shown by
 * LanguageAdapter.
 */
package com.qualaro.robin.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.onboarding.LanguageAdapter
import com.qualaro.model.AppConfig
import model.ReservedItemsAdapter

/** The onboarding page: one button a language the store offers (its data's "onboarding"). */
class LanguageActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A page with no languages array gives null, which LanguageAdapter receives as it is.
        val languages = AppConfig.onBoardPage.optJSONArray("languages")?.let { list ->
            (0 until list.length()).map { list.getJSONObject(it) }.map {
                // font_size stays null when it is absent or not a number.
                ReservedItemsAdapter(it.optString("title"), it.opt("font_size") as? Number, it.optString("language_code"))
            }
        }
        setContentView(RecyclerView(this).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = LanguageAdapter(languages, this@LanguageActivity)
        })
    }
}
