/*
 * Fixes the small rating-bar style to five read-only stars in steps of a tenth, so setScore(3.7)
 * fills three stars and most of a fourth.
 */
package com.qualaro.widget.other

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatRatingBar

/** Stars that show a score, not taking input. */
class CustomRatingBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatRatingBar(context, attrs, android.R.attr.ratingBarStyleSmall) {
    init {
        setIsIndicator(true)
        numStars = 5
        stepSize = 0.1f
    }

    fun setScore(score: Float) {
        rating = score
    }
}
