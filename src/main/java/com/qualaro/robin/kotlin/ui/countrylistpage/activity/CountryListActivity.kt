/*
 * Shows only a padded TextView holding the country list title, built in code with no layout file.
 * No country data is loaded or chosen on this screen.
 */
package com.qualaro.robin.kotlin.ui.countrylistpage.activity

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.foodwalas.R

/** The onboarding's country list, named by the language buttons; a plain screen showing its title. */
class CountryListActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(TextView(this).apply { setText(R.string.country_list_title); setPadding(32, 32, 32, 32) })
    }
}
