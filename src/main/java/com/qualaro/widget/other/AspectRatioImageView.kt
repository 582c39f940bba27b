/*
 * Measures as a normal image first. Then, when enabled and the ratio is positive, it replaces the
 * height with the width divided by the ratio. Both setters request a new layout, so a change shows
 * at once.
 */
package com.qualaro.widget.other

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/** An image whose height follows its width by a ratio (width / height) once the ratio is enabled. */
class AspectRatioImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {
    private var aspectRatioEnabled = false
    var aspectRatio = 1f
        set(value) {
            field = value
            requestLayout()
        }

    fun setAspectRatioEnabled(enabled: Boolean) {
        aspectRatioEnabled = enabled
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // For example, a width of 300 and a ratio of 1.5 give a height of 200.
        if (aspectRatioEnabled && aspectRatio > 0) setMeasuredDimension(measuredWidth, (measuredWidth / aspectRatio).toInt())
    }
}
