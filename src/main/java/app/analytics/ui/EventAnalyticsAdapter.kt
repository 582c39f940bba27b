/*
 * Shows a list of key/value pairs in a RecyclerView, one row per item, with the key and value in
 * two text views of an inflated row. The text views are looked up once when a holder is created.
 * Binding only copies the two strings, so a reused row simply gets the new position's text.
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
import com.qualaro.robin.kotlin.data.model.response.KeyValueItem

class EventAnalyticsAdapter(private val context: Context, private var items : ArrayList<KeyValueItem>) : RecyclerView.Adapter<EventAnalyticsAdapter.EventViewHolder>() {

    override fun onBindViewHolder(holder: EventViewHolder, position: Int) {

        holder.keyView.text = items[position].key
        holder.valueView.text = items[position].value

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EventViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_event_analytics, parent, false)
        return EventViewHolder(view)
    }

    override fun getItemCount(): Int {

        return items.size

    }

    class EventViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val keyView: MaterialTextView
        val valueView: MaterialTextView

        init {
            // The `!!` makes holder creation throw a NullPointerException if the row layout lacks
            // either id.
            keyView = itemView.findViewById<MaterialTextView>(ViewIds.eventAnalyticsKeyTextView)!!
            valueView = itemView.findViewById<MaterialTextView>(ViewIds.eventAnalyticsValueTextView)!!

        }
    }
}
