package com.qualaro.robin.kotlin.ui.login.activity

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity

/**
 * The login screen, opened with the "source" it returns to and the "productid" it was opened for.
 */
class LoginActivityKt : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(TextView(this).apply {
            text = "Login (${intent.getStringExtra("source") ?: ""})"
        })
    }
}
