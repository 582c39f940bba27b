/*
 * Sets up a vertical list without nested scrolling in init. setData then installs an adapter that
 * shows each AddonOptionData as a full-width image. Spacing comes from the config's padding in dp.
 * The fallback ratio comes from its aspectRatio, which defaults to 2.0, and an entry's own ratio
 * wins over it. Each image shows the drawable resource passed as placeholderColor until it loads.
 */
package com.qualaro.widget.verticallist

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.zenravan.UiUtils
import com.bumptech.glide.request.RequestOptions
import com.qualaro.image.QualaroImageView
import com.qualaro.model.AddonOptionData
import org.json.JSONObject

/**
 * Banners one under the other, each its image at its aspect ratio (the entry's, else the widget's).
 */
class BannerListView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RecyclerView(context, attrs) {

    init {
        layoutManager = LinearLayoutManager(context)
        // With nested scrolling off, the list scrolls with its parent page instead of scrolling on
        // its own.
        isNestedScrollingEnabled = false
    }

    fun setData(items: List<AddonOptionData>, config: JSONObject, placeholderColor: Int) {
        val spacing = UiUtils.dpToPx(config.optInt("padding", 0).toDouble())
        val widgetRatio = config.optDouble("aspectRatio", 2.0).toFloat()
        adapter = object : Adapter<ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : ViewHolder(
                QualaroImageView(context).apply {
                    // Margins go on the top and sides only, so banners next to each other are one
                    // spacing apart.
                    layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply { setMargins(spacing, spacing, spacing, 0) }
                    scaleType = android.widget.ImageView.ScaleType.CENTER_CROP
                }) {}

            override fun onBindViewHolder(holder: ViewHolder, position: Int) {
                val item = items[position]
                val options = RequestOptions().placeholder(ContextCompat.getDrawable(context, placeholderColor))
                (holder.itemView as QualaroImageView).loadImageWithAspectRatio(
                    item.imageUrl, options, true, item.aspectRatio?.toFloat() ?: widgetRatio
                )
            }

            override fun getItemCount() = items.size
        }
    }
}
