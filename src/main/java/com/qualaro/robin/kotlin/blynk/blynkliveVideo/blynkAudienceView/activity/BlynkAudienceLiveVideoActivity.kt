/*
 * Adds the audience fragment to the content area only on a fresh start; after recreation the
 * fragment manager restores the existing fragment, so the savedInstanceState check avoids a
 * duplicate.
 */
package com.qualaro.robin.kotlin.blynk.blynkliveVideo.blynkAudienceView.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.qualaro.robin.kotlin.blynk.blynkliveVideo.blynkAudienceView.fragment.BlynkAudienceLiveVideoFragment

/** Hosts the live video's audience screen, for the campaign that is live now. */
class BlynkAudienceLiveVideoActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(android.R.id.content, BlynkAudienceLiveVideoFragment()).commitNow()
        }
    }
}
