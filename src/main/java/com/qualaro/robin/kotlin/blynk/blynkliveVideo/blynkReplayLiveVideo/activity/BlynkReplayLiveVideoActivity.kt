/*
 * Puts the intent's campaign id and title into the replay fragment's static fields before adding
 * the fragment, so they are set before the fragment exists. The fragment is added only on a fresh
 * start.
 */
package com.qualaro.robin.kotlin.blynk.blynkliveVideo.blynkReplayLiveVideo.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.qualaro.robin.kotlin.blynk.blynkliveVideo.blynkReplayLiveVideo.fragment.BlynkReplayLiveVideoFragment

/**
 * Hosts the replay player for the campaign in the intent ("campaign_id", its name as
 * "toolbarTitle"); back asks before leaving.
 */
class BlynkReplayLiveVideoActivity : AppCompatActivity() {

    private val fragment get() = supportFragmentManager.findFragmentById(android.R.id.content) as? BlynkReplayLiveVideoFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing extras become empty strings.
        BlynkReplayLiveVideoFragment.liveSessionKey = intent.getStringExtra("campaign_id").orEmpty()
        BlynkReplayLiveVideoFragment.sessionLabel = intent.getStringExtra("toolbarTitle").orEmpty()
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(android.R.id.content, BlynkReplayLiveVideoFragment()).commitNow()
        }
    }

    @Deprecated("Back asks the fragment, which finishes the activity on yes.")
    override fun onBackPressed() {
        // When no replay fragment is found in the content area, back falls through to the default
        // handling.
        fragment?.showExitDialog() ?: super.onBackPressed()
    }
}
