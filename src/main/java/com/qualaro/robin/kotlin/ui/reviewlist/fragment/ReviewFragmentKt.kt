/*
 * Shows a paginated list of reviews for the product held in the companion `product`, above a price
 * block and a rating header, and lets the user vote on reviews. onViewCreated runs setupViews,
 * which attaches one of two adapters chosen by AppConfig.oldReviewPageEnabled, fills the price and
 * rating sections, installs an InfiniteScrollListener and loads page 1. loadReviews asks the
 * ReviewViewModel for a page using the shared `cursor`, appends the results to the active adapter,
 * and either advances the cursor or sets lastPageReached. Votes flow from the adapter to
 * submitVote, then to viewModel.voteAnswer, handleVoteResponse and applyVoteChange, which edits
 * the Review in place and refreshes the list. `product` must be assigned before the view is
 * created, and the flag must not change while the screen is open, because each branch touches only
 * its own adapter.
 */
package com.qualaro.robin.kotlin.ui.reviewlist.fragment

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import adapters.ImagePagerAdapter
import reviews.ReviewAdapter
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.foodwalas.R
import com.qualaro.model.AppConfig
import com.qualaro.model.AppConstants
import com.qualaro.model.Product
import com.qualaro.robin.kotlin.MyApplicationKt
import com.qualaro.robin.kotlin.customWidget.CustomMaterialButton
import com.qualaro.robin.kotlin.data.model.response.Review
import com.qualaro.robin.kotlin.data.model.response.ReviewFile
import com.qualaro.robin.kotlin.data.model.response.ReviewImage
import com.qualaro.robin.kotlin.data.model.response.ReviewListResponse
import com.qualaro.robin.kotlin.ui.reviewlist.adapter.ReviewAdapterNewKt
import com.qualaro.widget.horizontalview.CustomLinearLayoutManager
import com.qualaro.widget.other.CustomRatingBar
import com.qualaro.widget.other.FontTextView
import dialogs.AlertHelper
import factory.ViewModelFactory
import indicator.IndicatorAdapter
import java.math.BigDecimal
import java.math.RoundingMode
import app.home.InfiniteScrollListener
import request.VoteAnswerRequest
import app.resources.ViewIds
import translation.LocaleProvider
import app.analytics2.Analytics2
import app.zenravan.PriceFormatter
import app.zenravan.TranslationUtils
import app.zenravan.UiUtils
import app.viewmodel.ReviewViewModel

class ReviewFragmentKt : Fragment(), LifecycleObserver {
    /**
     * Created lazily on first use, so it may only be touched after the fragment is attached, since
     * requireContext throws before that; the ViewModel is scoped to this fragment.
     */
    private val viewModel by lazy {
        ViewModelProvider(this, ViewModelFactory(requireContext()))[ReviewViewModel::class.java]
    }
    /**
     * Assigned in setupViews; it is lateinit, so it must not be read before the view has been set
     * up.
     */
    private lateinit var paginateListener: InfiniteScrollListener
    /**
     * Only one of oldAdapter and newAdapter is ever assigned, chosen by
     * AppConfig.oldReviewPageEnabled in setupAdapter; the other stays null.
     */
    private var oldAdapter: ReviewAdapter? = null
    private var newAdapter: ReviewAdapterNewKt? = null
    /**
     * Starts empty, so the first request sends an empty cursor; it is replaced only when a
     * response reports another page.
     */
    var cursor: String = AppConstants.EMPTY_STRING
    /**
     * Becomes true once a response reports no next page and is never reset while this fragment
     * instance lives, so later scrolls only show the no-more-reviews toast.
     */
    private var lastPageReached = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lifecycle.addObserver(this)
    }

    override fun onResume() {
        super.onResume()
        // Logged on every resume, not just the first, and tagged with the host activity's class
        // name.
        Analytics2.logEvent(
            "product-review",
            Pair("screen_view", requireActivity().localClassName)
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_review_kt, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Any exception thrown while building the screen is reported instead of crashing, but the
        // sections after the failing step stay unfilled.
        try {
            setupViews()
        } catch (e: Exception) {
            MyApplicationKt.reportException(e, true)
            e.printStackTrace()
        }
    }

    private fun setupViews() {
        requireView().findViewById<FontTextView>(ViewIds.tvTitle).text =
            TranslationUtils.fetchTranslation(
                LocaleProvider.reviewsTitleTranslation(),
                resources.getString(R.string.user_reviews_title_text)
            )
        // Color.parseColor throws IllegalArgumentException on a malformed color string; that
        // exception reaches the catch in onViewCreated and stops the rest of setup.
        requireView().findViewById<ConstraintLayout>(ViewIds.clToolbar).setBackgroundColor(
            Color.parseColor(
                AppConstants.SYSTEM_BAR_COLOR
            )
        )
        // The same manager is given to the RecyclerView and to the InfiniteScrollListener, so the
        // listener reads scroll positions from the list it watches.
        val manager = LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(ViewIds.rvReviews)
            .setLayoutManager(manager)
        // The adapter has to be attached before loadReviews runs, because loadReviews reads the
        // current list and item count from it.
        setupAdapter()
        // The progress dialog is hidden by loadReviews on success, on a request error, on a blank
        // product id and when no request is needed.
        AlertHelper.showProgress(requireContext())

        setProductPrice()
        setRatingSection()

        // Setup scroll listener for pagination
        paginateListener = InfiniteScrollListener(
            manager,
            { page: Int, _: Int, _: View? ->
                requireView().findViewById<LinearLayout>(ViewIds.llLoadMore).setVisibility(View.VISIBLE)
                // The listener supplies the page number; the cursor is taken from the field, so
                // both page and cursor go to the ViewModel.
                loadReviews(page)
            })

        requireView().findViewById<RecyclerView>(ViewIds.rvReviews)
            .addOnScrollListener(paginateListener)

        // Loads the first page directly; the scroll listener asks for later pages.
        loadReviews(1)
    }

    private fun setProductPrice() {
        val retail = product.retailPrice
        val selling = product.sellingPrice
        // Hide price section if no meaningful discount exists
        if (retail == selling || retail == 0f || retail < selling) {
            requireView().findViewById<FontTextView>(ViewIds.tvRetailPrice).setVisibility(View.GONE)
            requireView().findViewById<FontTextView>(ViewIds.tvDiscount).setVisibility(View.GONE)
        } else {
            // Show strikethrough original price + discount
            requireView().findViewById<FontTextView>(ViewIds.tvRetailPrice).setVisibility(View.VISIBLE)
            requireView().findViewById<FontTextView>(ViewIds.tvDiscount).setVisibility(View.VISIBLE)
            requireView().findViewById<FontTextView>(ViewIds.tvRetailPrice).text =
                PriceFormatter.formatPrice(retail)
            // OR-ing the flag keeps any paint flags already set and adds the strikethrough.
            requireView().findViewById<FontTextView>(ViewIds.tvRetailPrice).paintFlags =
                requireView().findViewById<FontTextView>(ViewIds.tvRetailPrice).paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            requireView().findViewById<FontTextView>(ViewIds.tvSellingPrice).text =
                PriceFormatter.formatPrice(selling)
            // Worked example: retail 100, selling 80 gives (20 / 100) * 100 = 20. A negative
            // retail can reach this branch, for example retail -10 and selling -20 gives -100,
            // which the check below hides.
            val percentage = (((retail - selling) / retail) * 100)
            if (percentage > 0) {
                requireView().findViewById<FontTextView>(ViewIds.tvDiscount).text =
                    PriceFormatter.formatDiscount(percentage)
            } else {
                requireView().findViewById<FontTextView>(ViewIds.tvRetailPrice).setVisibility(View.GONE)
                requireView().findViewById<FontTextView>(ViewIds.tvDiscount).setVisibility(View.GONE)
            }
        }

        // Always show the final selling price
        requireView().findViewById<FontTextView>(ViewIds.tvSellingPrice).text =
            PriceFormatter.formatPrice(selling)
        try {
            // The old and new layouts use different view ids for the product title and image, so
            // the flag picks which pair is filled.
            if (AppConfig.oldReviewPageEnabled) {
                val titleTextView = requireView().findViewById<FontTextView>(ViewIds.tvProductName)
                val productImage = requireView().findViewById<ImageView>(ViewIds.ivProductImage)
                loadProductImage(titleTextView, productImage)
            } else {
                val titleTextView = requireView().findViewById<FontTextView>(ViewIds.tvProductTitle)
                val productImage = requireView().findViewById<ImageView>(ViewIds.ivProductImg)
                loadProductImage(titleTextView, productImage)
            }

        } catch (e: Exception) {
            MyApplicationKt.logException(e, false)
            e.printStackTrace()
        }
    }

    private fun loadProductImage(titleTextView: FontTextView?, productImage: ImageView) {
        try {
            titleTextView?.text = product.name
            val context = context
            // The context is null once the fragment is detached; in that case the title is still
            // set but no image load starts.
            if (context != null) {
                Glide.with(context)
                    .load(product.imageUrl)
                    .transform(CenterCrop(), RoundedCorners(10))
                    .placeholder(UiUtils.randomColorResId())
                    .error(UiUtils.randomColorResId())
                    .into(productImage)
            }
        } catch (e: Exception) {
            MyApplicationKt.logException(e, false)
            e.printStackTrace()
        }
    }

    @SuppressLint("SetTextI18n")
    private fun setRatingSection() {
        try {
            val ratingBar =
                requireView().findViewById<CustomRatingBar>(ViewIds.ratingBar)
            ratingBar.setScore(product.averageRating.toFloat())
            // Building the BigDecimal from the text form keeps the printed digits rather than the
            // binary value, then rounds up to one decimal: 4.21 becomes 4.3 and 4.0 stays 4.0.
            val finalPercent = BigDecimal(
                java.lang.String.valueOf(product.averageRating)
            ).setScale(1, RoundingMode.CEILING)
            // This text is only the fallback for fetchTranslation; the replace that follows
            // changes only text that contains AppConstants.REVIEW_COUNT.
            val reviewText =
                resources.getString(R.string.based_on_text) + product.reviewCount.toInt() +
                        resources.getString(R.string.user_ratings_text)
            // The new layout shows clReviewHeader and hides llRatingHeader; the old layout does
            // the reverse, and only the new layout has the write-review button.
            if (AppConfig.oldReviewPageEnabled.not()) {
                val writeReviewButton =
                    requireView().findViewById<CustomMaterialButton>(ViewIds.reviewButton)
                // Visibility follows AppConfig.showWriteReview; the color and click listener below
                // are set either way.
                writeReviewButton.setVisibility(if (AppConfig.showWriteReview) View.VISIBLE else View.GONE)

                val reviewPercentValueView = requireView().findViewById<FontTextView>(ViewIds.tvReviewRating)
                reviewPercentValueView.text = "$finalPercent"
                requireView().findViewById<ConstraintLayout>(ViewIds.clReviewHeader)
                    .setVisibility(View.VISIBLE)
                requireView().findViewById<LinearLayout>(ViewIds.llRatingHeader).setVisibility(View.GONE)
                val ratingView = requireView().findViewById<CustomRatingBar>(ViewIds.reviewRatingBar)
                ratingView.setScore(product.averageRating.toFloat())

                val reviewCountView = requireView().findViewById<FontTextView>(ViewIds.tvReviewRatingCount)
                reviewCountView.text = TranslationUtils.fetchTranslation(
                    LocaleProvider.ratingSummaryTranslation(),
                    reviewText
                ).replace(AppConstants.REVIEW_COUNT, product.reviewCount.toString())
                writeReviewButton.setBackgroundColor(
                    Color.parseColor(
                        AppConstants.BUY_BUTTON_COLOR
                    )
                )
                writeReviewButton.setOnClickListener { view -> this.onWriteReviewClick(view) }
            } else {
                val percentView = requireView().findViewById<FontTextView>(ViewIds.tvRating)
                percentView.text = "$finalPercent"
                requireView().findViewById<LinearLayout>(ViewIds.llRatingHeader).setVisibility(View.VISIBLE)
                requireView().findViewById<ConstraintLayout>(ViewIds.clReviewHeader)
                    .setVisibility(View.GONE)
                val ratingBar2 = requireView().findViewById<CustomRatingBar>(ViewIds.ratingBar)
                ratingBar2.setScore(product.averageRating.toFloat())

                val reviewCountView = requireView().findViewById<FontTextView>(ViewIds.tvRatingCount)
                reviewCountView.setText(
                    TranslationUtils.fetchTranslation(
                        LocaleProvider.ratingSummaryTranslation(),
                        reviewText
                    ).replace(AppConstants.REVIEW_COUNT, product.reviewCount.toString())
                )
            }
        } catch (e: Exception) {
            MyApplicationKt.logException(e, false)
            e.printStackTrace()
        }
    }

    /**
     * Write review button click
     */
    private fun onWriteReviewClick(view: View) {
        // With validation on, eligibility is checked first; otherwise the review form for the
        // product opens at once.
        if (AppConfig.judgemeValidationEnabled) {
            UiUtils.checkReviewEligibility(product.productID, activity)
        } else {
            UiUtils.openProductReview(product.productID, activity)
        }
    }

    private fun setupAdapter() {
        try {
            if (AppConfig.oldReviewPageEnabled) {
                val contextRef = requireContext()
                // The image callback always opens the popup at index 0, whichever image was
                // tapped.
                val imagePopup: (
                    List<String>?,
                    List<ReviewImage>?
                ) -> Unit = { imgList, fileList ->
                    showImagePopup(
                        requireContext(),
                        imgList,
                        fileList,
                        0
                    )
                }
                // Both adapters receive the same vote callback, which forwards to submitVote with
                // the Review object so that object can be changed in place.
                val onVote: (String, String, Review) -> Unit =
                    { reviewId, voteType, review ->
                        submitVote(
                            reviewId,
                            voteType,
                            review
                        )
                    }
                // Only the old adapter gets the image popup callback; the new adapter is built
                // without one.
                oldAdapter = ReviewAdapter(
                    contextRef,
                    imagePopup,
                    onVote,
                    product.productID
                )
                requireView().findViewById<RecyclerView>(ViewIds.rvReviews)
                    .setAdapter(oldAdapter)
            } else {
                val contextRef = requireContext()
                val onVote: (String, String, Review) -> Unit =
                    { reviewId, voteType, review ->
                        submitVote(
                            reviewId,
                            voteType,
                            review
                        )
                    }
                newAdapter = ReviewAdapterNewKt(
                    contextRef,
                    onVote,
                    product.productID
                )
                requireView().findViewById<RecyclerView>(ViewIds.rvReviews)
                    .setAdapter(newAdapter)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun showToast(message: String) {
        try {
            UiUtils.showToast(requireContext(), message)
        } catch (e: Exception) {
            MyApplicationKt.logException(e, false)
            e.printStackTrace()
        }
    }

    private fun loadReviews(currentPage: Int) {
        // Fetch the next page only while fewer reviews are listed than the product has
        try {
            val currentList =
                if (AppConfig.oldReviewPageEnabled) oldAdapter?.reviews else newAdapter?.reviews
            // The count is taken before the async request and used as the insert position; for
            // example, with 10 items shown and 10 returned, rows 10 to 19 are reported as
            // inserted.
            val localCount =
                if (AppConfig.oldReviewPageEnabled) (requireView().findViewById<RecyclerView>(
                    ViewIds.rvReviews
                ).adapter as? ReviewAdapter)?.itemCount else (requireView().findViewById<RecyclerView>(
                    ViewIds.rvReviews
                ).adapter as? ReviewAdapterNewKt)?.itemCount
            // Requests a page whenever the listed count differs from product.reviewCount and the
            // last page has not been reached; a null list (no adapter yet) also differs, so a
            // request goes out. If the server returns more reviews than the count, the sizes never
            // match again and paging continues until the server reports no next page.
            if ((currentList?.size != product.reviewCount) && !lastPageReached) {
                // A blank product id sends no request; it closes the footer and the progress
                // dialog and shows the no-more-reviews toast.
                if (product.productID.isBlank()) {
                    requireView().findViewById<LinearLayout>(ViewIds.llLoadMore)
                        .setVisibility(View.GONE)

                    val noReviewsMessage = TranslationUtils.fetchTranslation(
                        LocaleProvider.noMoreReviewsTranslation(),
                        getString(R.string.toast_no_more_reviews)
                    )
                    showToast(noReviewsMessage)
                    AlertHelper.hideProgress()
                    return
                }

                // Both callbacks hide the progress dialog; the error callback only prints the
                // throwable.
                viewModel.loadReviews(product.productID, currentPage, cursor,
                    { listResponse ->
                        AlertHelper.hideProgress()
                        // An empty page only hides the load-more footer, but the hasNextPage check
                        // below still decides whether paging continues.
                        if (listResponse.reviews.isNotEmpty()) {
                            if (AppConfig.oldReviewPageEnabled) {
                                oldAdapter?.reviews?.addAll(listResponse.reviews)
                                oldAdapter?.notifyItemRangeInserted(
                                    localCount ?: 0,
                                    listResponse.reviews.size
                                )
                            } else {
                                newAdapter?.reviews?.addAll(listResponse.reviews)
                                newAdapter?.notifyItemRangeInserted(
                                    localCount ?: 0,
                                    listResponse.reviews.size
                                )
                            }
                            requireView().findViewById<LinearLayout>(ViewIds.llLoadMore)
                                .setVisibility(View.GONE)
                        } else {
                            requireView().findViewById<LinearLayout>(ViewIds.llLoadMore)
                                .setVisibility(View.GONE)
                        }
                        // The cursor is only advanced when the server reports another page; after
                        // the last page no further page is requested.
                        if (listResponse.hasNextPage == true) {
                            // A null cursor in the response falls back to the empty string.
                            cursor = listResponse.cursor ?: AppConstants.EMPTY_STRING
                        } else {
                            lastPageReached = true
                        }

                    },
                    {
                        AlertHelper.hideProgress()
                        it.printStackTrace()
                    }
                )
            } else {
                // Reached when the list size equals product.reviewCount or the last page was
                // reached; for example, a reviewCount of 10 with 10 reviews listed sends no
                // request. The toast then appears on each scroll that asks for more.
                AlertHelper.hideProgress()
                requireView().findViewById<LinearLayout>(ViewIds.llLoadMore).setVisibility(View.GONE)
                val noReviewsMessage = TranslationUtils.fetchTranslation(
                    LocaleProvider.noMoreReviewsTranslation(),
                    getString(R.string.toast_no_more_reviews)
                )
                showToast(noReviewsMessage)
            }
        } catch (e: Exception) {
            MyApplicationKt.reportException(e, true)
            e.printStackTrace()
        }

    }

    /**
     * The voteType string is sent to the server as is and is reused by applyVoteChange to choose
     * the local update.
     */
    private fun submitVote(
        reviewId: String,
        voteType: String,
        review: Review
    ) {
        try {
            // A network error shows the throwable's text as a toast; an exception thrown while
            // starting the call is reported instead.
            viewModel.voteAnswer(
                reviewId,
                VoteAnswerRequest(voteType),
                { response ->
                    handleVoteResponse(response, voteType, review)
                },
                { throwable ->
                    UiUtils.showToast(
                        activity,
                        throwable.toString()
                    )
                }
            )
        } catch (e: Exception) {
            MyApplicationKt.reportException(e, true)
        }
    }

    private fun handleVoteResponse(
        response: ReviewListResponse,
        voteType: String,
        review: Review
    ) {
        // Only the exact status "success" counts; any other value, including null, shows the vote
        // error toast and leaves the review unchanged.
        if (response.status == "success") {
            UiUtils.showToast(
                activity,
                resources.getString(R.string.thanks_for_vote)
            )
            applyVoteChange(voteType, review)
        } else {
            UiUtils.showToast(
                activity,
                resources.getString(R.string.vote_error)
            )
        }
    }

    /**
     * Applies the vote to the local Review so the list matches the server without reloading; for
     * example, votesUp 3 and votesDown 1 with "swap-to-upvote" become 4 and 0, with upVoted true
     * and downVoted false. A vote type not listed changes nothing but still refreshes. The !!
     * operators throw if a vote count is null.
     */
    private fun applyVoteChange(voteType: String, review: Review) {
        when (voteType) {
            "upvote-cancel" -> {
                review.upVoted = false
                review.votesUp = review.votesUp!! - 1
            }

            "downvote-cancel" -> {
                review.downVoted = false
                review.votesDown = review.votesDown!! - 1
            }

            "swap-to-upvote" -> {
                review.upVoted = true
                review.downVoted = false
                review.votesUp = review.votesUp!! + 1
                review.votesDown = review.votesDown!! - 1
            }

            "swap-to-downvote" -> {
                review.upVoted = false
                review.downVoted = true
                review.votesUp = review.votesUp!! - 1
                review.votesDown = review.votesDown!! + 1
            }

            "upvote" -> {
                review.upVoted = true
                review.votesUp = review.votesUp!! + 1
            }

            "downvote" -> {
                review.downVoted = true
                review.votesDown = review.votesDown!! + 1
            }
        }

        // The whole active list is refreshed because the changed review's position is not tracked
        // here.
        if (AppConfig.oldReviewPageEnabled) {
            oldAdapter?.notifyDataSetChanged()
        } else {
            newAdapter?.notifyDataSetChanged()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {

        /**
         * Shared by every instance of this fragment and must be assigned before the view is
         * created; reading it earlier throws UninitializedPropertyAccessException.
         */
        lateinit var product: Product

        /**
         * Opens a full-screen dialog that pages through review images, with a horizontal indicator
         * row kept in step with the pager. photo_index is used both as the starting page and as
         * the first selected indicator.
         */
        fun showImagePopup(
            mContext: Context,
            photo_list: List<String>?,
            review_files_temp: List<ReviewImage?>?,
            photo_index: Int
        ) {
            try {
                // The translucent no-title theme lets the popup cover the screen over the current
                // content.
                val card_Profile_big: Dialog = Dialog(
                    mContext,
                    android.R.style.Theme_Translucent_NoTitleBar
                )
                card_Profile_big.requestWindowFeature(Window.FEATURE_NO_TITLE)
                card_Profile_big.setContentView(R.layout.popup_image)

                // set width of popup
                val lp: WindowManager.LayoutParams = WindowManager.LayoutParams()
                val window = card_Profile_big.window
                lp.copyFrom(window?.attributes)
                lp.width = WindowManager.LayoutParams.MATCH_PARENT
                card_Profile_big.window?.setBackgroundDrawable(
                    ColorDrawable(
                        0x07000000
                    )
                )
                lp.height = WindowManager.LayoutParams.MATCH_PARENT
                lp.gravity = Gravity.CENTER
                card_Profile_big.window?.attributes = lp

                val pager = card_Profile_big.findViewById<ViewPager>(R.id.viewPager)
                val rvIndicatorList = card_Profile_big.findViewById<RecyclerView>(R.id.rvIndicatorList)
                // The plain URLs are added first and the ReviewImage entries after them, so
                // photo_index counts across the combined list.
                val reviewFiles = ArrayList<ReviewFile>()

                // A plain URL goes in the middle field of ReviewFile and the other two fields get
                // the empty string.
                photo_list?.forEach { imageUrl ->
                    reviewFiles.add(
                        ReviewFile(
                            AppConstants.EMPTY_STRING,
                            imageUrl,
                            AppConstants.EMPTY_STRING
                        )
                    )
                }

                // A ReviewImage supplies the first and third fields; a null element gives null for
                // both.
                review_files_temp?.forEach { reviewImage ->
                    reviewFiles.add(
                        ReviewFile(
                            reviewImage?.src,
                            AppConstants.EMPTY_STRING,
                            reviewImage?.thumbnail
                        )
                    )
                }

                pager.adapter = ImagePagerAdapter(mContext, reviewFiles)
                pager.currentItem = photo_index

                // The indicator gets as many items as the combined list, so every page has a dot.
                val indicatorAdapter = IndicatorAdapter(mContext).apply {
                    setSelectedPosition(photo_index)
                    setItemCount(reviewFiles.size)
                }
                val llm = CustomLinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false)
                rvIndicatorList.layoutManager = llm
                rvIndicatorList.adapter = indicatorAdapter
                // Keep the indicator in step with the visible page
                pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                    }

                    // The whole indicator list is redrawn on each page change so the previous
                    // selection clears.
                    override fun onPageSelected(position: Int) {
                        indicatorAdapter.setSelectedPosition(position)
                        indicatorAdapter.notifyDataSetChanged()
                    }

                    override fun onPageScrollStateChanged(state: Int) {
                    }
                })

                val iv_close = card_Profile_big.findViewById<ImageView>(R.id.ivClose)
                // The close button dismisses the dialog; the dialog is shown only after all views
                // are wired.
                iv_close.setOnClickListener { v -> dismissDialog(card_Profile_big, v) }
                card_Profile_big.show()
            } catch (e: Exception) {
                MyApplicationKt.logException(e, false)
                e.printStackTrace()
            }
        }

        private fun dismissDialog(
            card_Profile_big: Dialog,
            v: View,
        ) {
            // The clicked view is passed in but not used; only the dialog is dismissed.
            card_Profile_big.dismiss()
        }
    }
}
