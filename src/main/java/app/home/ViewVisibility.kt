/*
 * Shows or hides a RecyclerView item view, and also swaps its layout params so that a hidden row
 * takes no space.
 */
package app.home

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

fun View.setViewVisible(visible: Boolean) {
    if (visible) {
        this.visibility = View.VISIBLE
        this.layoutParams = RecyclerView.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    } else {
        this.visibility = View.GONE
        // Both branches replace any earlier params and margins.
        this.layoutParams = RecyclerView.LayoutParams(0, 0)
    }
}
