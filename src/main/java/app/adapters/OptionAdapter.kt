/*
 * Lists variant values as text rows; updateItems keeps the given list and redraws. Each tap
 * reports the variant's title, its row and its stock.
 */
package app.adapters

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.zenravan.PriceFormatter
import variant.VariantItem

/**
 * The values of a product's last option, each with its variant's price; a value whose variant is
 * out of stock says so. A tap reports the value, its row and its stock.
 */
class OptionAdapter(
    private val context: Context,
    reservationEnabled: Boolean,
    private val onItemClick: (String, Int, Int) -> Unit
) : RecyclerView.Adapter<OptionAdapter.Holder>() {

    private var items: List<VariantItem> = emptyList()

    class Holder(val text: TextView) : RecyclerView.ViewHolder(text)

    fun updateItems(items: ArrayList<VariantItem>) {
        this.items = items
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(TextView(context).apply { setPadding(32, 24, 32, 24) })

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        // Sold out means a stock of zero or less (none counts as zero), a policy other than
        // "continue", and tracked inventory. E.g. quantity 0 with policy "deny" is sold out; with
        // "continue" it is not.
        val soldOut = (item.inventoryQuantity ?: 0) <= 0 && item.inventoryPolicy != "continue" && item.inventoryManagement != null
        // A price that is not a number reaches the formatter as null.
        holder.text.text = item.title + "  " + PriceFormatter.formatPrice(item.price.toFloatOrNull()) +
            if (soldOut) "  (" + context.getString(com.foodwalas.R.string.blynk_label_live_video_soldout) + ")" else ""
        // The stock sent is the variant's quantity, or 0 when it has none.
        holder.text.setOnClickListener { onItemClick(item.title, holder.adapterPosition, item.inventoryQuantity ?: 0) }
    }
}
