/*
 * Loads an image with Glide and, when given a positive ratio, sets its own height from its
 * measured width. loadImageWithAspectRatio stores the ratio and requests layout before loading, so
 * the next onMeasure applies it.
 */
package com.qualaro.image

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

/**
 * An image loaded from the store's URLs, optionally sized to an aspect ratio (height = width / ratio).
 */
class QualaroImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {
    private var aspectRatio = 0f

    fun loadImage(url: String?, options: RequestOptions = RequestOptions()) {
        Glide.with(this).load(url).apply(options).into(this)
    }

    fun loadImageWithAspectRatio(url: String?, options: RequestOptions, keepAspectRatio: Boolean, ratio: Float) {
        // keepAspectRatio false, or a ratio of zero or less, returns the view to normal measuring.
        aspectRatio = if (keepAspectRatio && ratio > 0) ratio else 0f
        requestLayout()
        loadImage(url, options)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Example: a measured width of 1080 with ratio 1.5 gives a height of 720. The parent's
        // height constraint is overridden.
        if (aspectRatio > 0) setMeasuredDimension(measuredWidth, (measuredWidth / aspectRatio).toInt())
    }
}
