package com.qualaro.robin.activity

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity

/**
 * The products of a collection (categoryId or handle) or of a search (keyword), under toolbarTitle.
 */
class SearchResultsActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = intent.getStringExtra("toolbarTitle") ?: ""
        val what = intent.getStringExtra("keyword") ?: intent.getStringExtra("handle") ?: intent.getStringExtra("categoryId") ?: ""
        setContentView(TextView(this).apply { text = "$title $what".trim() })
    }
}
