/*
 * Shows the picked photos as square slots, then an add slot until five are shown. updateImages
 * copies the list and redraws, hasImages decides whether any photo is counted, and every tap is
 * passed back with the slot's position at the time of the tap.
 */
package adapter

import android.content.Context
import android.graphics.Bitmap
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.foodwalas.R

/**
 * The review form's photo slots: the photos picked, each with a remove button, then an add slot
 * while fewer than five are picked. A tap on a slot is handed to onSlotClick, a remove to onRemove.
 */
class ReviewImageAdapter(
    private val context: Context,
    private val onSlotClick: (Int, ImageViewHolder) -> Unit,
    private val onRemove: (Int) -> Unit
) : RecyclerView.Adapter<ReviewImageAdapter.ImageViewHolder>() {
    private var images = listOf<Bitmap>()
    private var hasImages = false

    fun setHasImages(hasImages: Boolean) {
        this.hasImages = hasImages
    }

    fun updateImages(images: List<Bitmap>) {
        // The list is copied, so later changes to the caller's list show only after another
        // updateImages.
        this.images = images.toList()
        notifyDataSetChanged()
    }

    /**
     * With hasImages false no photo is shown, whatever the list holds.
     */
    private fun shown() = if (hasImages) images.size else 0

    /**
     * Example: three photos give four slots, five photos give five slots with no add slot, and
     * hasImages false gives only the add slot.
     */
    override fun getItemCount() = shown() + if (shown() < MAX_IMAGES) 1 else 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageViewHolder {
        // The slot is 80 dp in pixels. Its end margin is a tenth of that and the remove button a
        // third.
        val size = (80 * context.resources.displayMetrics.density).toInt()
        val slot = FrameLayout(context).apply { layoutParams = RecyclerView.LayoutParams(size, size).apply { marginEnd = size / 10 } }
        val image = ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
        val remove = ImageView(context).apply { setImageResource(R.drawable.ic_close) }
        slot.addView(image, FrameLayout.LayoutParams(size, size))
        slot.addView(remove, FrameLayout.LayoutParams(size / 3, size / 3, Gravity.TOP or Gravity.END))
        return ImageViewHolder(slot, image, remove)
    }

    override fun onBindViewHolder(holder: ImageViewHolder, position: Int) {
        // Positions below the photo count are photos. The position after them is the add slot,
        // which hides its remove button.
        val isPhoto = position < shown()
        if (isPhoto) holder.image.setImageBitmap(images[position]) else holder.image.setImageResource(R.drawable.ic_add_circle_outline)
        holder.remove.visibility = if (isPhoto) ImageView.VISIBLE else ImageView.GONE
        // bindingAdapterPosition is read when tapped, so the position sent matches the item's
        // place at that moment even after rows move.
        holder.itemView.setOnClickListener { onSlotClick(holder.bindingAdapterPosition, holder) }
        holder.remove.setOnClickListener { onRemove(holder.bindingAdapterPosition) }
    }

    class ImageViewHolder(view: FrameLayout, val image: ImageView, val remove: ImageView) : RecyclerView.ViewHolder(view)

    companion object {
        private const val MAX_IMAGES = 5
    }
}
