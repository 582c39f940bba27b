/*
 * Holds a form button's text, its loading flag and an optional background color int.
 */
package zendesk.ui.android.conversation.form

import androidx.annotation.ColorInt

data class FormButtonState(
    internal val text: String = "",
    internal val isLoading: Boolean = false,
    @ColorInt internal val backgroundColor: Int? = null
)
