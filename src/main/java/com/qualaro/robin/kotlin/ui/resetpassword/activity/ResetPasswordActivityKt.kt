/*
 * Shows a single text view holding the reset-password string resource as the whole screen. Nothing
 * is loaded or entered here.
 */
package com.qualaro.robin.kotlin.ui.resetpassword.activity

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity

/** Resetting a forgotten password, in its plainest form: the screen's title. */
class ResetPasswordActivityKt : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(TextView(this).apply { text = getString(com.foodwalas.R.string.reset_password_text) })
    }
}
