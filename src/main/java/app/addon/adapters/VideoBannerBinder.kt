/*
 * Binds a video banner row in a home list: it reads the item's banner config, lays out the header
 * and padding, loads the item's video into the given ExoPlayer and wires click, mute and close
 * handlers. Each bind keeps one slot in the shared playbackItems list and one Player.Listener on
 * the player, replacing those from its previous bind. The handlers in the companion object work
 * through the shared volume ref and the shared list, passing them to VideoBannerDelegate helpers.
 * The volume ref is reset on every bind from the AppConfig.playAudioVideoBannerWidget flag.
 */
package app.addon.adapters

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import homewidget.DynamicBannerItem
import app.databinding.VideoBannerWidgetBinding
import app.zenravan.UiUtils
import app.home.AppUtils
import app.home.setViewVisible
import app.video.VideoPlaybackItem
import com.foodwalas.R
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.qualaro.model.AddonOptionData
import com.qualaro.model.AppConfig
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder
import kotlin.jvm.internal.Ref

/**
 * Used as the bind block of an adapter delegate: the delegate calls invoke for each bind. Its
 * three mutable fields carry state from one bind of this holder to the next.
 */
internal class VideoBannerBinder(
    private val holder: AdapterDelegateViewBindingViewHolder<DynamicBannerItem, VideoBannerWidgetBinding>,
    private val player: ExoPlayer,
    private val activity: Activity?,
    private val volume: Ref.FloatRef,
    private val playbackItems: ArrayList<VideoPlaybackItem?>,
    private val context: Context,
) : Function1<List<Any>, Unit> {
    /**
     * This binder's current entry in playbackItems, used to remove it on the next bind.
     */
    private var playbackItem: VideoPlaybackItem? = null
    private var entryAdded = false
    private var listener: Player.Listener? = null

    /**
     * When bannerConfig() is null, nothing is bound and the row's visibility is left as it was.
     * The payload list is not read.
     */
    override operator fun invoke(list: List<Any>) {
        val bannerItemData = holder.item.bannerConfig()
        if (bannerItemData != null) {
            if (bannerItemData.isShow) {
                val header = bannerItemData.title
                val addOnConfig = bannerItemData.addOnConfig
                holder.binding.titleWidget.bindHeader(
                    header,
                    addOnConfig,
                    bannerItemData.isShowTitle
                )
                // The padding value from addOnConfig is converted with AppUtils.toPixels. It is 0
                // when the key is absent, so every setPadding call below then uses 0.
                val padding = if (bannerItemData.addOnConfig.has("padding")) {
                    AppUtils.toPixels(bannerItemData.addOnConfig.getInt("padding"))
                } else {
                    0
                }

                // Root padding and layout params change only when this key is present. For
                // example, with padding 8 and the flag true, the padding is (8, 8, 8, 0). With the
                // flag false it is (8, 0, 8, 0).
                if (bannerItemData.addOnConfig.has("showTopBottomPadding")) {
                    if (bannerItemData.addOnConfig.getBoolean("showTopBottomPadding")) {
                        holder.binding.rootLayout.setPadding(padding, padding, padding, 0)
                    } else {
                        holder.binding.rootLayout.setPadding(padding, 0, padding, 0)
                    }
                    val layoutParams = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    holder.binding.rootLayout.layoutParams = layoutParams
                }

                val campaignId = bannerItemData.campaignId
                val dynamicObject = holder.item.addonData()

                if (AppConfig.playAudioVideoBannerWidget) {
                    player.volume = 1f
                    holder.binding.muteImage.setImageResource(R.drawable.ic_volume_up_grey_24dp)
                } else {
                    player.volume = 0f
                    holder.binding.muteImage.setImageResource(R.drawable.ic_volume_off_grey_24dp)
                }
                holder.binding.playerView.player = player
                holder.binding.playerView.useController = false
                player.repeatMode = Player.REPEAT_MODE_ALL
                // When videoUrl is null the list stays empty, and setMediaItems with an empty list
                // leaves the player with no media.
                val list1 = mutableListOf<MediaItem>()
                dynamicObject.videoUrl?.let {
                    val mediaItem = MediaItem.fromUri(it)
                    list1.add(mediaItem)
                }
                player.setMediaItems(list1)
                UiUtils.setHeightToScreenFraction(
                    activity,
                    holder.binding.playerView,
                    dynamicObject.aspectRatio.toFloat()
                )
                // The bottom padding is applied to the player view rather than the root layout, so
                // it appears in every case where a padding value exists.
                holder.binding.playerView.setPadding(0, 0, 0, padding)
                volume.element = (holder.binding.playerView.player as ExoPlayer).volume

                // A VideoPlaybackItem is built only when campaignId is non-null. Its constructor
                // captures playWhenReady as it stands at this moment.
                val taggedAwayPlaybackItem =
                    if (campaignId != null) {
                        VideoPlaybackItem(
                            player,
                            context,
                            campaignId,
                            dynamicObject.videoUrl,
                            (holder.binding.playerView.player as ExoPlayer).playWhenReady,
                            false,
                            0f,
                            holder.binding.muteImage
                        )
                    } else {
                        null
                    }
                // Banners without a campaign still get a (null) slot. A rebind replaces this
                // binder's previous slot and listener instead of adding more.
                if (entryAdded) playbackItems.remove(playbackItem)
                playbackItem = taggedAwayPlaybackItem
                // ArrayList.add returns true, so after the first bind the next bind removes the
                // stored entry before adding a new one.
                entryAdded = playbackItems.add(taggedAwayPlaybackItem)
                // This removes the listener from the previous bind before a new one is added, so
                // repeated binds leave only one listener from this binder on the player.
                listener?.let { player.removeListener(it) }
                listener = VideoBannerPlayerListener(
                    holder,volume,playbackItems,dynamicObject
                )
                (holder.binding.playerView.player as ExoPlayer).addListener(listener!!)
                val rootLayout: View = holder.binding.rootLayout
                rootLayout.setOnClickListener(
                    (View.OnClickListener { v ->
                        onBannerClick(
                            holder,
                            playbackItems,
                            activity,
                            dynamicObject,
                            context,
                            v
                        )
                    }))
                val muteImage: View = holder.binding.muteImage
                muteImage.setOnClickListener(View.OnClickListener { v ->
                    onMuteClick(
                        volume,
                        holder,
                        playbackItems,
                        v
                    )
                })
                val closeButton: View = holder.binding.closeButton
                closeButton.setOnClickListener(
                    (View.OnClickListener { v ->
                        onAudioStateClick(
                            holder,
                            playbackItems,
                            volume,
                            v
                        )
                    }))
                // The overlay is loaded only when overlayString is non-null; the item's jsonObject
                // is passed along with it.
                dynamicObject.overlayString?.let {
                    VideoBannerDelegate.loadOverlay(dynamicObject.jsonObject, holder.binding.htmlView, dynamicObject.overlayString)
                }

                holder.itemView.setViewVisible(true)
            } else {
                holder.itemView.setViewVisible(false)
            }
        }
    }

    /**
     * The handlers receive all their state as parameters and hold none of their own.
     */
    companion object {
        private fun onBannerClick(
            holder: AdapterDelegateViewBindingViewHolder<DynamicBannerItem, VideoBannerWidgetBinding>,
            videoBannerList: ArrayList<VideoPlaybackItem?>,
            activity: Activity?,
            dynamicObject: AddonOptionData,
            context: Context,
            it: View?,
        ) {
            (holder.binding.playerView.player as ExoPlayer).playWhenReady = false
            // This player's own playback is turned off first; the shared list and this player are
            // then handed to pauseOthers.
            VideoBannerDelegate.pauseOthers(videoBannerList,(holder.binding.playerView.player as ExoPlayer))
            // The click action runs only when an activity is present. The banner config is read
            // again at click time, and a null config skips the action.
            if (activity != null) {
                holder.item.bannerConfig()
                    ?.let {
                        AppUtils.handleWidgetClick(
                            dynamicObject,
                            context,
                            it,
                            activity,
                            "Banner",
                            true
                        )
                    }
            }
        }

        /**
         * This handler toggles between 0 and 1 based on the shared ref and not on the player's own
         * volume. For example, with the ref at 0, the icon becomes volume-up, the player is set to
         * 1 and the ref reads back 1. That value then goes to setVolumeForAll.
         */
        private fun onMuteClick(
            volume: Ref.FloatRef,
            holder: AdapterDelegateViewBindingViewHolder<DynamicBannerItem, VideoBannerWidgetBinding>,
            list: ArrayList<VideoPlaybackItem?>,
            it: View?,
        ) {
            volume.element = if (volume.element == 0f) {
                holder.binding.muteImage.setImageResource(R.drawable.ic_volume_up_grey_24dp)
                (holder.binding.playerView.player as ExoPlayer).volume = 1f
                (holder.binding.playerView.player as ExoPlayer).volume
            } else {
                holder.binding.muteImage.setImageResource(R.drawable.ic_volume_off_grey_24dp)
                (holder.binding.playerView.player as ExoPlayer).volume = 0f
                (holder.binding.playerView.player as ExoPlayer).volume
            }
            VideoBannerDelegate.setVolumeForAll(list,(holder.binding.playerView.player as ExoPlayer), volume.element)
        }

        /**
         * A safe cast is used here, so a player view without an ExoPlayer makes the click do
         * nothing.
         */
        private fun onAudioStateClick(
            holder: AdapterDelegateViewBindingViewHolder<DynamicBannerItem, VideoBannerWidgetBinding>,
            vidList: ArrayList<VideoPlaybackItem?>,
            volume: Ref.FloatRef,
            it: View?,
        ) {
            val taggedPlayer = holder.binding.playerView.player as? ExoPlayer
            if (taggedPlayer != null) {
                // The current stored volume is first passed to setVolumeFor for this player.
                VideoBannerDelegate.setVolumeFor(vidList,taggedPlayer, volume.element)
                // The player is unmuted only when the global flag is on and the ref is 0. For
                // example, with the flag true and the ref at 0, the player and the ref become 1,
                // and 1 is broadcast through setVolumeForAll.
                if (AppConfig.playAudioVideoBannerWidget && volume.element == 0f) {
                    holder.binding.muteImage.setImageResource(R.drawable.ic_volume_up_grey_24dp)
                    taggedPlayer.volume = 1f
                    volume.element = taggedPlayer.volume
                    VideoBannerDelegate.setVolumeForAll(vidList,taggedPlayer, volume.element)
                }
            }
        }
    }
}
