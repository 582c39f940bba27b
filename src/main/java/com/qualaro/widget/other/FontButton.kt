/*
 * Applies the app-wide default typeface from AppConstants once, when the button is built. A later
 * change to that value does not reach existing buttons.
 */
package com.qualaro.widget.other

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton
import com.qualaro.model.AppConstants

/** A button in the store's font. */
class FontButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatButton(context, attrs) {
    init {
        typeface = AppConstants.TYPEFACE_DEFAULT
    }
}
