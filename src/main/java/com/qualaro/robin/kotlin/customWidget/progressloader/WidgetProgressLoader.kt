/*
 * Loading indicator view that inflates its own layout into itself and exposes two switches.
 * setLoading toggles only the progress indicator. setLoaderVisible also recolours the indicator
 * and text from the app's configured colors, then shows or hides both. Colors are read from
 * AppConstants on every setLoaderVisible call, so changes to those values take effect on the next
 * call. They are not applied when the view is created.
 */
package com.qualaro.robin.kotlin.customWidget.progressloader

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AnimationUtils
import androidx.constraintlayout.widget.ConstraintLayout
import app.databinding.WidgetProgressLoaderBinding
import app.zenravan.UiUtils
import app.home.ColorUtils2
import com.foodwalas.R
import com.qualaro.model.AppConstants

class WidgetProgressLoader(
    context: Context,
    attrs: AttributeSet?
) : ConstraintLayout(context, attrs) {
    private var binding: WidgetProgressLoaderBinding = WidgetProgressLoaderBinding.inflate(LayoutInflater.from(context), this, true)
    private var rotateAnimation =  AnimationUtils.loadAnimation(context, R.anim.icon_rotate)

    /**
     * Touches only the indicator, so the loader text keeps whatever visibility and color the last
     * setLoaderVisible call gave it.
     */
    fun setLoading(loading: Boolean) {
        if (loading) {
            binding.progressIndicator.show()
        } else {
            binding.progressIndicator.hide()
        }
    }

    fun setLoaderVisible(show: Boolean) {
        // On a dark primary color the indicator and text switch to the buy button color for
        // contrast; otherwise they use the primary color. An invalid primary color leaves them as
        // they are.
        if(ColorUtils2.isValidColor(AppConstants.PRIMARY_COLOR) && UiUtils.isDarkColor(android.graphics.Color.parseColor(AppConstants.PRIMARY_COLOR))){
            binding.progressIndicator.setIndicatorColor(android.graphics.Color.parseColor(AppConstants.BUY_BUTTON_COLOR))
            binding.loaderText.setTextColor(android.graphics.Color.parseColor(AppConstants.BUY_BUTTON_COLOR))
        }else if(ColorUtils2.isValidColor(AppConstants.PRIMARY_COLOR)){
            binding.progressIndicator.setIndicatorColor(android.graphics.Color.parseColor(AppConstants.PRIMARY_COLOR))
            binding.loaderText.setTextColor(android.graphics.Color.parseColor(AppConstants.PRIMARY_COLOR))
        }



        // GONE rather than INVISIBLE, so the hidden text takes no layout space and the indicator
        // stays in the flow. The color step above runs even when hiding, so the next show already
        // has the current colors.
        if (show) {
            binding.loaderText.visibility = View.VISIBLE
            binding.progressIndicator.show()
        } else {
            binding.loaderText.visibility = View.GONE
            binding.progressIndicator.hide()
        }
    }
}
