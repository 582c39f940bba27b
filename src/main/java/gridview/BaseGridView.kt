/*
 * Sizes a grid to the full height of its rows, so it can sit inside a scrolling parent without
 * scrolling itself.
 */
package gridview

import android.content.Context
import android.util.AttributeSet
import android.widget.GridView

/** A grid that is as tall as all its rows, for use inside a scrolling list. */
open class BaseGridView : GridView {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The parent's height spec is replaced with AT_MOST and Int.MAX_VALUE shr 2, a size that
        // fits in a MeasureSpec's size bits, so GridView measures every row and adds their
        // heights.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Int.MAX_VALUE shr 2, MeasureSpec.AT_MOST))
    }
}
