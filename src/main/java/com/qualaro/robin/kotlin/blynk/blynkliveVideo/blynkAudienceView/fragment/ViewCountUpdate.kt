/*
 * Writes the viewer count text when the view exists. The count is also sent to analytics, but only
 * if the fragment reports it is not hidden for its current flag.
 */
package com.qualaro.robin.kotlin.blynk.blynkliveVideo.blynkAudienceView.fragment

import com.qualaro.robin.kotlin.customWidget.CustomTextView
import kotlinx.coroutines.CoroutineScope
import app.resources.ViewIds
import app.analytics2.Analytics2

class ViewCountUpdate(
    private val viewCount: String,
    private val fragment: BlynkAudienceLiveVideoFragment
) : suspend (CoroutineScope) -> Unit {

    override suspend operator fun invoke(scope: CoroutineScope) {
        val etViewerCount = fragment.view?.findViewById<CustomTextView>(ViewIds.viewerCountText)
        etViewerCount?.text = viewCount
        if (!fragment.isViewCountHidden(fragment.getViewCountFlag())) {
            Analytics2.trackViewCount(viewCount)
        }
    }
}
