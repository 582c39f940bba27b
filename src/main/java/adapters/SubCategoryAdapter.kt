/*
 * Shows each category's name in a bordered TextView chip; setItems replaces the list and redraws
 * every chip.
 */
package adapters

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.zenravan.UiUtils
import com.foodwalas.R
import com.qualaro.model.Category

/** The sub-collections of a collection, one chip each with its name. */
class SubCategoryAdapter(private val context: Context, private var items: List<Category>) :
    RecyclerView.Adapter<SubCategoryAdapter.Chip>() {

    class Chip(val text: TextView) : RecyclerView.ViewHolder(text)

    fun setItems(items: List<Category>) {
        this.items = items
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Chip(TextView(context).apply {
        val padding = UiUtils.dpToPx(10.0)
        // Vertical padding is half the horizontal padding; both come from 10 dp converted by
        // UiUtils.dpToPx.
        setPadding(padding, padding / 2, padding, padding / 2)
        setBackgroundResource(R.drawable.thin_gray_border)
    })

    override fun onBindViewHolder(holder: Chip, position: Int) {
        // Only the name is bound; nothing here handles taps.
        holder.text.text = items[position].name
    }

    override fun getItemCount() = items.size
}
