/*
 * Hosts the client profile fragment as the activity's whole content.
 */
package com.qualaro.robin.kotlin.ui.clientprofile.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.qualaro.robin.kotlin.ui.clientprofile.fragment.ClientProfileFragmentKt

/**
 * The merchant's store profile, for the store of the APP_ID extra (the preview screens open it).
 */
class ClientProfileActivityKt : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This runs only on first creation. After recreation the fragment manager restores the
        // fragment, and replacing it again would drop the restored one and its state.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(android.R.id.content, ClientProfileFragmentKt()).commit()
        }
    }
}
