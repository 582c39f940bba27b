/*
 * Shows a single TextView whose text is the new-address title string resource; the screen has no
 * input fields and keeps no state.
 */
package com.qualaro.robin.activity

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity

/** The form for a customer's first address, in its plainest form: its title. */
class NewAddressActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(TextView(this).apply { text = getString(com.foodwalas.R.string.new_address_title) })
    }
}
