/*
 * Shows the live broadcast title as one padded text view that fills the screen.
 */
package com.qualaro.blynk.blynkAgora.ui.activity

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.foodwalas.R

/**
 * Plain stand-in for the merchant's live broadcast screen: the camera and the live video engine
 * (Agora) that would stream it are not rebuilt here, so it shows its title.
 */
class BlynkAgoraLiveBroadcastActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setPadding takes pixels, so the 32 is not scaled to screen density.
        setContentView(TextView(this).apply { setText(R.string.live_broadcast_title); setPadding(32, 32, 32, 32) })
    }
}
