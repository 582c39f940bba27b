/*
 * Builds a horizontal strip of cards for replayed live videos, one card per video, inside a single
 * LinearLayout row that is the scroll view's only child. The caller sets a listener with
 * setOnVideoClickListener and calls bindVideos with the list and a JSON config. bindVideos
 * rebuilds the whole row each time. Each card's click handler reads the listener when the tap
 * happens, not when the card is built, so a listener set after binding still receives taps.
 */
package replayview

import android.content.Context
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import app.zenravan.UiUtils
import com.bumptech.glide.request.RequestOptions
import com.qualaro.image.QualaroImageView
import com.qualaro.model.AddonOptionData
import org.json.JSONObject

/**
 * The replayed live videos side by side: each its thumbnail with its name and, when shown, how many
 * watched it; a tap reports the video's position. With viewAll, every video is listed, else at
 * most the configured video count.
 */
class ReplayWidgetView(
    context: Context,
    private val title: JSONObject,
    private val viewAll: Boolean,
    private val showViewerCount: Boolean
) : HorizontalScrollView(context) {
    /**
     * The scroll view's single child; bindVideos empties and refills it.
     */
    private val row = LinearLayout(context)
    private var listener: OnVideoClickListener? = null

    /**
     * Receives the index of the tapped card within the list bindVideos showed.
     */
    fun interface OnVideoClickListener {
        fun onVideoClick(position: Int)
    }

    init {
        addView(row)
    }

    fun setOnVideoClickListener(listener: OnVideoClickListener) {
        this.listener = listener
    }

    fun bindVideos(videos: MutableList<AddonOptionData>, config: JSONObject, placeholderColor: Int) {
        row.removeAllViews()
        val width = UiUtils.dpToPx(config.optDouble("item_width", 140.0))
        // The limit comes from the first video's videoCount. For example, 5 videos with videoCount
        // 3 and viewAll false shows the first 3, while a videoCount of 0 or less shows all 5. take
        // keeps the leading items, so each card's position is also its index in videos.
        val shown = if (viewAll || videos.isEmpty() || videos[0].videoCount <= 0) videos else videos.take(videos[0].videoCount)
        shown.forEachIndexed { position, video ->
            val card = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL; setPadding(8, 8, 8, 8) }
            // placeholderColor is given to Glide as the placeholder, shown while the thumbnail
            // loads.
            val thumbnail = QualaroImageView(context)
            thumbnail.loadImageWithAspectRatio(video.thumbnailImage, RequestOptions().placeholder(placeholderColor), true, 0.75f)
            card.addView(FrameLayout(context).apply { addView(thumbnail) }, LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT))
            // Falls back to liveVideoName when name is empty.
            card.addView(TextView(context).apply { text = video.name.ifEmpty { video.liveVideoName }; maxLines = 2 })
            // The views line appears only when showViewerCount is on and the video has a non-empty
            // viewerCount.
            if (showViewerCount && video.viewerCount.isNotEmpty()) {
                card.addView(TextView(context).apply { text = "${video.viewerCount} views"; gravity = Gravity.START })
            }
            card.setOnClickListener { listener?.onVideoClick(position) }
            row.addView(card)
        }
    }
}
