/*
 * Header title view configured from JSON. bindHeader decides visibility, sets the text's
 * horizontal constraints from headerType, then delegates text, size, border, color and font to
 * setConfigureTitle. An optional margin comes from addOnConfig. The margin step runs even when
 * headerJson is null and the view has just been set to GONE.
 */
package com.qualaro.robin.kotlin.ui.home.widgets

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import app.databinding.TitleCenterBinding
import app.zenravan.TranslationUtils
import app.zenravan.UiUtils
import app.home.ColorUtils2
import com.foodwalas.R
import com.qualaro.model.AppConstants
import org.json.JSONObject

class TitleWidget(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {
    val binding: TitleCenterBinding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.template_title_widget, this, true)

    fun bindHeader(headerJson: JSONObject?, addOnConfig: JSONObject, isVisibleNavHeader: Boolean) {
        // Shown only when a header object exists with a non-empty name and the caller allows the
        // nav header. Other title settings are still applied while hidden.
        val isVisibleTitle = headerJson != null && headerJson.optString("name", "").isNotEmpty() && isVisibleNavHeader
        this.visibility = if (isVisibleTitle) View.VISIBLE else View.GONE
        if (headerJson != null) {
            // Cloning captures the container's current constraints, so only the edits below change
            // before applyTo writes them back.
            val constraintSet = ConstraintSet()
            constraintSet.clone(binding.titleContainer)
            if (headerJson.has("headerType") && headerJson.getString("headerType") == "left") {
                // Clearing END while anchoring START pins the text to the left edge instead of
                // centring it between both edges.
                constraintSet.clear(binding.titleText.id, ConstraintSet.END)
                constraintSet.connect(binding.titleText.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 0)
            }else if(headerJson.has("headerType") && headerJson.getString("headerType") == "centre" || headerJson.has("headerType") && headerJson.getString("headerType") == "center"){
                constraintSet.connect(binding.titleText.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 0)
                constraintSet.connect(binding.titleText.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 0)
            }else if( headerJson.has("headerType") && headerJson.getString("headerType") == "default"){
                constraintSet.connect(binding.titleText.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 0)
                constraintSet.connect(binding.titleText.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 0)
            }

            constraintSet.applyTo(binding.titleContainer)
            setConfigureTitle(headerJson)
        }
        // getInt throws if margin is present but not numeric.
        if (addOnConfig.has("margin")) {
            setContainerMargin(addOnConfig.getInt("margin"))
        }
    }

    /**
     * Null, zero or negative margins leave the current layout params alone. For example, 8 is
     * converted to pixels and used for left, top and right, with bottom kept at 0. The new params
     * replace any earlier ones and set width to MATCH_PARENT.
     */
    fun setContainerMargin(margin: Int?) {
        if (margin != null && margin > 0) {
            val marginPx = UiUtils.dpToPx(margin.toDouble())
            val layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
            layoutParams.setMargins(marginPx, marginPx, marginPx, 0)
            binding.titleContainer.layoutParams = layoutParams
        }
    }

    fun setConfigureTitle(title: JSONObject) {
        binding.titleText.text = TranslationUtils.getTranslatedTitle(title)
        if (title.has("fontSize")) {
            // fontSize is read as a string and parsed, so "18" gives 18sp and a non-numeric value
            // throws.
            binding.titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, title.getString("fontSize").toFloat())
        }
        // A border is only ever added here. A false or missing border_enabled does not remove a
        // border set by an earlier call.
        if (title.has("border_enabled") && title.has("border_enabled") && title.getBoolean("border_enabled")) {
            binding.titleContainer.background = UiUtils.getThinGrayBorder(getContext())

        }
        // Reset to the default typeface first, so a rebind without fontType "bold" does not keep
        // an earlier bold face.
        binding.titleText.typeface = AppConstants.TYPEFACE_DEFAULT
         // Falls back to the secondary text color when textColor is missing or fails validation,
         // so an invalid value never reaches parseColor.
         binding.titleText.setTextColor(if (title.has("textColor")) if (ColorUtils2.isValidColor(title.getString("textColor"))) android.graphics.Color.parseColor(title.getString("textColor")) else ContextCompat.getColor(getContext(), R.color.secondary_text_color) else ContextCompat.getColor(getContext(), R.color.secondary_text_color))

        if (title.has("fontType") && title.getString("fontType") == "bold") {
            binding.titleText.typeface = AppConstants.TYPEFACE_BOLD
        }
    }
}
