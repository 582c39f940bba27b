/*
 * Shows product analytics rows in a RecyclerView, one row per item, each with a label and a count.
 * The text views are found once per holder. Binding picks which pair of fields to show from each
 * item.
 */
package app.analytics.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.resources.ViewIds
import com.foodwalas.R
import com.google.android.material.textview.MaterialTextView
import com.qualaro.robin.kotlin.data.model.response.ProductAnalyticsItem

class ProductAnalyticsAdapter(private var items: ArrayList<ProductAnalyticsItem>, private var mCotext: Context)
    : RecyclerView.Adapter<ProductAnalyticsAdapter.ProductViewHolder>() {


    override fun onBindViewHolder(holder: ProductViewHolder, position: Int) {

        val item = items.get(position)
        // A non-empty label shows the label with labelDocCount; otherwise the raw key is shown
        // with docCount. For example, with label "" and key "x", docCount 3, the row shows x and
        // 3.
        if (item.label.isNotEmpty()) {
            holder.labelView.text = item.label

            holder.countView.text = item.labelDocCount.toString()
        } else {
            holder.labelView.text = item.key
            holder.countView.text = item.docCount.toString()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_product_analytics, parent, false)
        return ProductViewHolder(view)
    }


    override fun getItemCount(): Int {
        return items.size
    }

    class ProductViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var labelView: MaterialTextView
        var countView: MaterialTextView

        init {
            // Both lookups use `!!`, so a row layout missing either id fails when the holder is
            // created.
            labelView = itemView.findViewById<MaterialTextView>(ViewIds.productAnalyticsLabelTextView)!!
            countView = itemView.findViewById<MaterialTextView>(ViewIds.productAnalyticsCountTextView)!!
        }

    }
}
