/*
 * Applies the app-wide default typeface from AppConstants once, when the field is built. A later
 * change to that value does not reach existing fields.
 */
package com.qualaro.widget.other

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText
import com.qualaro.model.AppConstants

/** A text field in the store's font. */
class FontEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatEditText(context, attrs) {
    init {
        typeface = AppConstants.TYPEFACE_DEFAULT
    }
}
