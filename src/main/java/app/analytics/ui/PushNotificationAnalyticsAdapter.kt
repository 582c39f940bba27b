/*
 * Shows push notification statistics in a RecyclerView, one row per entry of the public items
 * list. Each holder finds its text views, progress bar and campaign icon once. Binding then fills
 * them from the item's English title and body, device and open totals, click-through rate,
 * campaign name and sent date. Callers fill or replace items themselves, and getItemCount follows
 * its current size.
 */
package app.analytics.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.recyclerview.widget.RecyclerView
import app.resources.ViewIds
import com.foodwalas.R
import com.google.android.material.textview.MaterialTextView
import com.qualaro.robin.kotlin.data.model.response.PushNotificationAnalytics

class PushNotificationAnalyticsAdapter(private val context: Context) :
    RecyclerView.Adapter<PushNotificationAnalyticsAdapter.PushNotificationViewHolder>() {

    /**
     * Starts empty; nothing in this adapter notifies RecyclerView when the list changes.
     */
    var items: MutableList<PushNotificationAnalytics> = ArrayList()

    override fun onBindViewHolder(holder: PushNotificationViewHolder, position: Int) {

        val item = items.get(position)

        // A null or empty English title hides the title view and sets body padding to 5, 0, 5, 5
        // pixels; otherwise the title is shown with head.en.
        if (item.head.en.isNullOrEmpty()) {

            holder.titleView.visibility = View.GONE
            holder.bodyView.setPadding(5, 0, 5, 5)

        } else {
            holder.titleView.visibility = View.VISIBLE
            holder.titleView.text = item.head.en
        }

        holder.bodyView.text = item.body.en
        holder.totalDeviceView.text = item.total_device
        holder.openView.text = item.total_open
        // The rate gets a space and a percent sign, so a ctr of 12.5 shows as "12.5 %".
        holder.ctrView.text = "${item.ctr} %"

        // INVISIBLE rather than GONE keeps the icon's space in the layout when there is no
        // campaign name.
        if (item.campaign_name.isNullOrEmpty()) holder.campaignImageView.visibility = View.INVISIBLE
        else holder.campaignImageView.visibility = View.VISIBLE

        holder.campaignView.text = item.campaign_name
        holder.sentDateView.text = item.sent_date

        if (position == items.size)
            holder.loader.visibility = View.VISIBLE
        else holder.loader.visibility = View.GONE

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PushNotificationViewHolder {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.item_pushnotification_analytics, parent, false)
        return PushNotificationViewHolder(view)
    }

    override fun getItemCount(): Int {

        return items.size

    }

    class PushNotificationViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val titleView: MaterialTextView
        val bodyView: MaterialTextView
        val totalDeviceView: MaterialTextView
        val openView: MaterialTextView
        val ctrView: MaterialTextView
        val campaignView: MaterialTextView
        val sentDateView: MaterialTextView
        val loader: ProgressBar
        val campaignImageView: ImageView

        init {
            titleView = itemView.findViewById(ViewIds.pushNotificationAnalyticsTitleTextView)
            bodyView = itemView.findViewById(ViewIds.pushNotificationAnalyticsBodyTextView)
            totalDeviceView = itemView.findViewById(ViewIds.pushNotificationAnalyticsTotalDeviceTextView)
            openView = itemView.findViewById(ViewIds.pushNotificationAnalyticsOpenTextView)
            ctrView = itemView.findViewById(ViewIds.pushNotificationAnalyticsCTRTextView)
            campaignView = itemView.findViewById(ViewIds.pushNotificationAnalyticsCampaignTextView)
            sentDateView = itemView.findViewById(ViewIds.pushNotificationAnalyticsDateTimeTextView)
            loader = itemView.findViewById(ViewIds.pushnotificationitemlistloader)
            campaignImageView = itemView.findViewById(ViewIds.pushNotificationAnalyticsCampaignTextimage)

        }

    }
}
