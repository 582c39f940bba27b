/*
 * setup installs a horizontal layout manager and an inline adapter. The adapter shows each
 * AddonOptionData as a fixed-width image with equal margins, loaded at the entry's aspect ratio. A
 * tap reports the row's current adapter position through onItemClicked of the listener set
 * beforehand. setLoading and reload dim and redraw the list.
 */
package com.qualaro.widget.horizontalview

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.zenravan.UiUtils
import com.bumptech.glide.request.RequestOptions
import com.qualaro.image.QualaroImageView
import com.qualaro.model.AddonOptionData
import com.qualaro.model.BannerConfig
import com.qualaro.model.Product

/**
 * A widget's entries side by side, scrolled sideways: each its image at the widget's item width
 * and aspect ratio; a tap reports the entry's position.
 */
class HorizontalRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RecyclerView(context, attrs) {
    /**
     * Null until setOnItemClickedListener is called, so taps before then do nothing.
     */
    private var listener: OnItemClickedListener? = null

    /** Dims the list while what it shows is being refreshed. */
    fun setLoading(loading: Boolean) {
        alpha = if (loading) 0.5f else 1f
    }

    /** Redraws the entries (e.g. their cart state) and ends the loading state. */
    fun reload() {
        adapter?.notifyDataSetChanged()
        setLoading(false)
    }

    interface OnItemClickedListener {
        fun onProductClicked(product: Product)
        fun onItemSelected(i: Int)
        fun onItemClicked(i: Int)
        fun onProductSelectionChanged(product: Product, isSelected: Boolean)
        fun onPageChanged(position: Int)
    }

    fun setOnItemClickedListener(listener: OnItemClickedListener) {
        this.listener = listener
    }

    fun setup(context: Context, widget: BannerConfig, items: List<AddonOptionData>) {
        layoutManager = CustomLinearLayoutManager(context, HORIZONTAL, false)
        // Both sizes come from the widget's addOnConfig in dp. They default to 120 and 4 when the
        // keys are absent.
        val width = UiUtils.dpToPx(widget.addOnConfig.optDouble("item_width", 120.0))
        val spacing = UiUtils.dpToPx(widget.addOnConfig.optDouble("padding", 4.0))
        adapter = object : Adapter<ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : ViewHolder(
                QualaroImageView(context).apply {
                    // The width is fixed and the height wraps, so the image's aspect ratio sets
                    // the height. The margin applies on all four sides, so neighbours are two
                    // spacings apart.
                    layoutParams = LayoutParams(width, LayoutParams.WRAP_CONTENT).apply { setMargins(spacing, spacing, spacing, spacing) }
                    scaleType = android.widget.ImageView.ScaleType.CENTER_CROP
                }) {}

            override fun onBindViewHolder(holder: ViewHolder, position: Int) {
                // An entry without an aspect ratio is shown square.
                val item = items[position]
                (holder.itemView as QualaroImageView).loadImageWithAspectRatio(item.imageUrl,
                    RequestOptions().placeholder(UiUtils.getPlaceholderDrawable(context, false)), true, item.aspectRatio?.toFloat() ?: 1f)
                holder.itemView.contentDescription = item.name
                // The position is read at tap time, so the reported index stays right after items
                // move. It can be NO_POSITION while the row is being removed.
                holder.itemView.setOnClickListener { listener?.onItemClicked(holder.bindingAdapterPosition) }
            }

            override fun getItemCount() = items.size
        }
    }
}
