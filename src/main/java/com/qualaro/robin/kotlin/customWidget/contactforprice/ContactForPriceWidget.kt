package com.qualaro.robin.kotlin.customWidget.contactforprice

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * Shown instead of the price of a product that the store sells on request: a tap writes to the
 * store about the product.
 */
class ContactForPriceWidget @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    fun bind(context: Context, label: String, email: String) {
        text = label
        setOnClickListener {
            context.startActivity(Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:$email")))
        }
    }
}
