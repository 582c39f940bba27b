/*
 * Tells DiffUtil that items are the same when their ids match and unchanged when their campaign
 * ids match, so changes to other fields cause no rebind.
 */
package app.home

import adapter.AdapterItem
import android.annotation.SuppressLint
import androidx.recyclerview.widget.DiffUtil

val diffCallback = object : DiffUtil.ItemCallback<AdapterItem>() {
    override fun areItemsTheSame(
        oldItem: AdapterItem, newItem: AdapterItem
    ): Boolean {
        return oldItem.id == newItem.id
    }

    @SuppressLint("DiffUtilEquals")
    override fun areContentsTheSame(
        oldItem: AdapterItem,
        newItem: AdapterItem
    ): Boolean {
        return oldItem.campaignId == newItem.campaignId
    }

}
