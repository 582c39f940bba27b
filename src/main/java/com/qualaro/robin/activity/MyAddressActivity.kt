/*
 * Shows the signed-in customer's saved addresses as plain text, one oneLine() string per line;
 * with nobody signed in, or no addresses, the text is empty.
 */
package com.qualaro.robin.activity

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.qualaro.model.UserSession

/** The signed-in customer's saved addresses, in their plainest form: one line each. */
class MyAddressActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(TextView(this).apply {
            text = UserSession.getCurrentUser()?.addressList.orEmpty().joinToString("\n") { it.oneLine() }
        })
    }
}
