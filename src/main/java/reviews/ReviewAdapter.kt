/*
 * Binds each Review into a list row showing its text, date, location, rating, vote counts, an
 * optional comment block and one featured image loaded with Glide. Row taps are passed out of the
 * adapter. The "view more" links open ReviewDetailActivity with the product and review ids. The
 * featured image hands the review's images and videos to onLoadImages. The vote buttons choose a
 * vote type string and pass it, with the review, to voteReview. The adapter keeps no vote state of
 * its own: each tap reads upVoted and downVoted from the Review, so the caller must update that
 * object before a later tap can choose a different type.
 */
package reviews

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import app.zenravan.UiUtils

import app.resources.ViewIds

import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.foodwalas.R
import com.qualaro.robin.kotlin.customWidget.CustomTextView
import com.qualaro.robin.kotlin.data.model.response.Review
import com.qualaro.robin.kotlin.data.model.response.ReviewImage
import com.qualaro.robin.kotlin.ui.reviewdetail.activity.ReviewDetailActivity
import com.qualaro.widget.other.AspectRatioImageView
import com.qualaro.widget.other.CustomRatingBar
import com.qualaro.widget.other.FontTextView

/**
 * The callbacks are supplied by the host, and productId is sent with every detail-screen intent
 * this adapter builds.
 */
class ReviewAdapter(
    private val context: Context,
    private val onLoadImages: (
        imagesList: List<String>,
        videosList: List<ReviewImage>?
    ) -> Unit,
    private val voteReview: (id: String, type: String, review: Review) -> Unit,
    private val productId: String
) : RecyclerView.Adapter<ReviewAdapter.ReviewViewHolder>() {

    /**
     * Outside code cannot reassign this list but can change its contents; getItemCount and every
     * bind read it directly, so changes show only after the adapter is notified.
     */
    var reviews: MutableList<Review> = mutableListOf()
        private set

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ReviewViewHolder, position: Int) {

        val review = reviews[position]

        // Both "view more" links build the same intent, so the review text link and the comment
        // link open the same detail screen for this review.
        holder.viewMoreText.setOnClickListener {
            val intent = Intent(context, ReviewDetailActivity::class.java)
            intent.putExtra("productId", productId)
            intent.putExtra("reviewId", review.id)
            context.startActivity(intent)
        }

        holder.commentViewMoreText.setOnClickListener {
            val intent = Intent(context, ReviewDetailActivity::class.java)
            intent.putExtra("productId", productId)
            intent.putExtra("reviewId", review.id)
            context.startActivity(intent)
        }

        // A null field hit by any of the !! checks below throws here, and the rest of this block
        // is skipped; the vote and image click listeners further down are still attached.
        try {
            if (review.read_more!!) {
                holder.viewMoreText.visibility = View.VISIBLE
            }
            holder.dateText.text = review.date
            if (review.content!!.isEmpty()) {
                holder.textContent.visibility = View.GONE
            } else {
                holder.textContent.text = review.content
                holder.textContent.visibility = View.VISIBLE
            }

            if (review.location!!.isEmpty()) {
                holder.locationText.visibility = View.GONE
            } else {
                holder.locationText.text = review.location
                holder.locationText.visibility = View.VISIBLE
            }

            holder.customerNameText.text = review.customerName
            holder.ratingBar.setScore(review.rating!!)

            if (position == reviews.size) {
                holder.loader.visibility = View.VISIBLE
            } else {
                holder.loader.visibility = View.GONE
            }

            // The vote row is shown only when votesUp is present; otherwise it keeps whatever
            // visibility the layout gives it.
            if (review.votesUp != null) {
                holder.votesLayout.visibility = View.VISIBLE
                holder.upVotesText.text = review.votesUp.toString()
                holder.downVotesText.text = review.votesDown.toString()
            }

            // The comment's read_more flag decides whether its own "view more" link appears,
            // separately from the review's flag above.
            if (review.comment != null) {
                holder.commentLayout.visibility = View.VISIBLE
                holder.commentText.text = review.comment?.content
                holder.commentCustomerText.text = review.comment?.customer_name
                if (review.comment?.read_more!!) {
                    holder.commentViewMoreText.visibility = View.VISIBLE
                }
            }

            if (review.isVerifiedBuyer == true) {
                holder.verifiedBuyerIcon.visibility = View.VISIBLE
            }
            // This inner try confines media failures: any exception while setting up the image
            // hides the whole media section, and binding continues with the image count.
            try {
                // Hide the media section when the review has neither images nor videos
                if (review.images!!.isEmpty() && review.videos!!.isEmpty()) {
                    holder.reviewLayout.visibility = View.GONE
                } else {
                    try {
                        // An aspect ratio is applied only when the review supplies one, and any
                        // video overrides it with a fixed 0.8 and shows the expand icon.
                        if (review.aspectRatio != null) {
                            holder.reviewImage.setAspectRatioEnabled(true)
                            holder.reviewImage.aspectRatio = review.aspectRatio
                            if (review.videos != null && review.videos!!.isNotEmpty()) {
                                holder.reviewImage.aspectRatio = 0.8f
                                holder.expandIcon.visibility = View.VISIBLE
                            } else {
                                holder.expandIcon.visibility = View.GONE
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    // A random colour resource is the placeholder until Glide finishes, and
                    // DiskCacheStrategy.ALL keeps both the source and the resized image on disk.
                    val randomImage = UiUtils.randomColorResId()
                    val options = RequestOptions().placeholder(randomImage)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .priority(Priority.HIGH)
                    // The first image wins; only when there are no images is the first video's
                    // thumbnail used, e.g. images = [] and videos = [v1, v2] loads v1.thumbnail.
                    val featuredImage = if (review.images!!.isEmpty()) {
                        review.videos?.get(0)?.thumbnail
                    } else {
                        review.images!![0]
                    }

                    Glide.with(context)
                        .load(featuredImage)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .apply(options)
                        .into(holder.reviewImage)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                holder.reviewLayout.visibility = View.GONE
            }
            // The label counts images beyond the featured one, e.g. 4 images gives "+3" followed
            // by the str_more string; with one image or none, the count card is hidden.
            if (review.images!!.size > 1) {
                holder.imageCountText.text =
                    "+" + (review.images!!.size - 1).toString() + context.resources.getString(R.string.str_more)
            } else {
                holder.cardView.visibility = View.GONE
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // The tap forwards the complete image list and the videos, not only the featured image,
        // and does nothing when both are empty.
        holder.reviewImage.setOnClickListener {

            if (review.images!!.isEmpty() && review.videos!!.isEmpty()) {
                return@setOnClickListener
            } else {
                onLoadImages(review.images!!, review.videos)
            }
        }

        // The vote type comes from the review's current state: already upvoted gives a cancel,
        // downvoted gives a swap, and neither gives a plain upvote. No request is sent when the
        // review has no id.
        holder.upVoteLayout.setOnClickListener {
            // Cancelling leaves upVoted unchanged; any state flip is left to voteReview.
            if (review.upVoted) {
                holder.voteType = "upvote-cancel"
            } else {
                if (review.downVoted) {
                    holder.voteType = "swap-to-upvote"
                } else {
                    holder.voteType = "upvote"
                }
            }
            review.id?.let { it1 -> voteReview(it1, holder.voteType, review) }
        }

        // This mirrors the upvote handler with the roles reversed, storing the chosen type on the
        // holder before passing it to voteReview.
        holder.downVoteLayout.setOnClickListener {

            if (review.downVoted) {
                holder.voteType = "downvote-cancel"
            } else {
                if (review.upVoted) {
                    holder.voteType = "swap-to-downvote"
                } else {
                    holder.voteType = "downvote"
                }
            }
            review.id?.let { it1 -> voteReview(it1, holder.voteType, review) }
        }
    }


    /**
     * Each view is looked up once by id when the holder is created, so binds only set values on
     * these stored references.
     */
    inner class ReviewViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val textContent: FontTextView = itemView.findViewById(ViewIds.tvContent)
        val viewMoreText: FontTextView = itemView.findViewById(ViewIds.tvViewMore)
        val commentViewMoreText: FontTextView = itemView.findViewById(ViewIds.tvCommentViewMore)
        val locationText: FontTextView = itemView.findViewById(ViewIds.tvLocation)
        val imageCountText: FontTextView = itemView.findViewById(ViewIds.tvImageCount)
        val customerNameText: FontTextView = itemView.findViewById(ViewIds.tvCustomerName)
        val dateText: FontTextView = itemView.findViewById(ViewIds.tvDate)
        val ratingBar: CustomRatingBar = itemView.findViewById(ViewIds.ratingBar)
        val reviewLayout: RelativeLayout = itemView.findViewById(ViewIds.rlLayout)
        val reviewImage: AspectRatioImageView = itemView.findViewById(ViewIds.ivReviewImage)
        val verifiedBuyerIcon: ImageView = itemView.findViewById<AppCompatImageView>(ViewIds.ivVerifiedBuyer)
        val cardView: CardView = itemView.findViewById(ViewIds.cvLayout)
        val loader: ProgressBar = itemView.findViewById(ViewIds.reviewListLoader)
        var upVotesText: CustomTextView = itemView.findViewById(ViewIds.tvUpVoteCount)
            private set
        var downVotesText: CustomTextView = itemView.findViewById(ViewIds.tvDownVoteCount)
            private set
        var upVoteLayout: LinearLayoutCompat = itemView.findViewById(ViewIds.llUpVote)
            private set
        var downVoteLayout: LinearLayoutCompat = itemView.findViewById(ViewIds.llDownVote)
            private set
        val commentText: CustomTextView = itemView.findViewById(ViewIds.tvComment)
        val commentCustomerText: CustomTextView = itemView.findViewById(ViewIds.tvCommentCustomerName)
        val commentLayout: LinearLayout = itemView.findViewById(ViewIds.llComment)
        val votesLayout: LinearLayout = itemView.findViewById(ViewIds.llVotes)
        val expandIcon: AppCompatImageView = itemView.findViewById(ViewIds.ivExpand)
        /**
         * voteType is assigned only inside the vote click handlers, just before it is read, so it
         * is never read uninitialised.
         */
        lateinit var voteType: String
    }


    /**
     * The row is inflated without attaching it to the parent, because RecyclerView attaches rows
     * itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReviewViewHolder {
        val view: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.activity_review_adapter_kt, parent, false)
        return ReviewViewHolder(view)
    }

    override fun getItemCount(): Int {
        return reviews.size
    }

    /**
     * Returning the position as the view type gives every position its own type, so a holder is
     * only reused for the same position and never carries one row's leftover visibility into
     * another.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

}
