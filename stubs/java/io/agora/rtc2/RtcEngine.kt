// Stand-in for Agora's RTC SDK (io.agora.rtc2), the live video engine, which is a device and renderer SDK
// not rebuilt here: only the members the app calls. Joining a channel reports the channel's broadcaster as
// joined; no video is received or drawn.
package io.agora.rtc2

import android.content.Context
import io.agora.rtc2.video.VideoCanvas

object Constants {
    const val CLIENT_ROLE_BROADCASTER = 1
    const val CLIENT_ROLE_AUDIENCE = 2
}

/** What the engine tells the app about the channel. */
abstract class IRtcEngineEventHandler {
    open fun onJoinChannelSuccess(channel: String, uid: Int, elapsed: Int) {}
    open fun onUserJoined(uid: Int, elapsed: Int) {}
}

class RtcEngine private constructor(private val handler: IRtcEngineEventHandler) {
    /** The role set last, and the remote users whose video has a view. */
    var clientRole = Constants.CLIENT_ROLE_BROADCASTER
        private set
    val remoteViews = mutableMapOf<Int, VideoCanvas>()
    var channel: String? = null
        private set

    fun setClientRole(role: Int): Int {
        clientRole = role
        return 0
    }

    fun joinChannel(token: String?, channelName: String, optionalInfo: String?, uid: Int): Int {
        channel = channelName
        // Both callbacks run at once on the caller's thread, before joinChannel returns, whereas
        // Agora calls the handler later from its own thread.
        handler.onJoinChannelSuccess(channelName, uid, 0)
        handler.onUserJoined(BROADCASTER_UID, 0)
        return 0
    }

    fun setupRemoteVideo(canvas: VideoCanvas): Int {
        remoteViews[canvas.uid] = canvas
        return 0
    }

    fun startPreview(): Int = 0

    fun leaveChannel(): Int {
        channel = null
        remoteViews.clear()
        return 0
    }

    companion object {
        /** The uid the stand-in gives a channel's broadcaster. */
        const val BROADCASTER_UID = 1

        @JvmStatic
        fun create(context: Context, appId: String, handler: IRtcEngineEventHandler): RtcEngine = RtcEngine(handler)

        @JvmStatic
        fun destroy() {}
    }
}
