/*
 * Turns a text view into a mail link. bind sets the label, then a click listener that opens a mail
 * composer addressed to the store's e-mail, with the product's name and id as the subject.
 */
package com.qualaro.robin.kotlin.customWidget.contactforprice

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.foodwalas.R
import com.qualaro.model.AppConstants

/**
 * Shown instead of the price of a product that the store sells on request: a tap writes to the
 * store (its e-mail) about the product, named with its id in the subject.
 */
class ContactForPriceWidget @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    /**
     * Uses the passed context, not the view's own, both for the label and to start the activity.
     * Calling bind again replaces the earlier click listener.
     */
    fun bind(context: Context, productName: String, productId: String) {
        text = context.getString(R.string.contact_for_price)
        setOnClickListener {
            // Uri.encode escapes spaces, ampersands and other reserved characters, so a name like
            // "Tea & Cake" cannot break the mailto query.
            val subject = Uri.encode("$productName ($productId)")
            try {
                // ACTION_SENDTO with a mailto URI is answered only by mail apps. When none is
                // installed, the exception below is swallowed and the tap does nothing.
                context.startActivity(Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:${AppConstants.STORE_EMAIL}?subject=$subject")))
            } catch (e: ActivityNotFoundException) {
                // No mail application is available to handle the request.
            }
        }
    }
}
