/*
 * Lays out a title, a cart summary and a checkout button in a centred column built in init.
 * bindCheckout must be called to fill them. It reads every product line from the local database
 * and shows the total quantity and the price sum. It also makes the button open CartActivity with
 * the isHome flag.
 */
package com.qualaro.widget.header

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import app.home.ColorUtils2
import app.zenravan.PriceFormatter
import app.zenravan.TranslationUtils
import com.qualaro.model.AppConstants
import com.qualaro.model.BannerConfig
import com.qualaro.robin.activity.CartActivity
import storage.CacheCleaner
import storage.DatabaseHelper

/**
 * The checkout header: the widget's title, what the local cart holds, and a button to the cart.
 */
class HeaderViewLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {
    private val title = TextView(context)
    private val summary = TextView(context)
    private val checkout = Button(context)

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        setPadding(24, 16, 24, 16)
        title.textSize = 18f
        addView(title)
        addView(summary)
        addView(checkout)
    }

    fun bindCheckout(activity: Activity, context: Context, widget: BannerConfig, isHome: Boolean) {
        title.text = TranslationUtils.getTitleText(widget.title)
        val helper = DatabaseHelper(context)
        val lines = CacheCleaner.getProducts(helper, "")
        // Closed as soon as the products are read; the rest of the method works only on the
        // returned list.
        helper.close()
        val count = lines.sumOf { it.quantity }
        // Each line counts price times quantity. For example, lines of 2 × 3.5 and 1 × 4.0 give a
        // count of 3 and an amount of 11.0 before formatting.
        summary.text = "$count · ${PriceFormatter.formatAmount(lines.sumOf { (it.sellingPrice * it.quantity).toDouble() }.toFloat())}"
        checkout.text = TranslationUtils.getTextOrDefault("checkout", "Checkout")
        // The accent colour is applied only when it passes the check. Otherwise the button keeps
        // its default background, so parseColor is never handed a rejected value.
        if (ColorUtils2.isValidColor(AppConstants.ACCENT_COLOR)) checkout.setBackgroundColor(Color.parseColor(AppConstants.ACCENT_COLOR))
        checkout.setOnClickListener { activity.startActivity(Intent(activity, CartActivity::class.java).putExtra("isHome", isHome)) }
    }
}
