/*
 * Shows a ReplayListItem as a strip of replay videos. On bind, ReplayLoadObserver reads flags from
 * the widget's addOnConfig and turns each entry of its dataJSONArray into an AddonOptionData. It
 * builds a new ReplayWidgetView from them and makes that view the only child of llParentView. The
 * observer remembers the widget it last built for, so binding that same widget object again keeps
 * the existing view. Taps on a video reach ReplayVideoClickListener, which passes the matching
 * parsed entry to the shared widget click handler.
 */
package app.addon.adapters

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import app.databinding.RewyndTemplateBinding
import app.zenravan.UiUtils
import app.zenravan.TranslationUtils
import app.home.AppUtils
import app.home.setViewVisible
import com.qualaro.model.AddonOptionData
import com.qualaro.model.BannerConfig
import com.qualaro.robin.kotlin.appMonitor as logger
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder as AdapterDelegateViewHolder
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateViewBinding
import adapter.AdapterItem
import replayview.ReplayWidgetView
import homewidget.ReservedItemsAdapter as ReplayListItem
import org.json.JSONObject

/*
  Creates the delegate for the Replay List widget.
 */
fun createReplayDelegate(
    context: Context,
    activity: Activity?
): AdapterDelegate<List<AdapterItem>> = adapterDelegateViewBinding<ReplayListItem, AdapterItem, RewyndTemplateBinding>(
    ReplayViewBinder,
    { item, _, _ -> item is ReplayListItem },
    block = {
        bind(ReplayLoadObserver(this, context, activity))
    },
    layoutInflater = ReplayInflater
)

private object ReplayInflater : (ViewGroup) -> LayoutInflater {
    override fun invoke(parent: ViewGroup): LayoutInflater {
        return LayoutInflater.from(parent.context)
    }
}

/**
 * The view is inflated with attachToParent false, since the RecyclerView attaches item views
 * itself.
 */
private object ReplayViewBinder : (LayoutInflater, ViewGroup) -> RewyndTemplateBinding {
    override fun invoke(layoutInflater: LayoutInflater, root: ViewGroup): RewyndTemplateBinding {
        return RewyndTemplateBinding.inflate(layoutInflater, root, false)
    }
}

/**
 * There is one observer per view holder, so its fields carry over when the holder is recycled for
 * another item.
 */
private class ReplayLoadObserver(
    private val delegateViewHolder: AdapterDelegateViewHolder<ReplayListItem, RewyndTemplateBinding>,
    private val context: Context,
    private val activity: Activity?
) : (List<Any>) -> Unit {
    // The widget whose replay view has been added, so it is built once per widget
    private var done: Any? = null
    /**
     * viewAll and showViewerCount are reset before each build, so values from a previously bound
     * widget do not leak into the next one.
     */
    private var viewAll = false
    private var showViewerCount = true

    override fun invoke(it: List<Any>) {
        // The replay view is built once per widget; later binds of the same widget, including
        // ones with payloads, return here and keep the view and data.
        if (done === delegateViewHolder.item.widget) return

        // A null widget ends the bind and leaves the current child view and visibility as they
        // were.
        val widget = delegateViewHolder.item.widget ?: return
        widget.run {
            // A hidden widget returns before done is set, so a later bind of the same widget
            // checks isShow again.
            if (!isShow) delegateViewHolder.itemView.setViewVisible(false).also { return }
        }

        try {
            // ViewHolder Initialization here
            delegateViewHolder.binding.twTitleWidget.bindHeader(
                widget.title,
                widget.addOnConfig,
                widget.isShowTitle
            )
            viewAll = false
            showViewerCount = true
            // When the key is absent, viewAll stays false and showViewerCount stays true. A value
            // that cannot be read as a boolean throws to the outer catch, which skips the rebuild.
            if (widget.addOnConfig.has("view_all")) {
                viewAll = widget.addOnConfig.getBoolean("view_all")
            }
            if (widget.addOnConfig.has("show_viewer_count")) {
                showViewerCount =
                    widget.addOnConfig.getBoolean("show_viewer_count")
            }
            val newView = ReplayWidgetView(context, widget.title, viewAll, showViewerCount)
            val list: MutableList<AddonOptionData> = java.util.ArrayList()
            var replay_alis = ""
            // The alias is empty when selected_preference or its alias key is missing, or when it
            // cannot be read. Every entry gets the same alias as its replay widget type.
            if (widget.addOnConfig.has("selected_preference")) {
                try {
                    replay_alis =
                        widget.addOnConfig.getJSONObject("selected_preference")
                            .let { if (it.has("alias")) it.getString("alias") else "" }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            // video_count defaults to 0 and is copied onto every entry.
            var videoCount = 0
            if (widget.addOnConfig.has("video_count")) {
                videoCount = widget.addOnConfig.getInt("video_count")
            }
            // Each entry is parsed on its own, and a bad entry is logged and skipped. The list can
            // therefore be shorter than the array: with three entries where the second fails, list
            // holds two, and position 1 means the third entry.
            for (i in 0 until widget.dataJSONArray.length()) {
                try {
                    // An element that is not a JSONObject throws here and is skipped by the catch
                    // below.
                    val obj = widget.dataJSONArray.get(i) as JSONObject
                    val p = AddonOptionData()
                    p.name = TranslationUtils.getTranslatedTitle(obj)
                    if (obj.has("thumbnail_image")) {
                        p.setThumbnailImage(obj.getString("thumbnail_image"))
                    }
                    if (obj.has("value")) {
                        p.setValue(obj.getString("value"))
                    }
                    if (obj.has("type")) {
                        p.setType(obj.getString("type"))
                    }
                    if (obj.has("start_time")) {
                        p.setStartTime(obj.getString("start_time"))
                    }
                    if (obj.has("end_time")) {
                        p.setEndTime(obj.getString("end_time"))
                    }
                    if (obj.has("live_video_name")) {
                        p.setLiveVideoName(obj.getString("live_video_name"))
                    }
                    if (obj.has("viewer_count")) {
                        p.setViewerCount(obj.getString("viewer_count"))
                    }
                    if (obj.has("translate_key")) {
                        p.setTranslateKey(obj.getString("translate_key"))
                    }
                    if (obj.has("reservationEnable")) {
                        p.setReservationEnable(obj.getBoolean("reservationEnable"))
                    }
                    p.setReplayWidgetType(replay_alis)
                    p.setVideoCount(videoCount)
                    list.add(p)
                } catch (e: Exception) {
                    logger.logError(e, false)
                    e.printStackTrace()
                }
            }
            // The colour comes from UiUtils.randomColorResId, so each rebuild may use a different
            // one.
            newView.bindVideos(
                list,
                widget.addOnConfig,
                UiUtils.randomColorResId()
            )
            // The listener shares this exact list, so click positions line up with the parsed
            // entries.
            newView.setOnVideoClickListener(
                ReplayVideoClickListener(
                    activity,
                    list,
                    context,
                    widget
                )
            )
            // Clearing first keeps only one replay view in the container, even after the recycled
            // holder has shown another widget.
            delegateViewHolder.binding.llParentView.removeAllViews()
            delegateViewHolder.binding.llParentView.addView(newView)
            // done is set only after a build that did not throw, so a failed build is tried again
            // on the next bind.
            done = delegateViewHolder.item.widget
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // The row is shown even when the build threw; if that happened before the swap,
        // llParentView keeps its earlier content.
        delegateViewHolder.itemView.setViewVisible(true)
    }
}

/*
 *
 * Click Listener for Replay Item.
 */
private class ReplayVideoClickListener(
    private val activity: Activity?,
    private val list: MutableList<AddonOptionData>,
    private val context: Context,
    private val widget: BannerConfig
) : ReplayWidgetView.OnVideoClickListener {
    /**
     * Nothing happens when activity is null. position indexes the filtered list, not
     * dataJSONArray.
     */
    override fun onVideoClick(position: Int) {
        activity?.let {
            AppUtils.handleWidgetClick(
                list[position],
                context,
                widget,
                it,
                "Replay Live Video",
                true
            )
        }
    }
}
