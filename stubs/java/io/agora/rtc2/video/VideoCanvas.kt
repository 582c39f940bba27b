// Stand-in for Agora's RTC SDK (see io/agora/rtc2/RtcEngine.kt): the view a user's video is drawn in.
package io.agora.rtc2.video

import android.view.View

class VideoCanvas(val view: View?, val renderMode: Int, val uid: Int) {
    companion object {
        const val RENDER_MODE_HIDDEN = 1
    }
}
