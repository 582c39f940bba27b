/*
 * A GradientDrawable filled white, with an 8 dp corner radius and a stroke of the given colour,
 * whose width in dp is converted by UiUtils.dpToPx.
 */
package drawables

import android.content.Context
import android.graphics.drawable.GradientDrawable
import app.zenravan.UiUtils

/** A white card with rounded corners and a border of the given colour and width (dp). */
class RoundedBackgroundDrawable(context: Context, color: Int, width: Int) : GradientDrawable() {
    init {
        setColor(android.graphics.Color.WHITE)
        cornerRadius = UiUtils.dpToPx(8.0).toFloat()
        setStroke(UiUtils.dpToPx(width.toDouble()), color)
    }
}
