/*
 * Draws one dot for each slider page as a RecyclerView adapter, colouring each dot from the stored
 * count and selected page when it binds. The setters only store values, so the caller must notify
 * the adapter before a change shows.
 */
package indicator

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.zenravan.UiUtils
import org.json.JSONObject

/**
 * The dots under the image slider, one a page; the current page's dot is filled.
 */
class IndicatorAdapter(private val context: Context) : RecyclerView.Adapter<IndicatorAdapter.Dot>() {
    private var count = 0
    private var selected = 0
    private var round = true

    fun setSelectedPosition(position: Int) {
        selected = position
    }

    fun setItemCount(count: Int) {
        this.count = count
    }

    fun configure(count: Int, config: JSONObject) {
        this.count = count
        // Only the value "square" gives square dots; a missing key or any other value keeps the
        // dots round.
        round = config.optString("indicatorShape", "circle") != "square"
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Dot {
        // Each dot is 8dp with a 4dp margin on each side, so the dots sit 16dp apart and five
        // pages span 80dp.
        val size = UiUtils.dpToPx(8.0)
        return Dot(View(context).apply {
            layoutParams = RecyclerView.LayoutParams(size, size).apply { setMargins(size / 2, 0, size / 2, 0) }
        })
    }

    override fun onBindViewHolder(holder: Dot, position: Int) {
        holder.itemView.background = GradientDrawable().apply {
            shape = if (round) GradientDrawable.OVAL else GradientDrawable.RECTANGLE
            // The other dots are white at alpha 110 of 255, about 43% opaque.
            setColor(if (position == selected) Color.WHITE else Color.argb(110, 255, 255, 255))
            setStroke(1, Color.GRAY)
        }
    }

    override fun getItemCount() = count

    class Dot(view: View) : RecyclerView.ViewHolder(view)
}
