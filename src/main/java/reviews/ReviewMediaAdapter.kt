/*
 * Shows up to three review media files as Glide-loaded thumbnails in a RecyclerView. Video entries
 * display their thumbnail with a play icon on top. A tap reports the tapped holder's current
 * adapter position to the callback, which resolves it against its own data.
 */
package reviews

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import app.zenravan.UiUtils

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.qualaro.robin.kotlin.data.model.response.ReviewFile

import app.databinding.ReviewFilesBinding

class ReviewMediaAdapter(
    private val context: Context,
    private val reviewFiles: ArrayList<ReviewFile>,
    private val callback: ((position: Int) -> Unit)
) :
    RecyclerView.Adapter<ReviewMediaAdapter.MediaViewHolder>() {

    override fun onBindViewHolder(holder: MediaViewHolder, position: Int) {

        // Any exception while binding is logged, and the holder keeps whatever its previous bind
        // set.
        try {
            val reviewData = holder.binding

            val reviewFile = reviewFiles[position]
            val randomImage = UiUtils.randomColorResId()
            val options = RequestOptions()
                .placeholder(randomImage)
            // Videos are shown by their thumbnail
            val mediaUrl = if (reviewFile.videoSrc != null && reviewFile.videoSrc.length > 0)
                reviewFile.videoThumbnail
            else
                reviewFile.imageSrc


            Glide.with(context)
                .load(mediaUrl)
                .transition(DrawableTransitionOptions.withCrossFade())
                .apply(options)
                .centerCrop()
                .into(reviewData.ivReviewFile)

            // The play icon depends on whether a thumbnail exists, not on videoSrc, so an image
            // entry that also has a thumbnail shows the icon too.
            reviewData.ivPlayVideo.visibility =
                if (reviewFile.videoThumbnail != null && reviewFile.videoThumbnail.length > 0)
                    View.VISIBLE
                else
                    View.GONE


            reviewData.ivReviewFile.setOnClickListener {
                // The position is read when the tap happens, not captured at bind time, so it
                // stays correct after items shift.
                callback(holder.absoluteAdapterPosition)
            }

        } catch (ex: Exception) {
            ex.printStackTrace()
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MediaViewHolder {

        val binding = ReviewFilesBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return MediaViewHolder(binding)
    }

    override fun getItemCount(): Int {
        // The list is capped at three rows, e.g. five files show only indexes 0 to 2, and the rest
        // are never bound.
        return if (reviewFiles.size <= 3) reviewFiles.size else 3
    }

    class MediaViewHolder(val binding: ReviewFilesBinding) :
        RecyclerView.ViewHolder(binding.root) {

    }
}
