/*
 * Shows a list of addon data entries as rows in a RecyclerView, each with a single-line title
 * whose size, arrow, divider and padding come from the AddonItem passed in as config. For each
 * row, onBindViewHolder works out the title text, applies the config settings and sets a click
 * listener. A click copies the entry's name, value and type into an AddonOptionData and hands it
 * to ActivityNavigator.openDynamicObject. The last row's divider is hidden whatever the config
 * says.
 */
package app.aboutus

import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import app.zenravan.ActivityNavigator
import app.zenravan.TranslationUtils
import app.zenravan.UiUtils
import app.home.AppUtils
import app.resources.ViewIds

import app.text.NewlineRemover

import com.foodwalas.R
import com.qualaro.model.AddonOptionData
import com.qualaro.robin.kotlin.customWidget.CustomTextView

import app.addons.AddonDataItem
import app.addons.AddonItem

/**
 * The entry list may be null, which gives zero rows. config.config supplies the same styling to
 * every row.
 */
class AboutDatasAdapter(
    private var mContext: Context,
    private var addonsItem: List<AddonDataItem?>?,
    private var activity: FragmentActivity,
    private var config: AddonItem
) : RecyclerView.Adapter<AboutDatasAdapter.AboutDatasViewHolder>() {

    /**
     * The default constructor arguments look up the three views once per inflated row, so
     * rebinding a recycled holder reuses them.
     */
    class AboutDatasViewHolder(
        itemView: View,
        tvTitle: CustomTextView = itemView.findViewById(ViewIds.tvDataTitle),
        arrowImage: AppCompatImageView = itemView.findViewById(ViewIds.arrow_img),
        diverLayout: LinearLayout = itemView.findViewById(ViewIds.divider_layout)
    ) : RecyclerView.ViewHolder(itemView) {
        val titleView: CustomTextView = tvTitle
        val arrowView: AppCompatImageView = arrowImage
        val dividerLayout: LinearLayout = diverLayout
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AboutDatasViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_about_datas, parent, false)
        return AboutDatasViewHolder(view)
    }

    override fun getItemCount(): Int = addonsItem?.size ?: 0

    /**
     * Only name, value and type are copied from the entry; any other fields of AddonDataItem are
     * not passed on.
     */
    private fun onItemClick(view: View, addonData: AddonDataItem?, that: AboutDatasAdapter) {
        val addonOptionData = AddonOptionData().apply {
            name = addonData?.name
            value = addonData?.value
            type = addonData?.type
        }
        ActivityNavigator.openDynamicObject(that.activity, that.mContext, addonOptionData, "")
    }


    override fun onBindViewHolder(holder: AboutDatasViewHolder, i: Int) {
        val addonData = addonsItem?.get(i)
        // Example: a name "<b>Terms</b>" becomes "Terms", but a non-empty translation for
        // translate_key replaces it, while an empty translation keeps the HTML-derived text.
        var titleText = UiUtils.htmlToText(addonData?.name)
        addonData?.translate_key?.let { translateKey ->
            val translatedText = TranslationUtils.translate(translateKey)
            if (translatedText.isNotEmpty()) titleText = translatedText
        }
        // Newlines are replaced with nothing, not a space, so "Privacy\nPolicy" becomes
        // "PrivacyPolicy".
        val newLineRemover = NewlineRemover("\n")
        val finalText = newLineRemover.replace(titleText, "")
        holder.titleView.text = finalText

        // The configured fontSize is read as scaled pixels, so it follows the user's text-size
        // setting.
        holder.titleView.setTextSize(
            TypedValue.COMPLEX_UNIT_SP,
            config.config?.fontSize!!.toFloat()
        )

        // When showArrow is null the arrow's visibility is not set at all, so a recycled holder
        // keeps whatever it had before.
        config.config!!.showArrow?.let {
            if (it == true) holder.arrowView.visibility = View.VISIBLE else holder.arrowView.visibility = View.GONE
        }

        config.config!!.showDivider?.let {
            if (it == true) holder.dividerLayout.visibility = View.VISIBLE else holder.dividerLayout.visibility = View.GONE
        }

        config.config!!.textPadding?.let {
            holder.titleView.requestLayout()
            // One configured value is converted by AppUtils.toPixels and used for all four sides
            // of the title.
            val x = AppUtils.toPixels(it)
            holder.titleView.setPadding(x, x, x, x)
        }
        // The lambda captures this position's entry, so each row opens its own data.
        holder.titleView.setOnClickListener { view: View -> onItemClick(view, addonData, this) }
        // No divider below the last entry
        if (addonsItem!!.size - 1 == i) {
            // This runs after the showDivider step and overrides it; with 3 entries, i == 2 hides
            // the divider.
            holder.dividerLayout.visibility = View.GONE
        }
    }
}
