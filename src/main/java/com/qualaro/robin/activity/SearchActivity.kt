package com.qualaro.robin.activity

import android.os.Bundle
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import com.foodwalas.R

/**
 * The search screen: a box to type what to look for.
 */
class SearchActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(EditText(this).apply { hint = getString(R.string.search) })
    }
}
