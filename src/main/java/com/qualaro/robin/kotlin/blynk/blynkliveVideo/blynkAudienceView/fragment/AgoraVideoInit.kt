/*
 * Sets up the audience video view for one remote uid. It builds a render surface through the
 * fragment's engine, adds it to the video grid container, switches the engine to the audience role
 * and tags the surface with the uid. It then writes the translated connecting label into the
 * network status text and hides that text. Local preview starts only when the fragment reports
 * local video enabled.
 */
package com.qualaro.robin.kotlin.blynk.blynkliveVideo.blynkAudienceView.fragment

import android.view.View
import com.foodwalas.R
import com.qualaro.blynk.blynkAgora.ui.view.BlynkVideoGridContainer
import com.qualaro.robin.kotlin.customWidget.CustomTextView
import io.agora.rtc2.Constants.CLIENT_ROLE_AUDIENCE
import kotlinx.coroutines.CoroutineScope
import labels.ReservationLabels
import app.resources.ViewIds
import app.zenravan.TranslationUtils

class AgoraVideoInit(
    private val fragment: BlynkAudienceLiveVideoFragment,
    private val uid: Int
) : suspend (CoroutineScope) -> Unit {

    override suspend operator fun invoke(scope: CoroutineScope) {
        // Create render view by RTC engine
        val surface = fragment.createSurfaceView(uid, fragment.getAgoraEngine())
        // The view!! calls throw if the fragment has no view, so this must run while its view
        // exists.
        fragment.view!!.findViewById<BlynkVideoGridContainer>(ViewIds.videoGridContainer)
            .addUserVideoSurface(uid, surface, false)

        fragment.getAgoraEngine()?.setClientRole(CLIENT_ROLE_AUDIENCE)
        surface.tag = uid // for mark purpose

        fragment.view!!.findViewById<CustomTextView>(ViewIds.networkStatusText)
            .text = TranslationUtils.translate(
            ReservationLabels.getLabels(),
            fragment.getString(R.string.blynk_label_network_connecting)
        )

        fragment.view!!.findViewById<CustomTextView>(ViewIds.networkStatusText)
            .visibility = View.GONE

        if (fragment.isLocalVideoEnabled())
            fragment.startLocalPreview()
    }
}
