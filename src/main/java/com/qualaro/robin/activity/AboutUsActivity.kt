/*
 * Shows the about-us sections as one scrolling list: AppConfig.aboutUsItems, read once at
 * creation, goes to AboutUsAdapter with this activity passed both as context and as its third
 * argument.
 */
package com.qualaro.robin.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.aboutus.AboutUsAdapter
import com.qualaro.model.AppConfig

/** The store's about-us page: its sections (the store data's "about_us"), lists and HTML content. */
class AboutUsActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(RecyclerView(this).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = AboutUsAdapter(this@AboutUsActivity, AppConfig.aboutUsItems, this@AboutUsActivity)
        })
    }
}
