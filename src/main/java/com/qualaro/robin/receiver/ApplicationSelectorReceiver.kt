/*
 * Reads the share_type extra of the broadcast, or an empty string when it is absent, and hands it
 * to ShareTracker.trackShare.
 */
package com.qualaro.robin.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.engagement.ShareTracker

/**
 * Told which app the customer shared with; tracks the share.
 */
class ApplicationSelectorReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        ShareTracker.trackShare(intent.getStringExtra("share_type") ?: "")
    }
}
