/*
 * Shows a notify-me message with a button, both of which run one caller-supplied callback, and
 * switches between a full-size, centered layout with the button and a wrap-content, start-aligned
 * layout without it. The message text is set once at inflation, from the translation if one is
 * available and otherwise from the string resource.
 */
package com.qualaro.robin.kotlin.ui.productlist.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingUtil
import com.foodwalas.R
import databinding.NotifyMeWidgetBinding
import app.zenravan.TranslationUtils
import translations.Translations

class NotifyMeWidget(context: Context, attrs: AttributeSet?) : ConstraintLayout(context,attrs) {

    /**
     * Inflated with attachToParent set to true, so the template's views become children of this
     * layout; the property is initialized before init runs, so the binding is ready there.
     */
    val binding = DataBindingUtil.inflate<NotifyMeWidgetBinding>(LayoutInflater.from(context), R.layout.template_notify_me_widget,this,true)
    init {
        binding.messageText.apply {
            text= TranslationUtils.getTextOrDefault(Translations.notifyMeMessage(),context.resources.getString(R.string.label_saved_search_subscribe_msg))
        }

    }

    /**
     * Tapping either the button or the message text runs the same callback; calling this again
     * replaces both listeners.
     */
    fun setNotifyClickListener(onClick : Function0<Unit>){
        binding.notifyButton.setOnClickListener{
            onButtonClick(onClick,it)
        }

        binding.messageText.setOnClickListener{
            onLabelClick(onClick,it)
        }
    }

    private fun onButtonClick(onClick: Function0<Unit>, view: View){
        onClick()
    }

    private fun onLabelClick(onClick: Function0<Unit>, view: View){
        onClick()
    }

    fun setExpanded(isExpanded:Boolean){
        if (isExpanded){
            binding.notifyButton.visibility= View.VISIBLE
            binding.messageText.apply {
                textAlignment = TEXT_ALIGNMENT_CENTER
                // Clears any start, top, end or bottom drawable on the message; the collapsed
                // branch does not put them back.
                setCompoundDrawablesRelativeWithIntrinsicBounds(0,0,0,0)
            }
            binding.rootLayout.layoutParams= LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT)
        }else{
            binding.notifyButton.visibility= View.GONE
            binding.messageText.textAlignment = TEXT_ALIGNMENT_TEXT_START
            binding.rootLayout.layoutParams= LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT)
        }
    }
}
