/*
 * Holds two text views, added in order so the quantity comes before the total in the horizontal
 * LinearLayout. Callers push already-formatted strings through the two setters, and nothing is
 * computed here.
 */
package com.qualaro.robin.kotlin.customWidget.cartbottomsheet

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView

/**
 * The bar at the bottom of a screen with the cart's item count and total.
 */
class CartBottomSheetWidget @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {
    private val quantity = TextView(context)
    private val total = TextView(context)

    init {
        addView(quantity)
        addView(total)
    }

    fun setQuantityDetail(text: String) {
        quantity.text = text
    }

    fun setTotalPriceDetail(text: String) {
        total.text = text
    }
}
