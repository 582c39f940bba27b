/*
 * Gives five standard text and button widgets the shared default typeface by setting it in each
 * init block. The init block runs after the superclass constructor has applied the XML attributes,
 * so a typeface set in the layout is overridden. The @JvmOverloads constructors supply both the
 * context-only form and the context-plus-attributes form, so the widgets can be built from code or
 * inflated from a layout.
 */
package com.qualaro.robin.kotlin.customWidget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.qualaro.model.AppConstants

/** A text in the store's font. */
class CustomTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {
    init {
        // Reads the shared typeface at construction, so a later change to it does not reach
        // widgets already built.
        typeface = AppConstants.TYPEFACE_DEFAULT
    }
}

/** A material button in the store's font. */
class CustomMaterialButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    MaterialButton(context, attrs) {
    init {
        typeface = AppConstants.TYPEFACE_DEFAULT
    }
}

/** A plain button in the store's font. */
class CustomButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    androidx.appcompat.widget.AppCompatButton(context, attrs) {
    init {
        typeface = AppConstants.TYPEFACE_DEFAULT
    }
}

/** A material text field's frame, with its hint in the store's font. */
class CustomTextInputLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    TextInputLayout(context, attrs) {
    init {
        typeface = AppConstants.TYPEFACE_DEFAULT
    }
}

/** A material text field in the store's font. */
class CustomTextInputEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    TextInputEditText(context, attrs) {
    init {
        typeface = AppConstants.TYPEFACE_DEFAULT
    }
}
