/*
 * Shows the chat message count in the chat count text. The first positive count while the chat
 * layout exists but is not shown opens the chat panel and reveals the heading; any exception is
 * logged rather than thrown.
 */
package com.qualaro.robin.kotlin.blynk.blynkliveVideo.blynkAudienceView.fragment

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.qualaro.robin.kotlin.customWidget.CustomTextView
import com.qualaro.robin.kotlin.appMonitor as logger
import kotlinx.coroutines.CoroutineScope
import app.resources.ViewIds

class ChatCountUpdate(
    private val fragment: BlynkAudienceLiveVideoFragment,
    private val count: Int
) : suspend (CoroutineScope) -> Unit {

    override suspend operator fun invoke(scope: CoroutineScope) {
        try {
            val etChatCount = fragment.view?.findViewById<CustomTextView>(ViewIds.chatCountText)
            etChatCount?.text = count.toString()

            val isShown = fragment.view?.findViewById<ConstraintLayout>(ViewIds.chatLayout)
            if (isShown != null) {
                // For example, count 0 leaves a hidden panel hidden, count 3 opens it, and an
                // already shown panel only gets its text updated.
                if (!isShown.isShown && count > 0) {
                    fragment.showChatPanel()

                    val tvChatHeading =
                        fragment.view?.findViewById<View>(ViewIds.chatHeading)
                    tvChatHeading?.visibility = View.VISIBLE
                }
            }

        } catch (e: Exception) {
            logger.logError(e, true)
        }
    }
}
