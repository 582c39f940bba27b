package com.qualaro.robin.kotlin.ui.prelandingpage.activity

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.foodwalas.R

/** The onboarding's pre-landing page, named by the language buttons; a plain screen showing its title. */
class PreLandingActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(TextView(this).apply { setText(R.string.pre_landing_title); setPadding(32, 32, 32, 32) })
    }
}
