package com.qualaro.robin.kotlin.blynk.blynkliveVideo.blynkAudienceView.activity

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity

/** The live video's audience screen, in its plainest form: its title. */
class BlynkAudienceLiveVideoActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(TextView(this).apply { text = getString(com.foodwalas.R.string.live_video_title) })
    }
}
