/*
 * Shows the user's reward point totals and reward history, and lets the user copy or cancel
 * discount codes listed there. After the view is created, applyColors styles the screen and calls
 * updateViews, which checks connectivity and, depending on which of two config flags is set, shows
 * the points summary and calls fetchRewards. When offline, a retry dialog leads back through
 * onRetry to updateViews. fetchRewards wraps a view model request in a non-cancelable progress
 * dialog, fills the summary texts, stores current points in the user session and picks the list
 * adapter by flag. The history field is shared state: fetchRewards replaces it, and the copy and
 * cancel actions index into it by adapter position.
 */
package com.qualaro.robin.kotlin.ui.rewards.fragment

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import com.foodwalas.R
import app.zenravan.PriceFormatter
import app.zenravan.TranslationUtils
import app.zenravan.UiUtils
import databinding.FragmentRewardsBinding
import app.home.AppUtils
import app.home.AppSettings as IntegrationConstants
import app.home.RewardHistoryMapper
import localization.RewardsTexts
import app.viewmodel.RewardsViewModel
import com.qualaro.model.AppConfig
import com.qualaro.model.AppConstants
import com.qualaro.model.UserSession
import com.qualaro.robin.activity.OrderSummaryActivity
import dialogs.AlertHelper
import app.analytics2.MetricsFlag
import tracking.LogLevel
import org.json.JSONObject
import adapters.FlitsHistoryAdapter
import adapters.ReservedItemsAdapter
import factory.ViewModelFactory
import app.rewards.RewardEntry
import request.RetrieveStoreCreditsRequest
import java.text.DecimalFormat

/**
 * Rewards screen that shows reward points, history, and related actions.
 */
class RewardsFragmentKt : Fragment(), LifecycleObserver, UiUtils.RetryListener {
    private lateinit var binding: FragmentRewardsBinding

    // ViewModel and progress tracking
    private var progressDialog: AlertDialog? = null
    /**
     * Created lazily, on first use, and scoped to this fragment. requireContext means the first
     * access must happen while the fragment is attached, which holds for the calls made from
     * updateViews and the item actions.
     */
    private val viewModel by lazy {
        ViewModelProvider(this, ViewModelFactory(requireContext())).get(RewardsViewModel::class.java)
    }
    /**
     * Holds the mapped rows behind the current adapter. copyDiscountCode and cancelDiscount look
     * up entries by adapter position, so it must stay in step with the list on screen.
     */
    var history: List<RewardEntry> = ArrayList()
    /**
     * Used only as an action code from ReservedItemsAdapter: action 0 copies the code at that
     * position.
     */
    private var pendingPosition = 0
    /**
     * Also an action code: action 1 cancels the discount at that position.
     */
    private val viewType = 1

    // Lifecycle hooks
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registers the fragment as an observer of its own lifecycle.
        lifecycle.addObserver(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = FragmentRewardsBinding.inflate(inflater, container, false)
        // Only the language code "ar" switches the root to right-to-left; every other code gets
        // left-to-right.
        val isRtl = TranslationUtils.getLanguageCode().equals("ar")
        binding.root.layoutDirection = if (isRtl) View.LAYOUT_DIRECTION_RTL else View.LAYOUT_DIRECTION_LTR
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // On first display this repeats the border setup already done in applyColors from
        // onViewCreated. It also restores the borders each time the screen comes back to the
        // foreground.
        applyBorderBackgrounds()
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        // This is the entry point for the data load, because applyColors calls updateViews, which
        // calls fetchRewards.
        applyColors()
    }

    private fun applyColors() {
        // All steps share one try block, so an exception from a color parse or the divider lookup
        // skips every later step, including updateViews and therefore the rewards fetch.
        try {
            binding.headerLayout.setBackgroundColor(Color.parseColor(AppConstants.TOOLBAR_COLOR))
            binding.pointsLayout.setBackgroundColor(Color.parseColor(AppConstants.TOOLBAR_COLOR))

            binding.earnedCreditsTitle.setTextColor(Color.parseColor(AppConstants.TOOLBAR_CONTENT_COLOR))
            binding.currentCreditsTitle.setTextColor(Color.parseColor(AppConstants.TOOLBAR_CONTENT_COLOR))
            binding.spentCreditsTitle.setTextColor(Color.parseColor(AppConstants.TOOLBAR_CONTENT_COLOR))
            binding.pointsLayout.visibility = View.VISIBLE

            applyBorderBackgrounds()
            updateViews()

            val dividerItemDecoration =
                DividerItemDecoration(
                    binding.rewardsRecyclerView.context,
                    DividerItemDecoration.VERTICAL,
                )
            val drawable =
                ContextCompat.getDrawable(
                    requireActivity(),
                    R.drawable.recycler_view_horizontal_divider,
                )
            // The null assertion throws if the divider drawable cannot be loaded, which ends this
            // method through the catch below.
            dividerItemDecoration.setDrawable(drawable!!)
            binding.rewardsRecyclerView.addItemDecoration(dividerItemDecoration)

            styleAccentButton()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun updateViews() {
        // Offline, none of the flag-dependent layout, labels, status bar color or back button
        // below are set; the dialog's retry calls this method again through onRetry.
        if (UiUtils.isNetworkConnected(context)) {
            // flitsEnabled is checked first, so if both flags are set, the three-figure layout is
            // used. The rewardify branch keeps earned and spent INVISIBLE rather than GONE, so
            // they still take up layout space.
            if (AppConfig.flitsEnabled) {
                binding.earnedPointsLayout.visibility = View.VISIBLE
                binding.spentPointsLayout.visibility = View.VISIBLE
                binding.currentPointsLayout.visibility = View.VISIBLE
                fetchRewards()
            } else if (AppConfig.rewardifyFlagEnabled) {
                binding.earnedPointsLayout.visibility = View.INVISIBLE
                binding.spentPointsLayout.visibility = View.INVISIBLE
                binding.currentPointsLayout.visibility = View.VISIBLE
                binding.pointsLayout.visibility = View.VISIBLE
                fetchRewards()
            } else {
                // With neither flag set, the summary is hidden and no request is made, although
                // the labels below are still filled.
                binding.pointsLayout.visibility = View.GONE
            }
            // Each label uses the translated text when TranslationUtils supplies one and falls
            // back to the bundled string resource.
            binding.transactionHistoryLabel.text =
                TranslationUtils.translate(RewardsTexts.instance.transactionHistoryTitle(), getResources().getString(R.string.transaction_history_title_text))
            binding.transactionHistoryHeader.text =
                TranslationUtils.translate(RewardsTexts.instance.transactionHistoryTitle(), getResources().getString(R.string.transaction_history_title_text))
            binding.currentCreditsTitle.text =
                TranslationUtils.translate(RewardsTexts.instance.currentCreditsLabel(), getResources().getString(R.string.current_credits_text))
            binding.earnedCreditsTitle.text =
                TranslationUtils.translate(RewardsTexts.instance.earnedCreditsLabel(), getResources().getString(R.string.reward_earned_credits))
            binding.spentCreditsTitle.text =
                TranslationUtils.translate(RewardsTexts.instance.spentCreditsLabel(), getResources().getString(R.string.reward_spent_credits))

            UiUtils.setStatusBarColor(activity, Color.parseColor(AppConstants.SYSTEM_BAR_COLOR))

            // Finishes the hosting activity rather than popping the fragment.
            binding.backButton.setOnClickListener {
                requireActivity().finish()
            }
        } else {
            UiUtils.showNoInternetDialog(activity, this, "")
        }
    }

    private fun applyBorderBackgrounds() {
        try {
            val borderColor = Color.parseColor(AppConstants.TOOLBAR_CONTENT_COLOR)
            // A single white oval with a 2px stroke in the toolbar content color is shared as the
            // background of all three point circles.
            val drawable =
                GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, intArrayOf(Color.WHITE, Color.WHITE))
                    .apply {
                        shape = GradientDrawable.OVAL
                        setStroke(2, borderColor)
                    }
            binding.currentPointsCircle.background = drawable
            binding.earnedPointsCircle.background = drawable
            binding.spentPointsCircle.background = drawable
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun styleAccentButton() {
        try {
            // The styling goes on the recycler view's background: a white rectangle with corner
            // radius 20 and a 3px stroke in the accent color.
            val accentColor = Color.parseColor(AppConstants.ACCENT_COLOR)
            val gradientDrawable =
                GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, intArrayOf(Color.WHITE, Color.WHITE))
                    .apply {
                        shape = GradientDrawable.RECTANGLE
                        cornerRadius = 20f
                        setStroke(3, accentColor)
                    }
            binding.rewardsRecyclerView.background = gradientDrawable
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun showProgressDialog() {
        try {
            // Returns early while a dialog is already showing, so repeated calls never stack
            // several dialogs.
            if (progressDialog != null && progressDialog!!.isShowing) {
                return
            }

            val inflater =
                requireContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

            val dialogLayout = inflater.inflate(R.layout.template_progress_popup, null, false)

            val builder = AlertDialog.Builder(requireActivity(), R.style.MyDialogTheme)
            builder.setView(dialogLayout)
            // Not cancelable, so the user cannot dismiss it; it stays until dismissProgressDialog
            // runs from a response callback.
            builder.setCancelable(false)
            progressDialog = builder.create()
            progressDialog?.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun dismissProgressDialog() {
        try {
            // If no dialog has ever been created, the null assertion throws and the catch swallows
            // it, so the call does nothing.
            if (progressDialog!!.isShowing) {
                progressDialog!!.dismiss()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun cancelDiscount(position: Int) {
        try {
            // The customer id comes from the current session user, the same way fetchRewards gets
            // it.
            val customerId = UiUtils.extractCustomerId(UserSession.getCurrentUser().id)
            // Sends the discountCodeID of the row at the given position. The null assertion throws
            // if that row has no id, which the outer catch absorbs, and then no request is sent.
            viewModel.fetchStoreCredits(
                AppConstants.APP_ID, customerId,
                RetrieveStoreCreditsRequest(discountCodeID = history[position].discountCodeID!!),
                {
                    dismissProgressDialog()
                    try {
                        val jsonObject = JSONObject(it.string())
                        val status = jsonObject.getString("status")
                        // The status check is case-insensitive, so "SUCCESS" also counts. Any
                        // other status only dismisses the dialog, with no message to the user.
                        if (status.equals("success", true)) {
                            // Starts a full reload; when its response arrives, it replaces history
                            // and the adapter again. The local removal below updates the list
                            // right away in the meantime.
                            fetchRewards()
                            // Removes the row from a copy of the list, so the adapter gets a new
                            // list rather than a changed old one. For example, with three rows and
                            // position 1, rows 0 and 2 remain.
                            history = history.toMutableList().apply { removeAt(position) }
                            (binding.rewardsRecyclerView.adapter as ReservedItemsAdapter).apply {
                                updateItems(history)
                                notifyDataSetChanged()
                            }
                            // Clears the code shared with OrderSummaryActivity, because a
                            // cancelled discount should no longer be applied there.
                            OrderSummaryActivity.copiedDiscountCode = ""
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                },
                {
                    // The integration log is written only when the error has a message; the dialog
                    // is dismissed and the alert shown in either case.
                    it.message?.let { msg ->
                        AppUtils.instance.logIntegrationEvent(
                            IntegrationConstants.IntegrationType.REWARDS.value,
                            AppConstants.EMPTY_STRING,
                            0,
                            true,
                            msg,
                            AppConstants.EMPTY_STRING,
                            AppConstants.EMPTY_STRING,
                            AppConstants.EMPTY_STRING,
                            AppConstants.EMPTY_STRING,
                            AppConstants.EMPTY_STRING,
                            LogLevel.ERROR,
                            MetricsFlag.ERROR_TRACKER,
                        )
                    }
                    dismissProgressDialog()
                    AlertHelper().showAlert(
                        getActivity(), getResources().getString(R.string.title_message_text),
                        TranslationUtils.translate(
                            RewardsTexts.instance.cancelFailedMessage(),
                            getResources().getString(R.string.rewardify_cancel_response_failed_msg),
                        ),
                    )
                },
            )
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    private fun copyDiscountCode(position: Int) {
        try {
            // Copy the selected discount code to the clipboard
            val clipboard = context?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // The null assertion throws for a row without a code; the catch then skips the toast
            // and the shared-code update.
            val clip =
                ClipData.newPlainText("Discount Code", history[position].code!!)
            clipboard.setPrimaryClip(clip)
            UiUtils.showStyledToast(
                requireContext(),
                TranslationUtils.translate(RewardsTexts.instance.codeCopiedMessage(), "Discount code copied successfully"),
            )
            // Stores the same code in a static field of OrderSummaryActivity, so that screen can
            // read it later; cancelDiscount clears it again.
            OrderSummaryActivity.copiedDiscountCode = history[position].code!!
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    fun fetchRewards() {
        // The dialog is shown before the request is made, and both callbacks dismiss it.
        showProgressDialog()
        try {
            val customerId = UiUtils.extractCustomerId(UserSession.getCurrentUser().id)
            viewModel.fetchRewards(
                AppConstants.APP_ID, customerId,
                {
                    dismissProgressDialog()
                    try {
                        // Update the points summary and history with the response
                        binding.spentPointsText.setText(
                            DecimalFormat(AppConstants.DECIMAL_PATTERN).format(
                                kotlin.math.abs(
                                    it.spentPoints
                                        .toInt(),
                                ),
                            ) ?: AppConstants.ZERO_STRING,
                        )
                        binding.totalPointsText.setText(
                            DecimalFormat(AppConstants.DECIMAL_PATTERN).format(
                                kotlin.math.abs(
                                    it.totalPoints
                                        .toInt(),
                                ),
                            ) ?: AppConstants.ZERO_STRING,
                        )
                        // Current points go through a string to a Float and are stored on the
                        // session user, so other screens see the latest balance.
                        val currentPoints = it.currentPoints.toString()
                        UserSession.getCurrentUser().currentRewardPoints = currentPoints.toFloat()
                        // Rows that the mapper returns as null are dropped, so adapter positions
                        // match only the mapped, non-null entries.
                        history = RewardHistoryMapper.mapRewardHistory(it.history).filterNotNull()
                        // If neither flag is set, the adapter is left unchanged, although history
                        // was still replaced above.
                        if (AppConfig.flitsEnabled) {
                            binding.rewardsRecyclerView.adapter = FlitsHistoryAdapter(requireContext(), history)
                        } else if (AppConfig.rewardifyFlagEnabled) {
                            binding.rewardsRecyclerView.adapter =
                                ReservedItemsAdapter(requireContext(), history) { action, position ->
                                    // Item actions: copy the discount code or cancel the discount
                                    if (action == pendingPosition) {
                                        copyDiscountCode(position)
                                    } else if (action == viewType) {
                                        cancelDiscount(position)
                                    }
                                }
                        }
                        if (AppConfig.rewardifyFlagEnabled) {
                            // Rewardify balances are formatted with PriceFormatter. Otherwise
                            // there is one decimal place, so 12.345 shows as "12.3".
                            binding.currentPointsText.setText(PriceFormatter.formatPrice(currentPoints.toFloat()))
                        } else {
                            binding.currentPointsText.setText(String.format("%.1f", currentPoints.toDouble()))
                        }

                        // The font size shrinks as the text grows: more than 7 characters gives
                        // 18sp, 5 to 7 gives 20sp, and 4 or fewer gives 30sp. For example,
                        // "1234.5" has 6 characters and gets 20sp.
                        if (binding.currentPointsText.getText().length > 7) {
                            binding.currentPointsText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
                        } else if (binding.currentPointsText.getText().length > 4) {
                            binding.currentPointsText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
                        } else {
                            binding.currentPointsText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30f)
                        }

                        if (history.isEmpty()) {
                            binding.emptyHistoryTitle.text =
                                TranslationUtils.translate(
                                    RewardsTexts.instance.emptyHistoryTitle(),
                                    getResources().getString(R.string.empty_rewardhistory_title),
                                )
                            binding.emptyHistoryLayout.visibility = View.VISIBLE
                            binding.historyLayout.visibility = View.GONE
                            // Spins the empty-state image one full turn around its center over
                            // 1000 ms, once, at a steady speed.
                            val rotate = RotateAnimation(
                                0f,
                                360f,
                                Animation.RELATIVE_TO_SELF,
                                0.5f,
                                Animation.RELATIVE_TO_SELF,
                                0.5f,
                            )
                            rotate.duration = 1000
                            rotate.interpolator = LinearInterpolator()
                            binding.emptyHistoryImage.startAnimation(rotate)
                        } else {
                            binding.emptyHistoryLayout.visibility = View.GONE
                            binding.historyLayout.visibility = View.VISIBLE
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                },
                {
                    dismissProgressDialog()
                    // Unlike the cancel failure, this alert uses the resource string directly,
                    // without going through TranslationUtils.
                    AlertHelper().showAlert(
                        getActivity(), getResources().getString(R.string.title_message_text),
                        getResources().getString(R.string.rewardify_response_failed_msg),
                    )
                    it.message?.let { msg ->
                        AppUtils.instance.logIntegrationEvent(
                            IntegrationConstants.IntegrationType.REWARDS.value,
                            AppConstants.EMPTY_STRING,
                            0,
                            true,
                            msg,
                            AppConstants.EMPTY_STRING,
                            AppConstants.EMPTY_STRING,
                            AppConstants.EMPTY_STRING,
                            AppConstants.EMPTY_STRING,
                            AppConstants.EMPTY_STRING,
                            LogLevel.ERROR,
                            MetricsFlag.ERROR_TRACKER,
                        )
                    }
                },
            )
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Called from the no-internet dialog; the string argument is ignored, and the whole
     * connectivity check and load run again.
     */
    override fun onRetry(s: String?) {
        // Re-check connectivity and reload the screen
        updateViews()
    }
}
