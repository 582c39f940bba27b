/*
 * Shows FilterOption titles as a single-choice sort list in a RecyclerView. onCreateViewHolder
 * inflates template_sort_by rows, and onBindViewHolder styles each row by comparing its position
 * with selectedPosition. A row click stores that row's position in selectedPosition and passes its
 * option to the listener set through setSortClickListener.
 */
package app.sort

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.resources.ViewIds
import com.foodwalas.R
import com.qualaro.model.AppConstants
import com.qualaro.model.FilterOption
import com.qualaro.widget.other.FontTextView

class SortAdapter(private val data: List<FilterOption>) : RecyclerView.Adapter<SortAdapter.ViewHolder>() {
    private var sortClickListener: SortClickListener? = null
    /**
     * Starts at NO_POSITION, so no row is highlighted until one is clicked.
     */
    private var selectedPosition = RecyclerView.NO_POSITION
    fun setSortClickListener(mOnSortClickListener: SortClickListener) {
        this.sortClickListener = mOnSortClickListener
    }

    interface SortClickListener {
        fun onSortSelected(option: FilterOption?)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val option = data[position]
        // The selected row gets the accent colour, 16sp and bold; every other row is reset to 15sp
        // and the default typeface.
        if (selectedPosition == position) {
            holder.itemView.findViewById<FontTextView>(ViewIds.sortTitleText).setTextColor(Color.parseColor(AppConstants.ACCENT_COLOR))
            holder.itemView.findViewById<FontTextView>(ViewIds.sortTitleText).textSize = 16f
            holder.itemView.findViewById<FontTextView>(ViewIds.sortTitleText).typeface = AppConstants.TYPEFACE_BOLD
        } else {
            holder.itemView.findViewById<FontTextView>(ViewIds.sortTitleText).setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.primary_text_color))
            holder.itemView.findViewById<FontTextView>(ViewIds.sortTitleText).textSize = 15f
            holder.itemView.findViewById<FontTextView>(ViewIds.sortTitleText).typeface = AppConstants.TYPEFACE_DEFAULT
        }
        holder.itemView.findViewById<FontTextView>(ViewIds.sortTitleText).text = option.title
        holder.itemView.setOnClickListener {
            // Stores the position at click time, but the click triggers no rebind, so the styling
            // changes only when rows are bound again.
            selectedPosition = holder.absoluteAdapterPosition
            // With no listener set, a click only records the selection.
            sortClickListener?.onSortSelected(option)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.template_sort_by, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
