/*
 * Each create call builds one player, a volume holder and a list of playback items, and every
 * banner row bound by that delegate shares all three. A row plays when attached and pauses when
 * detached. The helpers walk the item list to pause other players and spread volume, and
 * VideoBannerPlayerListener keeps each row's item in step with its player.
 */
package app.addon.adapters

import adapter.AdapterItem
import android.app.Activity
import android.content.Context
import android.view.View
import android.webkit.WebView
import app.databinding.VideoBannerWidgetBinding
import app.video.VideoPlaybackItem
import app.zenravan.UiUtils
import com.foodwalas.R
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateViewBinding
import com.qualaro.model.AddonOptionData
import com.qualaro.robin.kotlin.appMonitor
import homewidget.DynamicBannerItem
import org.json.JSONArray
import org.json.JSONObject
import kotlin.jvm.internal.Ref

/**
 * The video banner rows (type 19): one player shared by every banner of the list, playing while a
 * banner is on screen, with a shared volume and the list of banners that play.
 */
object VideoBannerDelegate {

    /**
     * A new player and new shared state are made per call, so sharing holds only within one
     * delegate.
     */
    fun create(context: Context, activity: Activity?): AdapterDelegate<List<AdapterItem>> {
        val player = ExoPlayer.Builder(context).build()
        val volume = Ref.FloatRef()
        val playbackItems = ArrayList<VideoPlaybackItem?>()
        // Only DynamicBannerItem rows are taken by this delegate.
        return adapterDelegateViewBinding<DynamicBannerItem, AdapterItem, VideoBannerWidgetBinding>(
            { inflater, parent -> VideoBannerWidgetBinding.inflate(inflater, parent, false) },
            { item, _, _ -> item is DynamicBannerItem },
            block = {
                bind(VideoBannerBinder(this, player, activity, volume, playbackItems, context))
                onViewAttachedToWindow {
                    // The player is readied first, then set to start as soon as it can.
                    player.prepare()
                    player.playWhenReady = true
                }
                onViewDetachedFromWindow { player.playWhenReady = false }
            }
        )
    }

    /** Shows the entry's overlay strings in its "overlay_template" over the video. */
    fun loadOverlay(entry: JSONObject?, webView: WebView, overlay: JSONArray?) {
        val template = entry?.optString("overlay_template").orEmpty()
        // With no template or no overlay strings, the web view is left as it was.
        if (template.isEmpty() || overlay == null) return
        webView.visibility = View.VISIBLE
        // A transparent background lets the video show through the overlay.
        webView.setBackgroundColor(0x00000000)
        // The template's placeholders are filled from the overlay array.
        webView.loadData(UiUtils.replaceStringPlaceholders(overlay, template), "text/html", "utf-8")
    }

    fun pauseOthers(items: ArrayList<VideoPlaybackItem?>, player: ExoPlayer) {
        // Items are compared by player identity, so every item of another player is paused, both
        // the player and the item's own record.
        items.filterNotNull().filter { it.player !== player }.forEach {
            it.player.playWhenReady = false
            it.playWhenReady = false
        }
    }

    fun setVolumeForAll(items: ArrayList<VideoPlaybackItem?>, player: ExoPlayer, volume: Float) {
        items.filterNotNull().forEach {
            // The given player's own volume and icon are not touched here. Every item, its own
            // included, records the new volume, and a volume of zero shows the muted icon.
            if (it.player !== player) {
                it.player.volume = volume
                it.muteImage.setImageResource(if (volume == 0f) R.drawable.ic_volume_off_grey_24dp else R.drawable.ic_volume_up_grey_24dp)
            }
            it.volume = volume
        }
    }

    fun setVolumeFor(items: ArrayList<VideoPlaybackItem?>, player: ExoPlayer, volume: Float) {
        // Records the volume only on items of this player and changes no player.
        items.filterNotNull().filter { it.player === player }.forEach { it.volume = volume }
    }
}

/** Keeps a banner's entry in step with its player, and reports a video that cannot play. */
internal class VideoBannerPlayerListener(
    private val holder: AdapterDelegateViewBindingViewHolder<DynamicBannerItem, VideoBannerWidgetBinding>,
    private val volume: Ref.FloatRef,
    private val playbackItems: ArrayList<VideoPlaybackItem?>,
    private val data: AddonOptionData,
) : Player.Listener {

    override fun onIsPlayingChanged(isPlaying: Boolean) {
        // The row's item is found by the identity of its mute image. It then takes the playing
        // state, the player's playWhenReady and the shared volume.
        playbackItems.filterNotNull().filter { it.muteImage === holder.binding.muteImage }.forEach {
            it.isPlaying = isPlaying
            it.playWhenReady = it.player.playWhenReady
            it.volume = volume.element
        }
    }

    override fun onPlayerError(error: PlaybackException) {
        // The video URL is logged, with the playback error as the cause.
        appMonitor.logException(Exception("Video banner ${data.videoUrl}", error), false)
    }
}
