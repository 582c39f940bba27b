/*
 * Runs the audience side of a live video. onViewCreated fetches the live campaign, keeps it in
 * campaign and passes it to the product sheet's listener. If the campaign has an id, it then shows
 * the current product, joins the engine channel named by that id, starts the timer and starts
 * polling the counts. The public methods below serve the helper blocks that are handed this
 * fragment. selectedProductIndex and selectedVariantTitle hold the user's picks between those
 * calls, and onDestroyView leaves the channel and destroys the engine.
 */
package com.qualaro.robin.kotlin.blynk.blynkliveVideo.blynkAudienceView.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import app.network.RetrofitProvider
import app.repository.LiveVideoRepository
import app.resources.ViewIds
import com.foodwalas.R
import com.qualaro.model.AppConfig
import com.qualaro.robin.kotlin.appMonitor
import com.qualaro.robin.kotlin.data.network.LiveVideoApi
import io.agora.rtc2.IRtcEngineEventHandler
import io.agora.rtc2.RtcEngine
import io.agora.rtc2.video.VideoCanvas
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import variant.Product
import variant.ProductResponseHolder
import java.util.Date

/**
 * The live video's audience screen: it loads the campaign that is live, joins its channel on the
 * live engine as audience (the broadcaster's video goes into the grid, AgoraVideoInit), runs the
 * timer since the video started (CountDownCoroutine) and reads the viewer and chat counts from the
 * server every few seconds (ViewCountUpdate, ChatCountUpdate).
 */
class BlynkAudienceLiveVideoFragment : Fragment() {

    companion object {
        /**
         * A single static slot: a later listener replaces an earlier one, and the listener
         * outlives this fragment until it is replaced.
         */
        private var productsUpdated: ((ProductResponseHolder) -> Unit)? = null

        /** The product sheet open now, told when the campaign's products are read again. */
        fun setOnProductsUpdatedListener(listener: (ProductResponseHolder) -> Unit) {
            productsUpdated = listener
        }

        /** How often the counts are read. */
        const val COUNTS_INTERVAL_MS = 5_000L
    }

    private val repository by lazy {
        LiveVideoRepository.create(requireContext(), RetrofitProvider.createRetrofit().create(LiveVideoApi::class.java))
    }
    private var engine: RtcEngine? = null
    private var campaign: ProductResponseHolder? = null
    private var selectedProductIndex: Int? = null
    private var selectedVariantTitle: String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.blynk_audience_live_video_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val owner = viewLifecycleOwner
        // The answer can arrive after the view is destroyed; only while the view lifecycle is
        // CREATED or later is anything touched.
        repository.fetchAudienceLiveVideo().enqueue({ appMonitor.logError(it, false) }) { holder ->
            if (!owner.lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)) return@enqueue
            campaign = holder
            productsUpdated?.invoke(holder)
            // A campaign without an id is stored and passed on but shows nothing and joins no
            // channel.
            val id = holder.data?.id ?: return@enqueue
            showCurrentProduct(holder)
            join(id)
            // startTime is read as seconds, so "90" gives Date(90000); a missing or non-numeric
            // value skips the timer.
            holder.data.startTime?.toLongOrNull()?.let { start ->
                viewLifecycleOwner.lifecycleScope.launch { CountDownCoroutine(0, 1000, Date(start * 1000), this@BlynkAudienceLiveVideoFragment).run() }
            }
            readCounts(id)
        }
    }

    /**
     * The product the video shows now (the campaign's last), which a tap picks: one with a single
     * variant opens with it chosen (SelectVariantAction), another opens to choose. The products
     * button lists them all.
     */
    private fun showCurrentProduct(holder: ProductResponseHolder) {
        val products = holder.data?.products.orEmpty()
        val current = products.lastOrNull() ?: return
        requireView().findViewById<TextView>(R.id.tvShowingProduct).apply {
            text = current.title
            visibility = View.VISIBLE
            setOnClickListener {
                // With three products the last one, index 2, is the one shown and picked.
                selectedProductIndex = products.size - 1
                SelectVariantAction(this@BlynkAudienceLiveVideoFragment, holder).invoke(current.title.orEmpty())
                // A product with exactly one variant relies on SelectVariantAction alone; any
                // other count, including none or null variants, also opens the single-product
                // sheet.
                if (current.variants?.size != 1) openProductSheet(products.size - 1, single = true, singleVariant = false)
            }
        }
        requireView().findViewById<View>(R.id.btnLiveProducts).setOnClickListener {
            openProductSheet(products.size - 1, single = false, singleVariant = false)
        }
    }

    private fun openProductSheet(index: Int, single: Boolean, singleVariant: Boolean) {
        // Reads campaign at call time, so nothing opens before the fetch answers.
        val holder = campaign ?: return
        val id = holder.data?.id ?: return
        BlynkProductBottomSheetFragment(holder.data.products.orEmpty(), index, single, id, id, singleVariant, "", holder) { _, _, _ -> }
            .let { it.show(parentFragmentManager, it.tag) }
    }

    private fun join(channel: String) {
        // The engine's app id comes from the store's live video settings and is empty if they are
        // missing.
        engine = RtcEngine.create(requireContext(), AppConfig.blynk?.optString("agora_app_id").orEmpty(), object : IRtcEngineEventHandler() {
            override fun onUserJoined(uid: Int, elapsed: Int) {
                // Each remote user who joins gets its own launch of AgoraVideoInit with that uid.
                viewLifecycleOwner.lifecycleScope.launch(block = AgoraVideoInit(this@BlynkAudienceLiveVideoFragment, uid))
            }
        })
        engine?.joinChannel(null, channel, null, 0)
    }

    private fun readCounts(id: String) {
        viewLifecycleOwner.lifecycleScope.launch {
            // The loop stops when the view's lifecycle scope is cancelled. Each round enqueues a
            // request without waiting for it, so answers can overlap if one takes longer than the
            // interval.
            while (isActive) {
                // Each answer uses the current view owner, if any, since it can arrive after this
                // view is gone.
                repository.fetchLiveCounts(id).enqueue({ appMonitor.logError(it, false) }) { counts ->
                    val owner = viewLifecycleOwnerLiveData.value ?: return@enqueue
                    owner.lifecycleScope.launch(block = ViewCountUpdate(counts.viewerCount.toString(), this@BlynkAudienceLiveVideoFragment))
                    owner.lifecycleScope.launch(block = ChatCountUpdate(this@BlynkAudienceLiveVideoFragment, counts.chatCount))
                }
                delay(COUNTS_INTERVAL_MS)
            }
        }
    }

    override fun onDestroyView() {
        // Leaves the channel before the engine is destroyed, and clears the field so that
        // getAgoraEngine returns null afterwards.
        engine?.leaveChannel()
        engine = null
        RtcEngine.destroy()
        super.onDestroyView()
    }

    /** The view the user's video is drawn in. */
    fun createSurfaceView(uid: Int, engine: RtcEngine?): View =
        SurfaceView(requireContext()).also { engine?.setupRemoteVideo(VideoCanvas(it, VideoCanvas.RENDER_MODE_HIDDEN, uid)) }

    /**
     * Null before join and after onDestroyView.
     */
    fun getAgoraEngine(): RtcEngine? = engine

    /** The audience sends no video of its own. */
    fun isLocalVideoEnabled(): Boolean = false

    fun startLocalPreview() {
        engine?.startPreview()
    }

    fun showChatPanel() {
        view?.findViewById<ConstraintLayout>(ViewIds.chatLayout)?.visibility = View.VISIBLE
    }

    /** The store's live video setting that hides the viewer count. */
    fun getViewCountFlag(): Boolean? = AppConfig.blynk?.optBoolean("hide_view_count")

    /**
     * Only an explicit true hides the count; false and a missing setting both show it.
     */
    fun isViewCountHidden(flag: Boolean?): Boolean = flag == true

    fun resetVariantSelection() {
        selectedVariantTitle = null
    }

    /**
     * Null until the shown product is tapped.
     */
    fun getSelectedProductIndex(): Int? = selectedProductIndex

    /** Opens the product with its variant chosen. */
    fun showVariantDialog(variantName: String?, product: Product) {
        selectedVariantTitle = variantName
        // indexOf gives -1 when the product is not in the campaign's list, and that -1 is passed
        // to the sheet as it is.
        openProductSheet(campaign?.data?.products.orEmpty().indexOf(product), single = true, singleVariant = true)
    }
}
