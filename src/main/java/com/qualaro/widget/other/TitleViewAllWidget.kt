/*
 * Renders a section header and an optional "view all" button from a BannerConfig's JSON. bindTitle
 * reads the title object to show one of three layouts: a left title, a centred title, or a centred
 * title over a background line. It then calls bindViewAllButton, which reads the "view_all" object
 * inside addOnConfig. The button's inflated background drawable is kept once and reused for filled
 * buttons. A click runs onViewAllClicked, which builds a search-results Intent from the collection
 * fields in addOnConfig.
 */
package com.qualaro.widget.other

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.databinding.TemplateTitleViewAllBinding
import app.zenravan.TranslationUtils
import com.foodwalas.R
import com.qualaro.model.AppConfig
import com.qualaro.model.AppConstants
import com.qualaro.model.BannerConfig
import com.qualaro.robin.activity.SearchResultsActivity
import com.qualaro.robin.kotlin.appMonitor as crashLogger
import org.json.JSONException

class TitleViewAllWidget(context: Context, attrs: AttributeSet) :
    ConstraintLayout(context, attrs) {
    private lateinit var binding: TemplateTitleViewAllBinding
    /**
     * Used for inflation, colour lookup and starting the activity; onViewAllClicked also casts it
     * to Activity.
     */
    var mContext: Context = context
    /**
     * Kept from the inflated layout so the fill branch can recolour it; that branch casts it to
     * GradientDrawable, and a ClassCastException is caught by bindViewAllButton's generic catch.
     */
    private var viewAllBackground: Drawable? = null

    init {
        initBinding()
    }

    private fun initBinding() {
        // Inflates with this view as parent and attaches it, so the template's children become
        // children of this layout.
        binding = TemplateTitleViewAllBinding.inflate(LayoutInflater.from(mContext), this, true)
        viewAllBackground = binding.viewAllTextView.background
    }

    /**
     * Index 0 hides all title views whatever the title is. When isShowTitle is false, visibilities
     * are not touched, so views keep their earlier state. A JSONException or
     * IllegalArgumentException stops binding at that point and also skips bindViewAllButton.
     */
    fun bindTitle(widget: BannerConfig, index: Int) {
        val title: String = TranslationUtils.getTitleText(widget.title)
        try {
            if (title.isEmpty() || index == 0) {
                binding.titleTextView.visibility = View.GONE
                binding.centerTextView.visibility = View.GONE
                binding.bgLine.visibility = View.GONE
            } else {
                if (widget.isShowTitle) {
                    // getString throws JSONException when headerType is missing, which aborts the
                    // rest of bindTitle, including the view-all binding.
                    if (widget.title.getString("headerType") == "left") {
                        binding.titleTextView.visibility = View.VISIBLE
                        binding.titleTextView.typeface = AppConstants.TYPEFACE_DEFAULT
                        binding.centerTextView.visibility = View.GONE
                        binding.bgLine.visibility = View.GONE
                        binding.titleTextView.text = title
                        // fontSize is stored as a string; a non-numeric value throws
                        // NumberFormatException, a subclass of IllegalArgumentException, so the
                        // second catch handles it.
                        binding.titleTextView.textSize =
                            widget.title.getString("fontSize").toFloat()
                        if (widget.title.getString("fontType") == "bold") {
                            binding.titleTextView.typeface = AppConstants.TYPEFACE_BOLD
                        }
                        binding.titleTextView.setTextColor(
                            ContextCompat.getColor(
                                mContext, R.color.primary_text_color
                            )
                        )
                    } else if (widget.title.getString("headerType") == "centre" ||
                        widget.title.getString("headerType") == "center"
                    ) {
                        // Only visibility changes here; the text, size, typeface and colour of
                        // centerTextView are set by the shared lines after the branches.
                        binding.titleTextView.visibility = View.GONE
                        binding.bgLine.visibility = View.GONE
                        binding.centerTextView.visibility = View.VISIBLE
                    } else if (widget.title.getString("headerType") == "default") {
                        binding.titleTextView.visibility = View.GONE
                        binding.bgLine.visibility = View.VISIBLE
                        binding.centerTextView.visibility = View.VISIBLE
                        // bgColor is read from addOnConfig, not from the title object;
                        // Color.parseColor throws IllegalArgumentException on a bad value, which
                        // is caught and logged below.
                        binding.centerTextView.setBackgroundColor(Color.parseColor(widget.addOnConfig.getString("bgColor")))
                    }
                    // Runs for every headerType, even "left", where centerTextView is hidden. With
                    // an unknown headerType, no visibility is changed but styling still applies.
                    binding.centerTextView.text = TranslationUtils.getTitleText(widget.title)
                    binding.centerTextView.textSize =
                        widget.title.getString("fontSize").toFloat()
                    // Resets the typeface that the left branch set, then applies bold again below,
                    // so the result is the same.
                    binding.titleTextView.typeface = AppConstants.TYPEFACE_DEFAULT
                    binding.centerTextView.typeface = AppConstants.TYPEFACE_DEFAULT
                    if (widget.title.getString("fontType") == "bold") {
                        binding.titleTextView.typeface = AppConstants.TYPEFACE_BOLD
                        binding.centerTextView.typeface = AppConstants.TYPEFACE_BOLD
                    }
                    // A non-empty textColor overrides both views. Otherwise only centerTextView is
                    // reset to the default colour, and titleTextView keeps whatever colour it
                    // already had.
                    if (widget.title.has("textColor") && widget.title.getString("textColor").isNotEmpty()) {
                        binding.centerTextView.setTextColor(
                            Color.parseColor(
                                widget.title.getString("textColor")
                            )
                        )
                        binding.titleTextView.setTextColor(
                            Color.parseColor(
                                widget.title.getString(
                                    "textColor"
                                )
                            )
                        )
                    } else {
                        binding.centerTextView.setTextColor(
                            ContextCompat.getColor(
                                mContext, R.color.primary_text_color
                            )
                        )
                    }
                }
            }
            // Reached only when no exception was thrown above.
            bindViewAllButton(widget)
        } catch (e: JSONException) {
            crashLogger.logException(e, false)
            e.printStackTrace()
        } catch (e: IllegalArgumentException) {
            crashLogger.logException(e, false)
            e.printStackTrace()
        }
    }

    private fun bindViewAllButton(widget: BannerConfig) {
        try {
            // Hidden first so that a missing "view_all" or show=false leaves it hidden. An
            // exception after it is made visible leaves it shown but partly styled.
            binding.viewAllTextView.visibility = View.GONE
            if (widget.addOnConfig.has("view_all")) {
                val jsonData = widget.addOnConfig.getJSONObject("view_all")
                val showBtn = jsonData.getBoolean("show")
                if (showBtn) {
                    binding.viewAllTextView.visibility = View.VISIBLE
                    binding.viewAllTextView.typeface = AppConstants.TYPEFACE_DEFAULT
                    // "color" is required here (getString throws when it is missing); an empty
                    // value falls back to ACCENT_COLOR below.
                    var viewAllTxtColor = jsonData.getString("color")
                    var viewAllTxt = ""
                    // Text precedence is the translation of translate_key, then "title", then an
                    // empty string. For example, if the key translates to "" and title is "More",
                    // the button shows "More".
                    if (jsonData.has("translate_key") && jsonData.getString("translate_key").isNotEmpty()) {
                        viewAllTxt = TranslationUtils.fetchTranslation(jsonData.getString("translate_key"))
                    }
                    if (viewAllTxt.isEmpty() && jsonData.has("title")) {
                        viewAllTxt = jsonData.getString("title")
                    }
                    binding.viewAllTextView.text = viewAllTxt
                    if (viewAllTxtColor.isEmpty()) {
                        viewAllTxtColor = AppConstants.ACCENT_COLOR
                    }
                    // With fill, the colour tints the kept background and the text colour is left
                    // unchanged; without fill, the colour goes to the text and the background is
                    // set to transparent (0).
                    if (jsonData.getBoolean("fill")) {
                        val shape = viewAllBackground as GradientDrawable
                        binding.viewAllTextView.background = shape
                        shape.setColor(Color.parseColor(viewAllTxtColor))
                    } else {
                        binding.viewAllTextView.setTextColor(Color.parseColor(viewAllTxtColor))
                        binding.viewAllTextView.setBackgroundColor(0)
                    }
                    // Set again on each bind, so the listener captures the current widget config.
                    binding.viewAllTextView.setOnClickListener { view: View? ->
                        onViewAllClicked(this, widget, view) }
                    if (jsonData.getString("font_style") == "bold") {
                        binding.viewAllTextView.typeface = AppConstants.TYPEFACE_BOLD
                    } else {
                        binding.viewAllTextView.typeface = AppConstants.TYPEFACE_DEFAULT
                    }
                    // font_size is parsed from a string, and a bad value is caught by the generic
                    // catch below.
                    binding.viewAllTextView.textSize = jsonData.getString("font_size").toFloat()
                }
            }
        } catch (e: JSONException) {
            crashLogger.logException(e, false)
            e.printStackTrace()
        } catch (e: Exception) {
            crashLogger.logException(e, false)
            e.printStackTrace()
        }
    }

    /**
     * Builds and launches the search-results screen. Failures while reading the extras are logged,
     * and the activity still starts with whatever extras were already added.
     */
    private fun onViewAllClicked(
        titleViewAllWidget: TitleViewAllWidget, widget: BannerConfig, view: View?
    ) {
        val titleIntent = Intent(titleViewAllWidget.mContext, SearchResultsActivity::class.java)
        if (AppConfig.homeIconInSearchResultsPagesEnabled) {
            // The cast fails when the context is not an Activity. That failure is logged and
            // navigation goes on without sourceClassName.
            try {
                titleIntent.putExtra(
                    "sourceClassName",
                    (titleViewAllWidget.mContext as Activity).javaClass.simpleName
                )
            } catch (e: Exception) {
                crashLogger.logException(e, true)
            }
        }
        try {
            // collection_name is required; if it is missing, the try exits before any collection
            // extras or toolbarTitle are added.
            var name = widget.addOnConfig.getString("collection_name")
            // When use_widget_title is true, the translated widget title replaces the collection
            // name for both categoryString and toolbarTitle.
            if (widget.addOnConfig.getJSONObject("view_all").has("use_widget_title")
                && widget.addOnConfig.getJSONObject("view_all")
                    .getBoolean("use_widget_title")
            ) {
                name = TranslationUtils.getTitleText(widget.title)
            }
            // A collection_handle takes precedence; only without one are collection_id and the
            // name sent.
            if (widget.addOnConfig.has("collection_handle")) {
                titleIntent.putExtra("handle", widget.addOnConfig.getString("collection_handle"))
            } else {
                titleIntent.putExtra("categoryId", widget.addOnConfig.getString("collection_id"))
                titleIntent.putExtra("categoryString", name)
            }
            titleIntent.putExtra("toolbarTitle", name)
        } catch (exception: Exception) {
            crashLogger.logException(exception, false)
            exception.printStackTrace()
        }
        // Runs even when reading the extras failed above.
        titleViewAllWidget.mContext.startActivity(titleIntent)
    }
}
