/*
 * Shows one row for each option but the last, each listing only the values some variant carries.
 * Picks are kept in a map keyed by option position. Each pick bolds its value, redraws that row
 * and sends a copy of the map to onSelect.
 */
package app.adapters

import android.content.Context
import android.graphics.Typeface
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import variant.Product
import variant.VariantsItem

/**
 * The options of a product but its last, each with its values to pick; every pick reports the
 * values chosen so far by option position ("0", "1", ...). The last option is picked with the
 * variants it leaves (OptionAdapter).
 */
class VariantAdapter(
    private val context: Context,
    private val variants: List<VariantsItem?>?,
    private val onSelect: (HashMap<String, String>) -> Unit
) : RecyclerView.Adapter<VariantAdapter.Holder>() {

    private var options: List<Product.Option?> = emptyList()
    /**
     * Picks survive setOptions, since nothing here clears them.
     */
    private val selected = HashMap<String, String>()

    class Holder(val row: LinearLayout) : RecyclerView.ViewHolder(row)

    fun setOptions(options: List<Product.Option?>) {
        // Example: Size, Color and Material give rows for Size and Color only.
        this.options = options.dropLast(1)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LinearLayout(context).apply { orientation = LinearLayout.HORIZONTAL; setPadding(32, 16, 32, 16) })

    override fun getItemCount() = options.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val option = options[position] ?: return
        // A recycled row may still hold another option's views, so they are removed first.
        holder.row.removeAllViews()
        holder.row.addView(TextView(context).apply { text = option.name })
        // Variant titles split on " / " give the value for each option position, e.g. "M / Red /
        // Cotton" offers "Red" in row 1. With null variants no value is offered.
        for (value in option.values.orEmpty()) {
            // A value no variant carries is not offered.
            if (variants.orEmpty().none { it?.title.orEmpty().split(" / ").getOrNull(position) == value }) continue
            holder.row.addView(TextView(context).apply {
                text = value
                setPadding(24, 0, 24, 0)
                if (selected[position.toString()] == value) setTypeface(typeface, Typeface.BOLD)
                setOnClickListener {
                    selected[position.toString()] = value
                    notifyItemChanged(position)
                    // A copy is sent, so later picks do not change a map already handed out.
                    onSelect(HashMap(selected))
                }
            })
        }
    }
}
