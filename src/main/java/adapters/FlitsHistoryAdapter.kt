/*
 * Shows the credit history list given at construction, one inflated row per entry, with each text
 * field bound as the entry holds it.
 */
package adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.databinding.CreditHistoryItemBinding
import app.rewards.RewardEntry

/** The Flits credit history: each entry's reason, credits and date. */
class FlitsHistoryAdapter(private val context: Context, private val history: List<RewardEntry>) :
    RecyclerView.Adapter<FlitsHistoryAdapter.Row>() {

    override fun getItemCount() = history.size

    /**
     * Inflates without attaching to the parent, since the list adds the row itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Row(CreditHistoryItemBinding.inflate(LayoutInflater.from(context), parent, false))

    override fun onBindViewHolder(holder: Row, position: Int) {
        val entry = history[position]
        holder.binding.comment.text = entry.comment
        // Credits and date are shown as the entry's own strings, with no formatting here.
        holder.binding.creditText.text = entry.credits
        holder.binding.dateTxt.text = entry.createdAt
    }

    class Row(val binding: CreditHistoryItemBinding) : RecyclerView.ViewHolder(binding.root)
}
