/*
 * Applies the app-wide default typeface from AppConstants once, when the view is built. A later
 * change to that value does not reach existing views.
 */
package com.qualaro.widget.other

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.qualaro.model.AppConstants

/** A text in the store's font. */
class FontTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {
    init {
        typeface = AppConstants.TYPEFACE_DEFAULT
    }
}
