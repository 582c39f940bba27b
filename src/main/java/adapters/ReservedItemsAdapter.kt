/*
 * Binds each reward entry's code and amount into an inflated row. Button taps go to onAction with
 * an action code and the row's position at the time of the tap; updateItems replaces the list.
 */
package adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.rewards.RewardEntry
import com.foodwalas.R

/**
 * The Rewardify discount codes: each code with its amount, a copy and a cancel button. A tap is
 * handed back as (action, position): COPY or CANCEL.
 */
class ReservedItemsAdapter(
    private val context: Context,
    private var items: List<RewardEntry>,
    private val onAction: (Int, Int) -> Unit
) : RecyclerView.Adapter<ReservedItemsAdapter.Row>() {

    fun updateItems(items: List<RewardEntry>) {
        // Swaps the list without notifying the adapter, so rows change only at the list's next
        // refresh.
        this.items = items
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Row(LayoutInflater.from(context).inflate(R.layout.item_reward_code, parent, false))

    override fun onBindViewHolder(holder: Row, position: Int) {
        val entry = items[position]
        holder.code.text = entry.code
        holder.amount.text = entry.amount
        // The position is read when tapped, so it follows rows that moved since binding.
        holder.copy.setOnClickListener { onAction(COPY, holder.bindingAdapterPosition) }
        holder.cancel.setOnClickListener { onAction(CANCEL, holder.bindingAdapterPosition) }
    }

    class Row(view: View) : RecyclerView.ViewHolder(view) {
        val code: TextView = view.findViewById(R.id.tvRewardCode)
        val amount: TextView = view.findViewById(R.id.tvRewardAmount)
        val copy: View = view.findViewById(R.id.btnCopyCode)
        val cancel: View = view.findViewById(R.id.btnCancelCode)
    }

    companion object {
        /**
         * The action codes passed first to onAction are 0 for copy and 1 for cancel.
         */
        const val COPY = 0
        const val CANCEL = 1
    }
}
