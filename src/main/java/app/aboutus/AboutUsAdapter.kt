/*
 * Shows each AddonItem as a section with an optional styled title, a nested list of
 * AboutDatasAdapter rows when the type is "simpleList", and a WebView for HTML content. For each
 * item, onBindViewHolder decides which of the three parts to show and explicitly hides or clears
 * the others, so recycled holders do not keep the previous item's views. showHtmlContent builds
 * one HTML page from finalHtml and content, translates it when multi-language mode is on, and
 * loads it into the WebView. Exceptions raised while building, translating or loading that page
 * are caught and logged through appMonitor, so they do not reach the RecyclerView.
 */
package app.aboutus

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.FrameLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.zenravan.TranslationUtils
import app.zenravan.UiUtils
import app.home.AppUtils
import app.resources.ViewIds

import app.text.NewlineRemover
import app.text.textEquals

import com.foodwalas.R
import com.qualaro.model.AppConfig
import com.qualaro.robin.kotlin.customWidget.CustomTextView
import com.qualaro.robin.kotlin.appMonitor as exceptionLogger

import app.addons.AddonItem

import org.json.JSONArray

class AboutUsAdapter(
    private var mContext: Context,
    private var addonsItem: List<AddonItem>,
    private var activity: FragmentActivity
) : RecyclerView.Adapter<AboutUsAdapter.AboutUsViewHolder>() {

    /**
     * Each section holder keeps its own nested RecyclerView, which gets a fresh adapter on every
     * bind.
     */
    class AboutUsViewHolder(
        itemView: View,
        tvTitle: CustomTextView = itemView.findViewById(ViewIds.tvTitle),
        dataAdapter: RecyclerView = itemView.findViewById(ViewIds.rvAboutDatas),
        htmlContent: WebView = itemView.findViewById(ViewIds.tvHtmlContent),
        aboutListLayout: ConstraintLayout = itemView.findViewById(ViewIds.clAboutListLayout)
    ) : RecyclerView.ViewHolder(itemView) {
        val titleView: CustomTextView = tvTitle
        val dataList: RecyclerView = dataAdapter
        val htmlView: WebView = htmlContent
        val listLayout: ConstraintLayout = aboutListLayout
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AboutUsViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_about_us, parent, false)
        return AboutUsViewHolder(view)
    }

    override fun getItemCount(): Int = addonsItem.size

    @SuppressLint("ObsoleteSdkInt", "SetJavaScriptEnabled")
    private fun showHtmlContent(view: WebView, addonItem: AddonItem) {
        view.visibility = View.VISIBLE
        view.webChromeClient = WebChromeClient()
        view.settings.setAllowFileAccessFromFileURLs(true)
        // The item's name is stored as the WebView tag, so the view can be matched to its addon
        // later.
        view.tag = addonItem.name
        view.settings.allowFileAccess = true
        // A fully transparent background lets the section layout show through behind the page.
        view.setBackgroundColor(0x00000000)
        view.settings.cacheMode = WebSettings.LOAD_NO_CACHE

        view.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        view.settings.javaScriptEnabled = true
        view.settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING

        try {
            // Order matters: the viewport tag comes first, then finalHtml, then content, and null
            // parts are skipped. With finalHtml null and content "<p>Hi</p>", the page is the
            // viewport tag followed by "<p>Hi</p>".
            val htmlData = buildString {
                append("<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\" /> ")
                addonItem.config?.finalHtml?.let { append(it) }
                addonItem.config?.content?.let { append(it) }
            }

            // Translation also takes the item's data as a JSONArray. A failure to build that
            // array, or a null translation result, throws and ends in the catch block, so nothing
            // is loaded.
            val html: String = if (AppConfig.multiLanguageEnabled) {
                (TranslationUtils.translate(htmlData, JSONArray(addonItem.data))!!)
            } else {
                htmlData
            }
            // The string is loaded directly as text/html in UTF-8 rather than fetched from a URL.
            view.loadDataWithBaseURL("", html, "text/html", "utf-8", "")
        } catch (e: Exception) {
            exceptionLogger.logException(e, false)
            e.printStackTrace()
        }
    }

    override fun onBindViewHolder(holder: AboutUsViewHolder, i: Int) {
        val addonItem = addonsItem[i]
        // The title is shown only when showTitle is true; otherwise it is hidden, so a recycled
        // holder never shows a previous item's title.
        if (addonItem.title?.showTitle!!) {
            var titleText = UiUtils.htmlToText(addonItem.title?.name)
            addonItem.title?.translateKey?.let { translateKey ->
                val translatedText = TranslationUtils.translate(translateKey)
                if (translatedText.isNotEmpty()) titleText = translatedText
            }
            // The title is shown on a single line
            val newLineRemover = NewlineRemover("\n")
            val finalText = newLineRemover.replace(titleText, "")
            holder.titleView.text = finalText
            holder.titleView.visibility = View.VISIBLE
            // textColor must be a string that Color.parseColor accepts, such as "#FF0000".
            holder.titleView.setTextColor(Color.parseColor(addonItem.title?.textColor))
            holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, addonItem.title?.fontSize!!.toFloat())
        } else {
            holder.titleView.visibility = View.GONE
        }

        // Despite the field name, padding is applied as equal margins around the list layout. The
        // cast requires that layout's parent to be a FrameLayout.
        addonItem.config?.padding?.let {
            holder.listLayout.requestLayout()
            val x = AppUtils.toPixels(it)
            val params = holder.listLayout.layoutParams as FrameLayout.LayoutParams
            params.setMargins(x, x, x, x)
        }

        // A new LinearLayoutManager and AboutDatasAdapter are created on each bind, and the whole
        // AddonItem is passed in as the rows' config.
        if (addonItem.type.textEquals("simpleList")) {
            val layout = LinearLayoutManager(mContext)
            holder.dataList.layoutManager = layout
            val datas = AboutDatasAdapter(mContext, addonItem.data?.toList(), activity, addonItem)
            holder.dataList.adapter = datas
            holder.dataList.visibility = View.VISIBLE
        } else {
            // Clearing the adapter stops a recycled holder from showing the previous item's rows.
            holder.dataList.adapter = null
            holder.dataList.visibility = View.GONE
        }

        // HTML is shown only when show is true (null counts as false) and content is non-empty;
        // finalHtml on its own never makes the WebView appear.
        if (addonItem.show == true && !addonItem.config?.content.isNullOrEmpty()) {
            showHtmlContent(holder.htmlView, addonItem)
        } else {
            holder.htmlView.visibility = View.GONE
        }
    }
}
