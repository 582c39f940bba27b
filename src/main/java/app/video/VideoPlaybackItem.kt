package app.video

import android.content.Context
import android.widget.ImageView
import com.google.android.exoplayer2.ExoPlayer

/** One video banner that plays on the home page: its player, campaign, video and mute icon. */
class VideoPlaybackItem(
    val player: ExoPlayer,
    val context: Context,
    val campaignId: String,
    val videoUrl: String?,
    var playWhenReady: Boolean,
    var isPlaying: Boolean,
    var volume: Float,
    val muteImage: ImageView,
)
