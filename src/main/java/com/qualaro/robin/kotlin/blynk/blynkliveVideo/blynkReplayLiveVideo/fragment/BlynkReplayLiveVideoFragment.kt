/*
 * Plays back a recorded live-sale video and overlays the products that were featured during it.
 * onViewCreated starts a campaign fetch keyed by liveSessionKey. A successful fetch goes through
 * applyCampaign, which turns each product's start timestamp into an offset in milliseconds from
 * the campaign start, marks those offsets on the time bar and wires seek, scrub and one-second
 * polling hooks; setupPlayer then loads the hdUrl stream. updatePreview is the common step behind
 * seeks, scrubs and polling: it fills the product card for the last product the playhead has
 * passed. computeCampaignWindow must run before any offset is parsed, and adGroupTimeMs must be
 * filled before the time bar or the preview reads it.
 */
package com.qualaro.robin.kotlin.blynk.blynkliveVideo.blynkReplayLiveVideo.fragment

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.ViewModelProvider
import com.foodwalas.R
import app.databinding.ReplayLiveVideoBinding
import app.zenravan.TranslationUtils.getTranslatedText as fetchTranslation
import app.home.AppUtils
import app.home.DialogHelper
import app.viewmodel.ReplayLiveVideoViewModel
import app.viewmodel.CartViewModel
import replay.LiveCampaign
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.Target
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.DefaultTimeBar
import com.google.android.exoplayer2.ui.StyledPlayerControlView
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.google.android.exoplayer2.ui.TimeBar
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.qualaro.model.AppConfig
import com.qualaro.model.AppConstants
import com.qualaro.robin.kotlin.blynk.blynkliveVideo.blynkAudienceView.fragment.BlynkLiveVideoCartBottomSheetFragment
import com.qualaro.robin.kotlin.blynk.blynkliveVideo.blynkReservation.activity.BlynkReservationActivity
import com.qualaro.robin.kotlin.customWidget.CustomMaterialButton
import com.qualaro.robin.kotlin.customWidget.CustomTextView
import com.qualaro.robin.kotlin.appMonitor as appController
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.TimeUnit
import org.json.JSONObject
import factory.ViewModelFactory as CartViewModelFactory
import factory.ViewModelFactory as ReplayViewModelFactory
import labels.BlynkLabels
import translations.ProductTextKeys
import labels.ReservationLabels
import storage.DatabaseHelper
import storage.CacheCleaner.getLiveVideoCartCount
import storage.CacheCleaner.toAttributesString as toCustomAttrString
import metrics.AnalyticsKeys
import analytics.AnalyticsHelper
import app.analytics2.Analytics2
import app.analytics2.MetricsFlag
import tracking.LogLevel
import tracking.ScreenName
import animation.AnimationHelper

/**
 * Fragment responsible for displaying and managing the replay live video screen.
 *
 * Key responsibilities:
 * 1. Fetch campaign data (video URL, products, reservation flag).
 * 2. Set up video player, handle play/pause, progress updates, and scrubbing.
 * 3. Show product previews as the video progresses.
 * 4. Handle user interactions — buy, reserve, open cart, exit dialog, etc.
 */
class BlynkReplayLiveVideoFragment : Fragment(), LifecycleObserver {

    // ---------- UI Bindings ----------
    private lateinit var bindingReplayLiveVideo: ReplayLiveVideoBinding
    private var playerView: StyledPlayerView? = null
    /**
     * The one ExoPlayer, built in setupPlayer and released in onDestroy; it stays null until a
     * fetch succeeds with an hdUrl, which is why uses elsewhere go through ?. or !!.
     */
    private var player: ExoPlayer? = null

    // ---------- ViewModels ----------
    private val replayViewModelLazy = lazy {
        // Lazy, so the ViewModel is first built on use after the fragment is attached;
        // requireContext() throws before attach. It is scoped to this fragment's ViewModelStore.
        ViewModelProvider(this, ReplayViewModelFactory(requireContext())).get(ReplayLiveVideoViewModel::class.java)
    }
    private val cartViewModelLazy = lazy {
        // Same pattern for the cart ViewModel; both factory aliases point at the same factory
        // class, which is given the two ViewModel classes.
        ViewModelProvider(this, CartViewModelFactory(requireContext())).get(CartViewModel::class.java)
    }

    // ---------- Helpers ----------
    private var cartHelper: DatabaseHelper? = null // Local cart persistence

    // ---------- State ----------
    private var isReservation: Boolean = false  // Whether reservation UI is enabled
    /**
     * Set once in applyCampaign. Most methods dereference its product list with !!, so they only
     * do their work after a successful fetch; before that, each method's catch absorbs the
     * resulting exception.
     */
    private var liveCampaign: LiveCampaign? = null // Campaign data model

    // ---------- Product Sheet ----------
    private var productSheet: BlynkRewyndProductBottomSheetFragment? = null // Product bottom sheet
    /**
     * It is cleared at the first STATE_READY that has products. That way the cart buttons, the
     * motion layout reveal and the cart count run once, even when playback later re-buffers and
     * returns to ready.
     */
    private var playbackAllowed: Boolean = true // True until the first ready state has been handled

    // ---------- Ad Markers ----------
    private lateinit var adGroupTimeMs: LongArray        // Ad marker times in ms
    /**
     * Both arrays have one slot per product, and slot i belongs to product i. A product at 90 s
     * past the campaign start holds 90000 here and 90 in seconds. A slot whose timestamp fails to
     * parse keeps 0, so that product counts as reached from the first frame.
     */
    private lateinit var adGroupTimeInSeconds: LongArray // Ad marker times in seconds

    // ---------- Progress Tracking ----------
    private lateinit var mRunnable: Runnable
    /**
     * A main-looper handler created in startProgressUpdates; onDestroy removes mRunnable from it
     * so polling stops with the fragment.
     */
    private var handler: Handler? = null

    // ---------- Lifecycle Control ----------
    private var hasResumed: Boolean = false
    /**
     * Built in setupControllerVisibility. setupPlayer installs its own controller listener after
     * it, which replaces this one on the view, and that listener forwards every visibility change
     * here by hand.
     */
    private var cardMarginListener: StyledPlayerControlView.VisibilityListener? = null

    /**
     * These are static fields, shared by every instance of the fragment. startTimeSeconds is
     * written by applyCampaign and read through getStartTimeSeconds. liveSessionKey is the key for
     * the campaign fetch and the product sheets, and sessionLabel is the text shown in
     * updateProductCount.
     */
    companion object {
        private var startTimeSeconds = 0L
        @JvmField
        var sessionLabel: String = ""
        @JvmField
        var sessionTag: String = ""
        @JvmField
        var liveSessionKey: String = ""
        fun getStartTimeSeconds(): Long {
            return startTimeSeconds
        }
    }

    // ---------- Date & Time Formatting ----------
    private val inputFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
    /**
     * Both formats use the same pattern with a quoted 'Z', so the trailing Z is matched as plain
     * text and the time is read in the device's default zone. Because every value takes the same
     * round trip, only differences between parsed values carry meaning.
     */
    private val outputFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
    /**
     * These are the status and message strings that observeCampaign compares against the fetched
     * campaign to choose which of its three branches runs.
     */
    private val SUCCESS = "success"
    private val FAILURE = "failure"
    private val VIDEO_DISABLED = "Video disabled"

    // ---------- Campaign Info ----------
    private var campaignId = ""

    // ---------- Cart ----------
    private var lastCartCount: Int? = -1
    // ---------- Dates ----------
    private var startFormatted = ""
    /**
     * startFormatted is the zero point for every offset that parseTimeOffset returns, and it stays
     * empty until computeCampaignWindow succeeds. Parsing the empty string throws, so no offset
     * can be computed before then.
     */
    private var endFormatted = ""

    // ===============================
    //    Lifecycle Callbacks
    // ===============================
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lifecycle.addObserver(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        bindingReplayLiveVideo = DataBindingUtil.inflate(
            inflater,
            R.layout.blynk_rewynd_video_fragment,
            container,
            false
        )
        bindingReplayLiveVideo.fragment = this
        // the binding holds "fragment" accessible from XML
        return bindingReplayLiveVideo.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // These run in order on a view that now exists. The fetch started by setupScreen completes
        // later, so a tap on the product button before then throws on liveCampaign!! inside
        // showProductList, where it is caught and logged.
        setupScreen()          // initialize everything (player, UI, inset handling)
        setupCartClicks()      // reserve/cart/product clicks
        applyLayoutDirection(view) // RTL adjustments
    }

    /**
     * The first resume skips the cart refresh, because the first STATE_READY does it once playback
     * starts. Later resumes, for example on returning from the reservation screen, re-read the
     * count from the local database. The reservation count is re-read from AnalyticsHelper on
     * every resume.
     */
    override fun onResume() {
        // Resume player playback
        requireView().findViewById<StyledPlayerView>(R.id.playerView).player?.setPlayWhenReady(true)

        // Avoid duplicate refresh when resuming for the first time
        if (hasResumed) refreshCartCount() else hasResumed = true

        // Refresh reservation session count (UI)
        requireView().findViewById<CustomTextView>(R.id.tvReservationsReservedLive)
            .text = AnalyticsHelper.sessionCount().toString()

        super.onResume()
    }

    override fun onPause() {
        // Pause playback when fragment goes background
        requireView().findViewById<StyledPlayerView>(R.id.playerView).player?.setPlayWhenReady(false)
        super.onPause()
    }

    /**
     * Teardown happens here rather than in onDestroyView. The polling callback is removed first so
     * it cannot read a released player's position. If polling never started, mRunnable is
     * uninitialised, the access throws, and the catch skips the stop and release calls.
     */
    override fun onDestroy() {
        try {
            // Cancel progress updates and stop player
            handler?.removeCallbacks(mRunnable)
            // After release the player cannot be reused, so a new instance would come only from
            // another setupPlayer call.
            player?.stop()
            player?.release()
        } catch (e: Exception) {
            e.printStackTrace()
            appController.logException(e, true)
        }
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // ===============================
    //    Initialization Helpers
    // ===============================

    /** Initializes helpers, observes campaign, sets up player, and handles window insets. */
    private fun setupScreen() {
        // All four steps share one try, so an exception in any of them skips the ones after it.
        // cartHelper comes first because later count refreshes read through it, and
        // observeCampaign only starts an asynchronous fetch.
        try {
            cartHelper = DatabaseHelper(requireContext())
            setReplayLabel()
            observeCampaign()
            setupWindowInsets()
        } catch (e: Exception) {
            e.printStackTrace()
            appController.logException(e, true)
        }
    }

    /** Updates product count and session label. */
    private fun updateProductCount() {
        try {
            // An NPE from a null campaign or product list is caught below, so neither text
            // changes; the session label line is skipped as well.
            requireView().findViewById<CustomTextView>(R.id.tvProductCountBtnLive)
                .text = liveCampaign!!.products!!.size.toString()

            requireView().findViewById<CustomTextView>(R.id.tvRewindSessionLive)
                .text = sessionLabel
        } catch (e: Exception) {
            e.printStackTrace()
            appController.logException(e, true)
        }
    }

    /** Stores campaign and start time, then prepares the replay UI. */
    private fun applyCampaign(campaign: LiveCampaign) {
        // The order matters here: the window must be computed before the ad times, and both must
        // exist before the time bar, the preview and the scrub listener read adGroupTimeMs.
        try {
            liveCampaign = campaign
            campaignId = campaign.campaignId
            // startTime is a string of epoch seconds. A non-numeric value throws
            // NumberFormatException here, which skips the rest of the setup for this campaign.
            startTimeSeconds = campaign.startTime!!.toLong()


            // Update product count
            updateProductCount()
            // This sets startFormatted, which parseTimeOffset needs, so it has to come before
            // computeAdGroupTimes.
            computeCampaignWindow()
            // This fills adGroupTimeMs and adGroupTimeInSeconds, which setupTimeBar,
            // updatePreview, the scrub listener and the polling runnable all read.
            computeAdGroupTimes()
            setupTimeBar()
            updatePreview()
            setupScrubListener()
            // ✅ Observe seek requests from product sheet
            observeVideoUrl()

            // ✅ Start delayed product marker updates
            startProgressUpdates()
            // It runs before setupPlayer, whose listener replaces this one on the player view and
            // forwards to it.
            setupControllerVisibility()
        } catch (e: Exception) {
            e.printStackTrace()
            appController.logException(e, true)
        }
    }

    /** Creates a product bottom sheet for a given index. */
    private fun createProductSheet(index: Int): BlynkRewyndProductBottomSheetFragment? {
        // This returns null when the campaign or its product list is null. The sheet gets the full
        // list and opens at index. Its callback receives a count: in reservation mode that count
        // is shown directly, otherwise the cart count is re-read from the database.
        return liveCampaign?.products?.let {
            BlynkRewyndProductBottomSheetFragment(
                it, liveSessionKey, isReservation, index, false,
                campaignId, false,getReplayViewModel()
            ) { count ->
                if (isReservation)
                    requireView().findViewById<CustomTextView>(R.id.tvReservationsReservedLive)
                        .text = count.toString()
                else refreshCartCount()
            }
        }
    }

    /** Opens reservation activity with slide-right animation. */
    private fun openReservation() {
        // Only launches the activity; the reservation count it changes is picked up again in
        // onResume.
        startActivity(Intent(requireContext(), BlynkReservationActivity::class.java))
        AppUtils.slideInFromRight(requireActivity())
    }

    /** Refreshes cart count from local DB and animates cart icon. */
    private fun refreshCartCount() {
        try {
            // The cart rows are matched against an attribute string built from a JSON object
            // holding only the campaign id, so the count covers this campaign alone.
            val attrs = JSONObject().apply { put("campaign_id", campaignId) }
            val customAttrString = toCustomAttrString(attrs)
            // Sheet callbacks can arrive after the view is gone; in that case this returns without
            // touching the UI.
            val tvCartCount = view?.findViewById<CustomTextView>(R.id.tvCartCountLive)
                ?: return

            val totalCount = getLiveVideoCartCount(cartHelper, customAttrString).toInt()
            tvCartCount.text = totalCount.toString()

            // The bag animates only for a positive count that differs from the last animated one.
            // lastCartCount starts at -1, so 0→2 animates and 2→2 does not. 2→0 updates the text
            // only and leaves lastCartCount at 2, so a later return to 2 does not animate.
            if (totalCount > 0 && totalCount != lastCartCount!!) {
                view?.findViewById<AppCompatImageView>(R.id.imgCartBag)
                    ?.let {
                        // The remembered count only moves when the bag image is found, so a
                        // missing image means the next change animates again.
                        lastCartCount = totalCount
                        AnimationHelper.animate(it)
                    }
            }

        } catch (e: Exception) {
            e.printStackTrace()
            appController.logException(e, true)
        }
    }

    /**
     * Observes seek requests → every time a product start time is requested,
     * we seek player to it, hide sheet, show controls.
     */
    private fun observeVideoUrl() {
        try {
            // This observes with the view lifecycle as owner, so it stops when this fragment's
            // view is gone.
            getReplayViewModel().seekRequest().observe(viewLifecycleOwner) { seek ->
                if (seek != null) {
                    // The seek payload is a timestamp string in epoch seconds; it goes through the
                    // same conversion as the markers, so it lands on a marker position.
                    val startMs = parseTimeOffset(seek)
                    player!!.seekTo(startMs)
                    // Close the bottom sheet after product is applied
                    productSheet?.dismiss()
                    // Show control so user sees video state
                    requireView().findViewById<StyledPlayerView>(R.id.playerView)
                        .showController()

                    // ExoPlayer reports the seek target as currentPosition straight after seekTo,
                    // so the card now matches the product that was sought. A null request only
                    // closes the sheet.
                    updatePreview()
                } else{
                    productSheet?.dismiss()
                }

            }
        } catch (e: Exception) {
            e.printStackTrace()
            appController.logException(e, true)
        }
    }

    /** Parses and stores ad break times (ms) + their second values. */
    private fun computeAdGroupTimes() {
        // Both arrays are sized before the loop, so every slot exists even when its timestamp
        // fails to parse.
        adGroupTimeMs = LongArray(liveCampaign!!.products!!.size)
        adGroupTimeInSeconds = LongArray(liveCampaign!!.products!!.size)
        for (i in liveCampaign!!.products!!.indices) {
            try {
                // Each product has its own try, so one bad timestamp leaves only its own slots at
                // 0 and does not stop the rest.
                adGroupTimeMs[i] = parseTimeOffset(liveCampaign!!.products!![i]?.productStartTime!!)
                adGroupTimeInSeconds[i] =
                    TimeUnit.MILLISECONDS.toSeconds(parseTimeOffset(liveCampaign!!.products!![i]?.productStartTime!!))
            } catch (e: Exception) {
                e.printStackTrace()
                appController.logException(e, true)
            }
        }
    }

    /** Toggles reserve and cart buttons based on the reservation flag. */
    private fun updateCartButtons() {
        // In reservation mode llCartHold, which opens reservations, is shown; otherwise
        // llCartReplay, which opens the cart sheet, is shown. Exactly one of the two is ever
        // visible.
        val reservation = this.isReservation
        requireView().findViewById<LinearLayoutCompat>(R.id.llCartHold).visibility = if (reservation) View.VISIBLE else View.GONE
        requireView().findViewById<LinearLayoutCompat>(R.id.llCartReplay).visibility = if (reservation) View.GONE else View.VISIBLE
    }

    /** Logs player/analytics error details. */
    private fun trackError(desc: String?, code: String?, tag: String?) {
        // Null arguments become empty strings, so all four keys are always present in the payload.
        val payload = JSONObject().apply {
            put(AnalyticsKeys.sourceKey(), AnalyticsKeys.sourceValue())
            put(AnalyticsKeys.messageKey(), desc ?: "")
            put(AnalyticsKeys.codeKey(), code ?: "")
            put(AnalyticsKeys.detailKey(), tag ?: "")
        }
        // The payload is reported under the BLYNK screen at ERROR level, with the error-tracker
        // flag.
        Analytics2.logMetrics(ScreenName.BLYNK.value, payload, LogLevel.ERROR, MetricsFlag.ERROR_TRACKER)
    }

    /** Converts a server timestamp (sec) to milliseconds offset. */
    private fun parseTimeOffset(timestamp: String): Long {
        // Both this value and startFormatted go through the same Instant and format round trip, so
        // only their difference matters. For example, a start time of 1000 s and a product time of
        // 1090 s give 90000 ms.
        val sec = timestamp.toLong()
        // The seconds become an Instant. For 1000 s its toString is "1970-01-01T00:16:40.000Z", in
        // UTC with a literal Z, which is the text the input pattern matches.
        val millis = org.joda.time.Instant(sec * 1000)
        val inputDate = inputFormat.parse(millis.toString())
        val outputDate = outputFormat.format(inputDate!!)

        // The campaign start is parsed back from its stored text; while startFormatted is still
        // empty, this throws and the caller's catch handles it.
        val start = outputFormat.parse(startFormatted)!!
        val end = outputFormat.parse(outputDate)!!

        // For a start of 1000 s and a product at 1090 s, this gives 90000. A product before the
        // campaign start gives a negative offset, which any playback position is at or past.
        return end.time - start.time
    }

    /** Calculates formatted campaign start/end time window. */
    private fun computeCampaignWindow() {
        try {
            // Same seconds-to-Instant conversion that parseTimeOffset uses, so the start here and
            // the product times line up.
            val startMillis = org.joda.time.Instant(liveCampaign!!.startTime!!.toLong() * 1000)
            val endMillis = org.joda.time.Instant(liveCampaign!!.endTime!!.toLong() * 1000)

            val start = inputFormat.parse(startMillis.toString())
            val end = inputFormat.parse(endMillis.toString())

            // Only the formatted start feeds the offset calculation; the end is formatted the same
            // way alongside it.
            startFormatted = outputFormat.format(start!!)
            endFormatted = outputFormat.format(end!!)
        } catch (e: Exception) {
            e.printStackTrace()
            appController.logException(e, true)
        }
    }

    /** Assigns click actions to reservation, cart, and product buttons. */
    private fun setupCartClicks() {
        // Each of the three side buttons gets exactly one action through DialogHelper.attachClick.
        DialogHelper.attachClick(requireView().findViewById(R.id.llCartHold)) {
            openReservation()
        }
        DialogHelper.attachClick(requireView().findViewById(R.id.llCartReplay)) {
            showCartSheet()
        }
        DialogHelper.attachClick(requireView().findViewById(R.id.llProductReplay)) {
            showProductList()
        }
    }

    /** Adjusts product card margins depending on controller visibility. */
    private fun setupControllerVisibility() {
        try {
            val dpToPx = AppUtils
            // The dp values are converted to pixels once; the listener below reuses these two
            // values on every toggle.
            val controllerBottomMargin = dpToPx.toPixels(56)  // 56dp
            val controllerHorizontalMargin = dpToPx.toPixels(16)   // 16dp
            cardMarginListener =
                StyledPlayerControlView.VisibilityListener { visibility ->
                    val layout = requireView().findViewById<ConstraintLayout>(R.id.clProductCardView)
                    // With the controls showing, a 56dp bottom margin lifts the card above them.
                    // When they hide, the card goes back to 16dp on all four sides.
                    if (visibility == View.VISIBLE) {
                        // Move card up (large bottom margin)
                        AppUtils.setViewMargins(layout,controllerHorizontalMargin,controllerHorizontalMargin,controllerHorizontalMargin,controllerBottomMargin)

                    } else {
                        // Restore default margin (small bottom margin)
                        AppUtils.setViewMargins(layout,controllerHorizontalMargin,controllerHorizontalMargin,controllerHorizontalMargin,controllerHorizontalMargin)

                    }
                }
            requireView().findViewById<StyledPlayerView>(R.id.playerView).setControllerVisibilityListener(cardMarginListener)
        } catch (e: Exception) {
            e.printStackTrace()
            appController.logException(e, true)
        }
    }

    /** Handles right-to-left (RTL) layout mirroring for Arabic. */
    private fun applyLayoutDirection(view: View) {
        try {
            val locale = Locale.getDefault().language
            // Only the "ar" language code switches to RTL. scaleX = -1 mirrors the menu layout
            // horizontally, and the three side buttons get the background that is curved on the
            // other side.
            if (locale == "ar") {
                view.layoutDirection = View.LAYOUT_DIRECTION_RTL
                requireView().findViewById<ConstraintLayout>(R.id.ly_menu_layout_player_blynk).scaleX = -1f
                requireView().findViewById<LinearLayoutCompat>(R.id.llCartHold).setBackgroundResource(R.drawable.blynk_right_side_curved_bg)
                requireView().findViewById<LinearLayoutCompat>(R.id.llCartReplay).setBackgroundResource(R.drawable.blynk_right_side_curved_bg)
                requireView().findViewById<LinearLayoutCompat>(R.id.llProductReplay).setBackgroundResource(R.drawable.blynk_right_side_curved_bg)
            } else {
                // Every other language is set to LTR explicitly and uses the one-side curved
                // background.
                view.layoutDirection = View.LAYOUT_DIRECTION_LTR
                requireView().findViewById<LinearLayoutCompat>(R.id.llCartHold).setBackgroundResource(R.drawable.blynk_one_side_curved_bg)
                requireView().findViewById<LinearLayoutCompat>(R.id.llCartReplay).setBackgroundResource(R.drawable.blynk_one_side_curved_bg)
                requireView().findViewById<LinearLayoutCompat>(R.id.llProductReplay).setBackgroundResource(R.drawable.blynk_one_side_curved_bg)

            }
        } catch (e: Exception) {
            e.printStackTrace()
            appController.logException(e, true)
        }
    }

    /** Periodically checks progress to trigger product preview updates. */
    private fun startProgressUpdates() {
        try {
            handler = Handler(Looper.getMainLooper())
            // When called on the main thread, runOnUiThread runs its block at once, so mRunnable
            // is assigned before the postDelayed call below uses it.
            requireActivity().runOnUiThread {
                mRunnable = Runnable {
                    // Whole seconds, rounded down; 90400 ms becomes 90. With no player it reads 0.
                    val currentSec = TimeUnit.MILLISECONDS.toSeconds(player?.currentPosition ?: 0L)
                    // Only an exact second match refreshes the card. A product at 90 s is caught
                    // when a tick lands anywhere in 90000–90999 ms. Both branches reschedule, so
                    // polling continues until onDestroy removes the callback.
                    if (adGroupTimeInSeconds.contains(currentSec)) {
                        updatePreview()
                        handler!!.postDelayed(mRunnable, 1000)
                    } else {
                        handler!!.postDelayed(mRunnable, 1000)
                    }
                }
            }
            // First tick one second from now; each tick then schedules the next.
            handler!!.postDelayed(mRunnable, 1000)
        } catch (e: Exception) {
            e.printStackTrace()
            appController.logException(e, true)
        }
    }

    /** Adjusts margins for bottom navigation inset. */
    private fun setupWindowInsets() {
        try {
            // Keeps the screen awake during playback and lets the window draw behind the system
            // bars, which the next line extends to the decor.
            requireActivity().window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            requireActivity().window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            WindowCompat.setDecorFitsSystemWindows(requireActivity().window, false)
            // Because the decor no longer fits system windows, this moves the fragment root up by
            // the navigation bar height. The insets are returned unchanged so other views still
            // receive them.
            view?.setOnApplyWindowInsetsListener { _, insets ->
                val navInsets = WindowInsetsCompat.toWindowInsetsCompat(insets)
                val bottomInset = navInsets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
                (requireView().layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin = bottomInset
                insets
            }
            requireActivity().window.statusBarColor = Color.BLACK
        } catch (e: Exception) {
            e.printStackTrace()
            appController.logException(e, true)
        }
    }

    /** Initializes the video player, sets up controllers, and handles playback events. */
    private fun setupPlayer(videoUrl: String) {
        try {
            playerView = StyledPlayerView(requireContext())
            // The controller's forward and back buttons each jump 10 seconds.
            player = ExoPlayer.Builder(requireContext())
                .setSeekForwardIncrementMs(10000)
                .setSeekBackIncrementMs(10000)
                .build()

            val styledPlayerView = requireView().findViewById<StyledPlayerView>(R.id.playerView)
            styledPlayerView.player = player
            // prepare starts loading the hdUrl stream, and playWhenReady starts playback as soon
            // as enough is buffered.
            styledPlayerView.player?.setMediaItem(MediaItem.fromUri(videoUrl))
            styledPlayerView.player?.prepare()
            styledPlayerView.player?.playWhenReady = true

            // The listener is skipped only when a campaign is present with an empty product list;
            // a null campaign or a null list still gets it.
            if (!(liveCampaign != null && liveCampaign!!.products?.size == 0)) {
                styledPlayerView.setControllerVisibilityListener(StyledPlayerControlView.VisibilityListener {
                    if (it == View.VISIBLE) {
                        // Showing the controls runs the motion layout to its start, and hiding
                        // them runs it to its end. Both cases then re-apply the cart buttons and
                        // forward the change to the card margin listener.
                        view?.findViewById<MotionLayout>(R.id.motionLayout)?.transitionToStart()
                    } else {
                        view?.findViewById<MotionLayout>(R.id.motionLayout)?.transitionToEnd()
                    }
                    updateCartButtons()
                    cardMarginListener?.onVisibilityChange(it)
                })
            }

            player?.addListener(object : Player.Listener {
                override fun onPlayerError(error: PlaybackException) {
                    super.onPlayerError(error)
                    // Errors are reported with their numeric code through trackError; nothing here
                    // retries playback.
                    trackError(error.message, error.errorCode.toString(), AnalyticsKeys.errorSource())
                }

                override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                    when (playbackState) {
                        Player.STATE_IDLE -> { /* Idle state */ }
                        // The spinner shows while buffering and is hidden again on STATE_READY.
                        Player.STATE_BUFFERING ->
                            requireView().findViewById<ProgressBar>(R.id.progress_bar).visibility = View.VISIBLE

                        Player.STATE_READY -> {
                            requireView().findViewById<ProgressBar>(R.id.progress_bar).visibility = View.GONE
                            try {
                                // This block runs on the first ready state only, and only when
                                // there are products.
                                if (playbackAllowed && liveCampaign!!.products!!.isNotEmpty()) {
                                    playbackAllowed = false
                                    updateCartButtons() // Toggle Reserve/Cart buttons
                                    view?.findViewById<MotionLayout>(R.id.motionLayout)?.visibility = View.VISIBLE
                                    refreshCartCount()
                                }
                            } catch (e: Exception) {
                                // Exceptions here are printed but not sent to appController.
                                e.printStackTrace()
                            }
                        }

                        // The card is hidden at the end of the video, and updatePreview will show
                        // it again after a seek back.
                        Player.STATE_ENDED -> {
                            // Video ended, hide the product card
                            requireView().findViewById<ConstraintLayout>(R.id.clProductCardView).visibility = View.GONE
                        }
                    }
                }

                override fun onPositionDiscontinuity(
                    oldPosition: Player.PositionInfo,
                    newPosition: Player.PositionInfo,
                    reason: Int
                ) {
                    super.onPositionDiscontinuity(oldPosition, newPosition, reason)
                    // Only seeks refresh the card here; progress during normal playback is left to
                    // the one-second polling runnable.
                    if (reason == Player.DISCONTINUITY_REASON_SEEK) {
                        updatePreview()
                    }
                }
            }) // end of addListener
        } catch (e: Exception) {
            e.printStackTrace()
            appController.logException(e, true)
        }
    }

    /** Sets buy button color and text based on reservation flag. */
    private fun setupBuyButton() {
        try {
            // The accent colour string is parsed with Color.parseColor. A malformed value throws,
            // which skips the label and the close handler.
            requireView().findViewById<CustomMaterialButton>(R.id.btnPreviewBuy).setBackgroundColor(Color.parseColor(AppConstants.ACCENT_COLOR))
            // The label is a translated reserve or buy text, with the bundled string as fallback
            // when no translation exists.
            requireView().findViewById<CustomMaterialButton>(R.id.btnPreviewBuy).text = if (isReservation) {
                    fetchTranslation(ReservationLabels.reserveKey(), requireContext().getString(R.string.blynk_btn_reservation_reserve))
                } else {
                    fetchTranslation(BlynkLabels.buyKey(), requireContext().getString(R.string.blynk_label_buy))
                }

            // Closing only hides the card; the next updatePreview call shows it again.
            requireView().findViewById<AppCompatImageButton>(R.id.btnClosePreview).setOnClickListener {
                requireView().findViewById<ConstraintLayout>(R.id.clProductCardView).visibility = View.GONE
            }

        } catch (e: Exception) {
            e.printStackTrace()
            appController.logException(e, true)
        }
    }

    /** Configures the custom time bar markers for product segments. */
    private fun setupTimeBar() {
        try {
            // Every marker is flagged as played, but both marker colours are set to white, so all
            // markers look the same.
            val showedCustomMarkers = BooleanArray(liveCampaign!!.products!!.size){ true }
            // adding dots marks to time bar
            requireView().findViewById<StyledPlayerView>(R.id.playerView).setExtraAdGroupMarkers( adGroupTimeMs,showedCustomMarkers)
            // The played part of the bar is drawn red.
            requireView().findViewById<DefaultTimeBar>(R.id.exo_progress).setPlayedColor(Color.RED)
            requireView().findViewById<DefaultTimeBar>(R.id.exo_progress).setAdGroupTimesMs( adGroupTimeMs, showedCustomMarkers, liveCampaign!!.products!!.size)
            requireView().findViewById<DefaultTimeBar>(R.id.exo_progress).setPlayedAdMarkerColor(Color.WHITE)
            requireView().findViewById<DefaultTimeBar>(R.id.exo_progress).setAdMarkerColor(Color.WHITE)
            // Zoom is the default; a matching config value below can replace it.
            requireView().findViewById<StyledPlayerView>(R.id.playerView)?.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_ZOOM)

            //Set resize mode for player view
            if (AppConfig.blynk != null) {
                // rewynd_video_scale maps stretch_fill to FILL, aspect_fill to ZOOM and aspect_fit
                // to FIT. Any other value keeps ZOOM.
                if ((AppConfig.blynk!!.has("rewynd_video_scale"))) {
                    val scaleMode = AppConfig.blynk!!["rewynd_video_scale"]
                    if (scaleMode == "stretch_fill") {
                        requireView().findViewById<StyledPlayerView>(R.id.playerView)?.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL)
                    } else if (scaleMode == "aspect_fill") {
                        requireView().findViewById<StyledPlayerView>(R.id.playerView)?.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_ZOOM)
                    } else if (scaleMode == "aspect_fit") {
                        requireView().findViewById<StyledPlayerView>(R.id.playerView)?.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            appController.logException(e, true)
        }
    }

    /** Responds to scrub events on the player's time bar. */
    private fun setupScrubListener() {
        try {
            // The image URL is kept across scrub moves, so a move that matches no product reloads
            // the previous image.
            var imageModel = ""
            requireView().findViewById<DefaultTimeBar>(R.id.exo_progress).addListener(object : TimeBar.OnScrubListener {
                override fun onScrubMove(timeBar: TimeBar, position: Long) {
                    requireView().findViewById<ConstraintLayout>(R.id.clProductCardView).visibility = View.GONE
                    // The ViewModel places the preview bubble horizontally from the bar, the scrub
                    // position and the duration; the bubble is then moved to that x.
                    val x1 = getReplayViewModel().computePreviewX(requireView().findViewById<ConstraintLayout>(R.id.previewLayout), requireView().findViewById<DefaultTimeBar>(R.id.exo_progress), position.toInt(), requireView().findViewById<StyledPlayerView>(R.id.playerView)!!.player!!.duration.toInt())
                    requireView().findViewById<ConstraintLayout>(R.id.previewLayout).setX(x1.toFloat())
                    // The last product whose offset is at or before the position wins. With
                    // offsets [0, 30000, 90000] and position 45000, products 0 and 1 both match,
                    // and product 1's image is used. Positions before the first marker hide the
                    // bubble.
                    for (i in liveCampaign!!.products!!.indices) {
                        try {
                            if (position >= adGroupTimeMs[i]) {
                                requireView().findViewById<ConstraintLayout>(R.id.previewLayout).setVisibility(View.VISIBLE)
                                imageModel = liveCampaign!!.products?.get(i)!!.image?.src.toString()
                            } else if (position < adGroupTimeMs[0]) {
                                requireView().findViewById<ConstraintLayout>(R.id.previewLayout).setVisibility(View.GONE)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    // The image is loaded on every move, even when the URL is unchanged or still
                    // empty.
                    Glide.with(requireView().findViewById<AppCompatImageView>(R.id.imgPreviewScrub))
                        .load(imageModel)
                        .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .into(requireView().findViewById(R.id.imgPreviewScrub))
                }

                override fun onScrubStart(timeBar: TimeBar, position: Long) {}
                // On release the bubble and card are hidden. updatePreview then runs once for each
                // marker passed; repeated calls produce the same card.
                override fun onScrubStop(timeBar: TimeBar, position: Long, canceled: Boolean) {
                    requireView().findViewById<ConstraintLayout>(R.id.previewLayout).visibility = View.INVISIBLE
                    requireView().findViewById<ConstraintLayout>(R.id.clProductCardView).visibility = View.GONE
                    for (i in liveCampaign!!.products!!.indices) {
                        if (position >= adGroupTimeMs[i]) {
                            updatePreview()
                        }
                    }
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
            appController.logException(e, true)
        }
    }

    /** Shows the product card for the latest product whose start time the player has reached. */
    private fun updatePreview() {
        try {
            var imgUrl: String
            var productTitle: String
            var productPrice: String
            // -1 means the playhead has passed no product yet, and the card is left as it is.
            var adBreakPos = -1
            // The highest index passed wins, which is the most recent product when offsets rise in
            // list order. With offsets [0, 30000, 90000] and a position of 45000, index 1 is
            // chosen.
            for (i in liveCampaign!!.products!!.indices) {
                if ((player != null) && (player!!.currentPosition >= adGroupTimeMs[i])) {
                    adBreakPos = i
                }
            }

            if (adBreakPos >= 0) {
                view?.findViewById<ConstraintLayout>(R.id.clProductCardView)?.visibility = View.VISIBLE

                // ✅ Pick overlay values from product[] based on current adBreakPos
                imgUrl = liveCampaign!!.products!![adBreakPos]!!.image?.src ?: ""

                // The card image is loaded through AppUtils using the product image src, or an
                // empty string when there is none.
                AppUtils.loadImage(requireView().findViewById(R.id.imgPlayerProduct),imgUrl, requireContext()
                )
                // A null title throws here. The catch then skips the rest of the card, including
                // the Buy handler.
                productTitle = liveCampaign!!.products!![adBreakPos]!!.title!!
                requireView().findViewById<CustomTextView>(R.id.tvFloatingCartItemNameLive).text = productTitle
                // DialogHelper formats the price text from the whole product object.
                productPrice = DialogHelper.getPriceText(liveCampaign!!.products!![adBreakPos]!!)
                requireView().findViewById<CustomTextView>(R.id.tvFloatingCartItemPriceLive).text = productPrice

                // Bind buy button with the same adBreakPos
                requireView().findViewById<CustomMaterialButton>(R.id.btnPreviewBuy).setOnClickListener {
                    try {
                        // Each tap builds a new sheet opened at the index captured for this card.
                        // It is not stored in productSheet, so seek requests do not dismiss it.
                        createProductSheet(adBreakPos)?.let { sheet ->
                            sheet.show(requireActivity().supportFragmentManager, sheet.tag)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        appController.logException(e, true)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            appController.logException(e, true)
        }
    }

    // ===============================
    //       Data Observers
    // ===============================

    /**
     * Fetches the replay live video campaign.
     * Handles error states and success state.
     */
    private fun observeCampaign() {
        try {
            // The network is checked before fetching. When offline, the dialog's action calls this
            // method again, so the user can retry as many times as needed.
            if (appController.isNetworkConnected()) {
                // ✅ Case 1: Success → Play video and show reservation flag accordingly
                getReplayViewModel().fetchCampaign(liveSessionKey, { campaign ->
                    if (campaign.status.equals(SUCCESS)) {
                        // The flag is set before applyCampaign, so the sheet factory and
                        // updateCartButtons read the fetched value.
                        isReservation = campaign.reservationEnable
                        // The campaign is applied and the player is set up once per successful
                        // fetch, with or without reservations.
                        applyCampaign(campaign)
                        // The player is built only when hdUrl is non-null; without it the campaign
                        // UI is set up but nothing plays.
                        campaign.hdUrl?.let { setupPlayer(it) }
                        if (isReservation) {
                            // Reservation mode only: it records the cart open and then shows the
                            // live session label. It also binds the reserved count and an error
                            // dialog that finishes the activity, both tied to the view lifecycle.
                            AnalyticsHelper.trackCartOpen(getCartViewModel())
                            // Show cart session layout
                            requireView().findViewById<CustomTextView>(R.id.tvCartLiveSession).visibility = View.VISIBLE

                            // Observe cart count from CartViewModel
                            getCartViewModel().cartCountLive().observe(viewLifecycleOwner) { cartCount ->
                                // Update UI with cart count
                                requireView().findViewById<CustomTextView>(R.id.tvReservationsReservedLive).text = cartCount.toString()
                            }

                            // Observe cart error
                            getCartViewModel().cartErrorLive().observe(viewLifecycleOwner) { errorResponse ->
                                if (errorResponse) {
                                    // Error occurred, finish the activity
                                    AppUtils.showInfoDialog(requireActivity(),resources.getString(R.string.intercom_something_went_wrong_try_again),fetchTranslation(ProductTextKeys.okButtonTitle(),resources.getString(R.string.blynk_label_ok_button_title))){
                                        activity?.finish() // Finish the activity if there's an error
                                    }
                                }
                            }
                        }
                        // The buy or reserve button is set up in both modes once the reservation
                        // flag is known.
                        setupBuyButton() // Update buy/reserve button UI
                    }

                    // ✅ Case 2: Failure + VIDEO_DISABLED → Show "Replay unavailable"
                    else if (campaign.status.equals(FAILURE)
                        && campaign.message.equals(VIDEO_DISABLED)
                    ) {
                        // The "not available" dialog closes the parent bottom sheet, if there is
                        // one, when acknowledged.
                        AppUtils
                            .showInfoDialog(requireActivity(), fetchTranslation(BlynkLabels.replayNotAvailableKey(), getString(R.string.blynk_label_replay_video_not_available)),
                                requireContext().getString(R.string.ok_button_title)
                            ) { dismissFragment() }
                    }

                    // ✅ Case 3: Any other failure → Show backend message
                    else {
                        // Any status other than success, including a failure without the disabled
                        // message, shows the backend message, or a generic message when it is
                        // missing.
                        AppUtils.showInfoDialog(requireActivity(),campaign.message ?: resources.getString(R.string.intercom_something_went_wrong_try_again),
                                requireContext().getString(R.string.blynk_label_ok_button_title)
                            ) { dismissFragment() }
                    }

                }, { })

            } else {
                // The retry runs the same network check again before fetching.
                AppUtils.showNoInternetDialog(requireActivity()) {
                    observeCampaign()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            appController.logException(e, true)
        }
    }

    // ===============================
    //       UI Helpers
    // ===============================

    /** Shows translated "Replay" label at the top. */
    fun setReplayLabel() {
        // Translated title, with the bundled string as fallback.
        requireView().findViewById<CustomTextView>(R.id.tvTitleReplayPreviewLive).text =
            fetchTranslation(BlynkLabels.replayKey(), requireContext().getString(R.string.blynk_label_replay))
    }

    /** The card's product image opens the product, as its Buy button does. */
    fun onImageClick() {
        // This reuses whatever listener updatePreview last set on the Buy button, so the image
        // opens the sheet at the same index. Before any product is reached, the button may have no
        // listener and nothing happens.
        requireView().findViewById<CustomMaterialButton>(R.id.btnPreviewBuy).performClick()
    }

    /** Confirm before exiting fragment. */
    fun showExitDialog() {
        try {
            // Yes finishes the host activity; No only closes the dialog.
            AppUtils.showTwoButtonDialog(requireActivity(),
                fetchTranslation("live_sale_exit_confirmation_title",resources.getString(R.string.blynk_label_ask_exit)),
                fetchTranslation("generic_alert_button_yes", resources.getString(R.string.blynk_label_alert_positive_yes)),
                fetchTranslation("generic_alert_button_no", resources.getString(R.string.blynk_label_alert_negtive_no)),
                { requireActivity().finish() },
                {}
            )
        } catch (e: Exception) {
            e.printStackTrace()
            appController.logException(e, true)
        }
    }

    /** Opens the cart bottom sheet and syncs cart count. */
    fun showCartSheet() {
        try {
            // The cart sheet is scoped to this campaign id, and its callback re-reads the count
            // from the database.
            BlynkLiveVideoCartBottomSheetFragment(campaignId, false) { _ ->
                try {
                    refreshCartCount()
                } catch (e: Exception) {
                    e.printStackTrace()
                    appController.logException(e, true)
                }
            }.let { it.show(requireActivity().supportFragmentManager, it.tag) }

        } catch (e: Exception) {
            e.printStackTrace()
            appController.logException(e, true)
        }
    }

    /** Displays the product list in a bottom sheet. */
    fun showProductList() {
        try {
            // Opens at the last product's index and is kept in productSheet so a seek request can
            // dismiss it. An empty list passes -1.
            productSheet = createProductSheet(liveCampaign!!.products!!.size - 1)
            productSheet?.show(requireActivity().supportFragmentManager, productSheet?.tag)
        } catch (e: Exception) {
            e.printStackTrace()
            appController.logException(e, true)
        }
    }

    /** Dismisses current fragment safely. */
    private fun dismissFragment() {
        (parentFragment as? BottomSheetDialogFragment)?.dismiss()
    }

    /**
     * This forces the lazy replay ViewModel, so it must not be called before the fragment is
     * attached.
     */
    private fun getReplayViewModel(): ReplayLiveVideoViewModel {
        return replayViewModelLazy.value
    }

    /**
     * Same for the cart ViewModel, which is used only in reservation mode.
     */
    private fun getCartViewModel(): CartViewModel {
        return cartViewModelLazy.value
    }
}
