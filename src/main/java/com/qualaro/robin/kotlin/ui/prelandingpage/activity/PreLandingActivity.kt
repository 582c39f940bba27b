/*
 * Builds a title and a continue button in code, with no layout file. The button loads the
 * translations, then asks a LanguageAdapter built around this activity to open the home screen.
 */
package com.qualaro.robin.kotlin.ui.prelandingpage.activity

import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.onboarding.LanguageAdapter
import app.zenravan.TranslationUtils
import com.foodwalas.R

/**
 * The onboarding's pre-landing page, named by the language buttons: its title, and a button that
 * goes on to the store's home with the store's data in the chosen language.
 */
class PreLandingActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(32, 32, 32, 32)
            addView(TextView(context).apply { setText(R.string.pre_landing_title) })
            addView(Button(context).apply {
                setText(R.string.continue_button_title)
                setOnClickListener {
                    // Runs before loadHome on every tap. Here context is the button's own, which
                    // is this activity.
                    TranslationUtils.load(context)
                    LanguageAdapter(null, this@PreLandingActivity).loadHome()
                }
            })
        })
    }
}
