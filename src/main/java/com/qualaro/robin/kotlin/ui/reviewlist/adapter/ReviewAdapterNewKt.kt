/*
 * Binds each Review in the public reviews list to an item_review_kt row held by ReviewViewHolder.
 * Binding fills the stars, the text, the author line and the vote counts. It builds a horizontal
 * media strip from the review's images and videos and wires the two vote areas. A vote tap only
 * works out the vote type from the review's upVoted and downVoted flags and passes it, with the
 * id, to voteReview. The adapter changes no counts itself, so the caller must update the review
 * and refresh the row.
 */
package com.qualaro.robin.kotlin.ui.reviewlist.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.resources.ViewIds
import com.foodwalas.R
import com.qualaro.robin.kotlin.customWidget.CustomTextView
import com.qualaro.robin.kotlin.data.model.response.Review
import com.qualaro.robin.kotlin.data.model.response.ReviewFile
import com.qualaro.robin.kotlin.ui.reviewlist.fragment.ReviewFragmentKt
import com.qualaro.widget.other.CustomRatingBar
import com.qualaro.widget.other.FontTextView
import reviews.ReviewMediaAdapter

/**
 * The review list's rows: rating, title, text, a strip of the review's photos and videos that
 * opens the full-screen pager, the author and the up and down votes, handed back through voteReview.
 */
class ReviewAdapterNewKt(
    private val context: Context,
    private val voteReview: (id: String, type: String, review: Review) -> Unit,
    private val productId: String
) : RecyclerView.Adapter<ReviewAdapterNewKt.ReviewViewHolder>() {

    /**
     * The caller fills and changes this list. The adapter never notifies itself, so whoever edits
     * the list must call a notify method.
     */
    val reviews: MutableList<Review> = mutableListOf()

    override fun getItemCount() = reviews.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ReviewViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_review_kt, parent, false))

    override fun onBindViewHolder(holder: ReviewViewHolder, position: Int) {
        val review = reviews[position]
        holder.ratingBar.setScore(review.rating ?: 0f)
        holder.title.text = review.title
        holder.content.text = review.content
        // Missing parts are dropped. A review with only a name shows just the name; one with both
        // shows "name · date".
        holder.customerName.text = listOfNotNull(review.customerName, review.date).joinToString(" · ")
        holder.upVotes.text = (review.votesUp ?: 0).toString()
        holder.downVotes.text = (review.votesDown ?: 0).toString()
        val images = review.images.orEmpty()
        val videos = review.videos.orEmpty()
        // Images first, then videos, in the order the full-screen pager lists them.
        val files = ArrayList(images.map { ReviewFile(null, it, null) } + videos.map { ReviewFile(it.src, null, it.thumbnail) })
        // The strip is hidden when the review has neither images nor videos, but it still receives
        // an empty adapter below.
        holder.media.visibility = if (files.isEmpty()) View.GONE else View.VISIBLE
        // The index counts over the combined list. For example, with 2 images and 1 video, index 2
        // is the video.
        holder.media.adapter = ReviewMediaAdapter(context, files) { index ->
            ReviewFragmentKt.showImagePopup(context, images, videos, index)
        }
        holder.upVote.setOnClickListener {
            // The type follows the current state: an existing up vote is cancelled, a down vote is
            // swapped, and otherwise a plain up vote is sent. A review without an id sends
            // nothing.
            val type = if (review.upVoted) "upvote-cancel" else if (review.downVoted) "swap-to-upvote" else "upvote"
            review.id?.let { voteReview(it, type, review) }
        }
        holder.downVote.setOnClickListener {
            // Same rule as the up vote, with the two flags swapped.
            val type = if (review.downVoted) "downvote-cancel" else if (review.upVoted) "swap-to-downvote" else "downvote"
            review.id?.let { voteReview(it, type, review) }
        }
    }

    /**
     * Looks up every view once per row. Several ids come from ViewIds rather than R.id.
     */
    inner class ReviewViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val ratingBar: CustomRatingBar = view.findViewById(ViewIds.ratingBar)
        val title: FontTextView = view.findViewById(R.id.tvReviewTitle)
        val content: FontTextView = view.findViewById(ViewIds.tvContent)
        val customerName: FontTextView = view.findViewById(ViewIds.tvCustomerName)
        /**
         * The horizontal layout manager is set once here, while the strip's adapter is replaced on
         * every bind.
         */
        val media: RecyclerView = view.findViewById<RecyclerView>(R.id.rvReviewMedia).apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        }
        val upVote: View = view.findViewById(ViewIds.llUpVote)
        val downVote: View = view.findViewById(ViewIds.llDownVote)
        val upVotes: CustomTextView = view.findViewById(ViewIds.tvUpVoteCount)
        val downVotes: CustomTextView = view.findViewById(ViewIds.tvDownVoteCount)
    }
}
